// Stand-in for the backend's class-group calls: create and change classes, transfer them, members, join requests.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.obj;

public class ClassGroupApi {
    static void register(StubServer s) {
        s.api("/class/photos", ClassGroupApi::photos);
        s.api("/class/create", ClassGroupApi::create);
        s.api("/class/modify/photo", r -> set(mine(r), "classPhoto", r.need("photoUrl")));
        s.api("/class/modify/name", r -> set(mine(r), "className", r.need("className")));
        s.api("/class/modify/book", r -> set(mine(r), "bookId", r.need("bookId")));
        // The app sends the class's current state; the server turns it over.
        s.api("/class/openclose", r -> set(mine(r), "isClose", "N".equals(r.need("isClose")) ? "Y" : "N"));
        s.api("/class/delete", r -> {
            r.data.table("classes").remove(mine(r));
            return obj();
        });
        s.api("/class/transfer", ClassGroupApi::transfer);
        s.api("/class/transfer/cancel", r -> endTransfer(mine(r)));
        s.api("/class/transfer/accept", r -> {
            Map<String, Object> c = toMe(r);
            c.put("teacherId", r.userId());
            return endTransfer(c);
        });
        s.api("/class/transfer/refuse", r -> {
            Map<String, Object> c = toMe(r);
            c.put("refuseReason", r.param("reason"));
            return endTransfer(c);
        });
        s.api("/teacher/list", ClassGroupApi::schoolTeachers);
        s.api("/teacher/search", ClassGroupApi::searchTeacher);
        s.api("/teacher/invite", r -> obj());
        s.api("/class/members", ClassGroupApi::members);
        s.api("/class/dynamics", ClassGroupApi::dynamics);
        s.api("/student/resetpwd", r -> {
            student(r).put("password", "666666");
            return obj();
        });
        s.api("/student/delete", r -> {
            r.data.table("students").remove(student(r));
            return obj();
        });
        s.api("/class/search", ClassGroupApi::search);
        s.api("/class/apply", ClassGroupApi::apply);
        s.api("/class/apply/messages", ClassGroupApi::applyMessages);
        s.api("/class/apply/agree", ClassGroupApi::agree);
        s.api("/class/apply/refuse", r -> {
            r.data.table("applies").remove(applyToMe(r));
            return obj();
        });
        s.api("/teacher/auth", ClassGroupApi::auth);
        s.api("/teacher/auth/apply", r -> {
            if (!"0".equals(authStatus(r))) throw new Fail("20000", "已提交过认证");
            r.user.put("authStatus", "1");
            return auth(r);
        });
        s.page("class_report", ClassGroupApi::report);
        s.page("student_statistics", ClassGroupApi::statistics);
    }

    static Map<String, Object> photos(Req r) {
        List<Object> urls = new ArrayList<>();
        for (int i = 1; i <= 4; i++) urls.add(r.host + "/photo/class_" + i + ".png");
        return obj("list", urls);
    }

    static Map<String, Object> create(Req r) {
        if (r.data.where("classes", "teacherId", r.userId()).size() >= ClassApi.MAX_CLASS_COUNT) {
            throw new Fail("20000", "已经到达最大班级数");
        }
        String id = r.data.newId();
        r.data.add("classes", obj("classId", id, "teacherId", r.userId(), "className", r.need("className"),
                "classCode", "30" + id, "gradeId", r.need("grade"), "bookId", r.need("bookId"),
                "classPhoto", r.param("photoUrl"), "isClose", "N", "addTime", String.valueOf(System.currentTimeMillis() / 1000),
                "transferStatus", "0", "transferTeacherId", ""));
        return obj("classId", id);
    }

    /** The caller's own class named by classId. */
    static Map<String, Object> mine(Req r) {
        return owned(r, ours(r));
    }

