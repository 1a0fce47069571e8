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

    /** The teacher's classes, and those another teacher is transferring to him. */
    static Map<String, Object> list(Req r) {
        List<Object> classes = new ArrayList<>();
        for (Map<String, Object> c : r.data.table("classes")) {
            boolean mine = r.userId().equals(c.get("teacherId"));
            boolean toMe = "1".equals(c.get("transferStatus")) && r.userId().equals(c.get("transferTeacherId"));
            if (mine || toMe) classes.add(item(r.data, c, toMe));
        }
        int applies = r.data.where("applies", "teacherId", r.userId()).size();
        return obj("classList", classes, "showApplyNotice", applies > 0,
                "applyNoticeText", applies > 0 ? "有" + applies + "条入班申请待处理" : "", "applyNoticeCount", applies,
                "classCount", classes.size(), "maxClassCount", MAX_CLASS_COUNT);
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
