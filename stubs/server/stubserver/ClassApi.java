// Stand-in for the backend's class-group calls: the teacher's classes and the class page's task banner.
package stubserver;

import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

public class ClassApi {
    static final int MAX_CLASS_COUNT = 10;

    static void register(StubServer s) {
        s.api("/class/list", ClassApi::list);
        s.api("/task/web", r -> obj("url", r.host + "/page/task?token=" + r.param("token")));
    }

    /** The teacher's classes, those he joined, and those another teacher is transferring to him. */
    static Map<String, Object> list(Req r) {
        List<Object> classes = new ArrayList<>();
        for (Map<String, Object> c : r.data.table("classes")) {
            if (teaches(r, c) || toMe(r, c)) classes.add(item(r.data, c, toMe(r, c)));
        }
        int applies = r.data.where("applies", "teacherId", r.userId()).size();
        return obj("classList", classes, "showApplyNotice", applies > 0,
                "applyNoticeText", applies > 0 ? "有" + applies + "条入班申请待处理" : "", "applyNoticeCount", applies,
                "classCount", classes.size(), "maxClassCount", MAX_CLASS_COUNT);
    }

    /** Whether the caller owns the class or joined it on an agreed request. */
    static boolean teaches(Req r, Map<String, Object> c) {
        for (Map<String, Object> t : r.data.where("classTeachers", "userId", r.userId())) {
            if (String.valueOf(c.get("classId")).equals(String.valueOf(t.get("classId")))) return true;
        }
        return r.userId().equals(c.get("teacherId"));
    }

    /** Whether another teacher is transferring the class to the caller. */
    static boolean toMe(Req r, Map<String, Object> c) {
        return "1".equals(c.get("transferStatus")) && r.userId().equals(c.get("transferTeacherId"));
    }

    /** A class as the app reads it (ClassItem keys); transferType 1 when it is being transferred to the caller. */
    public static Map<String, Object> item(Data d, Map<String, Object> c, boolean toMe) {
        Map<String, Object> book = d.first("books", "bookId", c.get("bookId"));
        Map<String, Object> other = d.first("teachers", "userId", c.get(toMe ? "teacherId" : "transferTeacherId"));
        int unread = 0;
        for (Map<String, Object> m : d.where("messages", "classId", c.get("classId"))) {
            if (!"Y".equals(m.get("read"))) unread++;
        }
        return obj("classId", c.get("classId"), "className", c.get("className"), "classCode", c.get("classCode"),
                "classPhoto", c.get("classPhoto"), "studentCount", d.where("students", "classId", c.get("classId")).size(),
                "unreadMessageCount", unread, "transferStatus", c.get("transferStatus"), "transferType", toMe ? 1 : 0,
                "transferTeacherInfo", other == null ? null : AccountApi.teacher(d, other),
                "bookID", c.get("bookId"), "bookName", book == null ? "" : book.get("bookName"),
                "addTime", c.get("addTime"), "isClose", c.get("isClose"));
    }
}