    /** The class named by classId that the caller owns or joined. */
    static Map<String, Object> ours(Req r) {
        Map<String, Object> c = r.data.first("classes", "classId", r.need("classId"));
        if (c == null || !ClassApi.teaches(r, c)) throw new Fail("20000", "班群不存在");
        return c;
    }

    /** Changes stay the owner's: a teacher who joined the class is refused them. */
    static Map<String, Object> owned(Req r, Map<String, Object> c) {
        if (!r.userId().equals(c.get("teacherId"))) throw new Fail("10003", "操作无权限");
        return c;
    }

    /** The class named by classId that another teacher is transferring to the caller. */
    static Map<String, Object> toMe(Req r) {
        Map<String, Object> c = r.data.first("classes", "classId", r.need("classId"));
        if (c == null || !"1".equals(c.get("transferStatus")) || !r.userId().equals(c.get("transferTeacherId"))) {
            throw new Fail("20000", "班群不在转移中");
        }
        return c;
    }

    static Map<String, Object> set(Map<String, Object> c, String field, Object value) {
        c.put(field, value);
        return obj();
    }

    static Map<String, Object> transfer(Req r) {
        Map<String, Object> c = mine(r);
        Map<String, Object> t = r.data.first("teachers", "userId", r.need("teacherId"));
        if (t == null || r.userId().equals(t.get("userId"))) throw new Fail("20000", "老师不存在");
        c.put("transferStatus", "1");
        c.put("transferTeacherId", t.get("userId"));
        return obj();
    }

    static Map<String, Object> endTransfer(Map<String, Object> c) {
        c.put("transferStatus", "0");
        c.put("transferTeacherId", "");
        return obj();
    }

