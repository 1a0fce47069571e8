// Stand-in for the backend's web pages: plain HTML pages at /page/NAME made from the data.
package stubserver;

import stubserver.StubServer.Req;

import java.util.Map;

public class PageApi {
    static void register(StubServer s) {
        s.page("task", PageApi::task);
    }

    /** Wraps a body in a page. */
    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    /** The class page's task banner: the caller's progress through the first steps. */
    static String task(Req r) {
        if (r.user == null) return html("活动进度", "<p>请先登录</p>");
        int classes = r.data.where("classes", "teacherId", r.userId()).size();
        int students = 0;
        for (Map<String, Object> c : r.data.where("classes", "teacherId", r.userId())) {
            students += r.data.where("students", "classId", c.get("classId")).size();
        }
        int homework = r.data.where("homeworks", "teacherId", r.userId()).size();
        return html("活动进度", "<h3>" + r.user.get("userName") + "的活动进度</h3><ul>"
                + step("创建班群", classes) + step("邀请学生加入", students) + step("布置作业", homework) + "</ul>");
    }

    private static String step(String name, int count) {
        return "<li>" + name + "：" + (count > 0 ? "已完成（" + count + "）" : "未完成") + "</li>";
    }
}