    /** The other teachers of the caller's school. */
    static Map<String, Object> schoolTeachers(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : r.data.where("teachers", "schoolId", r.user.get("schoolId"))) {
            if (!r.userId().equals(t.get("userId"))) list.add(AccountApi.teacher(r.data, t));
        }
        return obj("list", list);
    }

    static Map<String, Object> searchTeacher(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : r.data.where("teachers", "mobile", r.need("mobile"))) {
            list.add(AccountApi.teacher(r.data, t));
        }
        return obj("list", list);
    }

    /** The class's students, and its teachers: the owner first, then each who joined, once each. */
    static Map<String, Object> members(Req r) {
        Map<String, Object> c = ours(r);
        List<Object> students = new ArrayList<>();
        for (Map<String, Object> s : r.data.where("students", "classId", c.get("classId"))) {
            students.add(obj("studentID", s.get("studentId"), "studentName", s.get("userName"), "classID", s.get("classId"),
                    "headPhoto", s.get("headPhoto"), "rightRate", s.get("rightRate"), "submitRate", s.get("submitRate")));
        }
        Set<Object> ids = new LinkedHashSet<>();
        ids.add(c.get("teacherId"));
        for (Map<String, Object> t : r.data.where("classTeachers", "classId", c.get("classId"))) ids.add(t.get("userId"));
        List<Object> teachers = new ArrayList<>();
        for (Object id : ids) teachers.add(AccountApi.teacher(r.data, r.data.first("teachers", "userId", id)));
        return obj("students", students, "teachers", teachers);
    }

    /** The class's recent activity, newest first; reading it clears the class's unread count. */
    static Map<String, Object> dynamics(Req r) {
        Map<String, Object> c = ours(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : r.data.where("messages", "classId", c.get("classId"))) {
            list.add(0, obj("content", m.get("content"), "time", m.get("time")));
            m.put("read", "Y");
        }
        return obj("list", list);
    }

    static Map<String, Object> student(Req r) {
        Map<String, Object> s = r.data.first("students", "studentId", r.need("studentId"));
        Map<String, Object> c = s == null ? null : r.data.first("classes", "classId", s.get("classId"));
        if (c == null || !ClassApi.teaches(r, c)) throw new Fail("20000", "学生不存在");
        owned(r, c);
        return s;
    }

    static Map<String, Object> search(Req r) {
        Map<String, Object> c = r.data.first("classes", "classCode", r.need("classCode"));
        if (c == null) throw new Fail("20004", "没有找到该班群");
        Map<String, Object> t = r.data.first("teachers", "userId", c.get("teacherId"));
        return obj("classId", c.get("classId"), "className", c.get("className"),
                "teacherName", t == null ? "" : t.get("userName"),
                "studentCount", r.data.where("students", "classId", c.get("classId")).size());
    }

    /** A request to join another teacher's class; it waits in that teacher's messages. */
    static Map<String, Object> apply(Req r) {
        Map<String, Object> c = r.data.first("classes", "classId", r.need("classId"));
        if (c == null || r.userId().equals(c.get("teacherId"))) throw new Fail("20000", "不能加入该班群");
        r.data.add("applies", obj("applyId", r.data.newId(), "teacherId", c.get("teacherId"), "classId", c.get("classId"),
                "userId", r.userId(), "userName", r.user.get("userName"), "content", "老师申请加入班群"));
        return obj();
    }

    /** The join requests to the caller's classes. */
    static Map<String, Object> applyMessages(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : r.data.where("applies", "teacherId", r.userId())) {
            Map<String, Object> c = r.data.first("classes", "classId", a.get("classId"));
            list.add(obj("applyID", a.get("applyId"), "userName", a.get("userName"),
                    "className", c == null ? "" : c.get("className"), "content", a.get("content")));
        }
        return obj("list", list);
    }

    /** A join request to one of the caller's classes, named by applyId. */
    static Map<String, Object> applyToMe(Req r) {
        Map<String, Object> a = r.data.first("applies", "applyId", r.need("applyId"));
        if (a == null || !r.userId().equals(a.get("teacherId"))) throw new Fail("20000", "申请不存在");
        return a;
    }

    /** Agreeing lets the student the request names, else the applying teacher, into the class. */
    static Map<String, Object> agree(Req r) {
        Map<String, Object> a = applyToMe(r);
        if (a.get("studentName") != null) {
            String id = r.data.newId();
            r.data.add("students", obj("studentId", id, "classId", a.get("classId"), "userName", a.get("studentName"),
                    "loginName", "s" + id, "headPhoto", "", "rightRate", 0, "submitRate", 0));
        } else {
            r.data.add("classTeachers", obj("classId", a.get("classId"), "userId", a.get("userId")));
        }
        r.data.table("applies").remove(a);
        return obj();
    }

    static String authStatus(Req r) {
        Object s = r.user.get("authStatus");
        return s == null ? "0" : String.valueOf(s);
    }

    static Map<String, Object> auth(Req r) {
        String s = authStatus(r);
        return obj("authStatus", Integer.parseInt(s), "statusText", "2".equals(s) ? "已认证" : "1".equals(s) ? "认证审核中" : "未认证");
    }

    static String report(Req r) {
        Map<String, Object> c = r.data.first("classes", "classId", r.param("classId"));
        if (c == null) return PageApi.html("学情报告", "<p>班群不存在</p>");
        StringBuilder rows = new StringBuilder();
        for (Map<String, Object> s : r.data.where("students", "classId", c.get("classId"))) {
            rows.append("<li>").append(s.get("userName")).append("：正确率").append(s.get("rightRate")).append("%</li>");
        }
        return PageApi.html("学情报告", "<h3>" + c.get("className") + "学情报告</h3><ul>" + rows + "</ul>");
    }

    static String statistics(Req r) {
        Map<String, Object> s = r.data.first("students", "studentId", r.param("studentId"));
        if (s == null) return PageApi.html("学生详情", "<p>学生不存在</p>");
        return PageApi.html("学生详情", "<h3>" + s.get("userName") + "</h3><p>正确率" + s.get("rightRate")
                + "%，提交率" + s.get("submitRate") + "%</p>");
    }
}
