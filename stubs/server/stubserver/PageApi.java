// Stand-in for the backend's web pages: plain HTML pages at /page/NAME made from the data.
package stubserver;

import stubserver.StubServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageApi {
    static void register(StubServer s) {
        s.page("task", PageApi::task);
        s.page("classgroup_faq", r -> document(r, "classgroup_faq"));
        s.page("agreement", r -> document(r, "agreement"));
        s.page("privacy", r -> document(r, "privacy"));
        s.page("homework_preview", PageApi::homeworkPreview);
        s.page("homework_rightrate", PageApi::rightRate);
        s.page("homework_answer", PageApi::answer);
        s.page("homework_student", PageApi::studentHomework);
        s.page("exam_report", PageApi::examReport);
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
        int homework = r.data.where("homework", "teacherId", r.userId()).size();
        String faq = r.host + "/page/classgroup_faq";
        return html("活动进度", "<h3>" + r.user.get("userName") + "的活动进度</h3><ul>"
                + step("创建班群", classes, "CreateClass") + step("邀请学生加入", students, null)
                + step("布置作业", homework, "AssignHomework") + "</ul><p>"
                + ("2".equals(ClassGroupApi.authStatus(r)) ? "" : "<a href=\"hybird://method/Authentication\">教师认证</a> ")
                + "<a href=\"hybird://method/openNewWindow?title=" + enc("什么是班群") + "&url=" + enc(faq) + "\">什么是班群</a></p>");
    }

    /** A step: done with its count, else not done, with a link to the app's screen for it when there is one, done or not. */
    private static String step(String name, int count, String method) {
        return "<li>" + (method != null ? "<a href=\"hybird://method/" + method + "\">" + name + "</a>" : name)
                + "：" + (count > 0 ? "已完成（" + count + "）" : "未完成") + "</li>";
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** A text page from its "documents" row: name, title and paragraphs. */
    static String document(Req r, String name) {
        Map<String, Object> d = r.data.first("documents", "name", name);
        StringBuilder body = new StringBuilder("<h3>" + d.get("title") + "</h3>");
        for (Object p : (List<?>) d.get("paragraphs")) body.append("<p>").append(p).append("</p>");
        return html((String) d.get("title"), body.toString());
    }

    /** The caller's homework or match named by the homeworkId param, or null. */
    static Map<String, Object> homework(Req r) {
        for (String table : new String[]{"homework", "matches"}) {
            Map<String, Object> h = r.data.first(table, "homeworkId", r.param("homeworkId"));
            if (h != null && r.userId().equals(h.get("teacherId"))) return h;
        }
        return null;
    }

    static Map<String, Object> question(Req r, Object questionId) {
        return r.data.first("questions", "questionID", questionId);
    }

    /** The student's result for the question in an "answers" row, or null. */
    static Map<?, ?> result(Map<String, Object> answer, Object questionId) {
        for (Object o : (List<?>) answer.get("results")) {
            if (String.valueOf(questionId).equals(String.valueOf(((Map<?, ?>) o).get("questionID")))) return (Map<?, ?>) o;
        }
        return null;
    }

    /** An unpublished homework's questions with their answers. */
    static String homeworkPreview(Req r) {
        Map<String, Object> h = r.user == null ? null : homework(r);
        if (h == null) return html("习题概览", "<p>作业不存在</p>");
        StringBuilder body = new StringBuilder("<h3>" + h.get("sectionName") + "</h3><ol>");
        for (Object id : (List<?>) h.get("questionIDs")) {
            Map<String, Object> q = question(r, id);
            body.append("<li>").append(q.get("question")).append(" 答案：").append(q.get("rightAnswer")).append("</li>");
        }
        return html("习题概览", body.append("</ol>").toString());
    }

    /** Each question of a homework or match with the share of the submitted students who got it right. */
    static String rightRate(Req r) {
        Map<String, Object> h = r.user == null ? null : homework(r);
        if (h == null) return html("习题详情", "<p>作业不存在</p>");
        List<Map<String, Object>> answers = r.data.where("answers", "homeworkId", h.get("homeworkId"));
        StringBuilder body = new StringBuilder("<p>已提交" + answers.size() + "人</p><ol>");
        for (Object id : (List<?>) h.get("questionIDs")) {
            int right = 0;
            for (Map<String, Object> a : answers) {
                Map<?, ?> res = result(a, id);
                if (res != null && "Y".equals(res.get("isRight"))) right++;
            }
            Map<String, Object> q = question(r, id);
            body.append("<li>").append(q.get("question")).append(" 答案：").append(q.get("rightAnswer")).append(" 正确率：")
                    .append(answers.isEmpty() ? 0 : right * 100 / answers.size()).append("%</li>");
        }
        return html("习题详情", body.append("</ol>").toString());
    }

    /**
     * A student's answers one question at a time, starting at the questionId param; moving to another question
     * tells the app its index (hybird://method/indexchange?index=N, zero-based).
     */
    static String answer(Req r) {
        Map<String, Object> h = r.user == null ? null : homework(r);
        Map<String, Object> a = h == null ? null : HomeworkResultApi.answer(r.data, (String) h.get("homeworkId"), r.need("studentId"));
        if (a == null) return html("习题详情", "<p>该学生还没有提交作业</p>");
        List<?> results = (List<?>) a.get("results");
        int current = 0;
        for (int i = 0; i < results.size(); i++) {
            if (String.valueOf(((Map<?, ?>) results.get(i)).get("questionID")).equals(r.param("questionId"))) current = i;
        }
        StringBuilder body = new StringBuilder("<script>function show(i){var d=document.getElementsByTagName('div');"
                + "for(var k=0;k<d.length;k++)d[k].style.display=k==i?'block':'none';}</script>");
        for (int i = 0; i < results.size(); i++) {
            Map<?, ?> res = (Map<?, ?>) results.get(i);
            Map<String, Object> q = question(r, res.get("questionID"));
            body.append("<div style=\"display:").append(i == current ? "block" : "none").append("\"><p>第").append(i + 1)
                    .append("题：").append(q.get("question")).append("</p><p>正确答案：").append(q.get("rightAnswer"))
                    .append("</p><p>").append("Y".equals(res.get("isRight")) ? "答对" : "答错").append("，订正")
                    .append(res.get("redoTimes")).append("次</p>");
            if (i > 0) body.append(move(i - 1, "上一题"));
            if (i + 1 < results.size()) body.append(move(i + 1, "下一题"));
            body.append("</div>");
        }
        return html("习题详情", body.toString());
    }

    private static String move(int index, String text) {
        return "<a href=\"hybird://method/indexchange?index=" + index + "\" onclick=\"show(" + index + ")\">" + text + "</a> ";
    }

    /** A student's oral-arithmetic homework: the figures and each question right or wrong. */
    static String studentHomework(Req r) {
        Map<String, Object> h = r.user == null ? null : homework(r);
        Map<String, Object> a = h == null ? null : HomeworkResultApi.answer(r.data, (String) h.get("homeworkId"), r.need("studentId"));
        if (a == null) return html("习题详情", "<p>该学生还没有提交作业</p>");
        Map<String, Object> s = r.data.first("students", "studentId", a.get("studentId"));
        List<?> ids = (List<?>) h.get("questionIDs");
        StringBuilder body = new StringBuilder("<h3>" + (s == null ? "" : s.get("userName")) + "</h3><p>答对"
                + HomeworkResultApi.right(a) + "道（共" + ids.size() + "道），用时" + ((Number) a.get("spendTime")).longValue() / 1000
                + "秒</p><ol>");
        for (Object id : ids) {
            Map<?, ?> res = result(a, id);
            Map<String, Object> q = question(r, id);
            body.append("<li>").append(q.get("question")).append(" 答案：").append(q.get("rightAnswer")).append(" ")
                    .append(res == null ? "未做" : "Y".equals(res.get("isRight")) ? "对" : "错").append("</li>");
        }
        return html("习题详情", body.append("</ol>").toString());
    }

    /** A finished exam's class report: who took part, the average score, each question's right rate, the scores. */
    static String examReport(Req r) {
        Map<String, Object> e = r.data.first("exams", "examId", r.param("examId"));
        if (e == null || r.user == null || !r.userId().equals(e.get("teacherId"))) return html("班级报告", "<p>考试不存在</p>");
        List<Map<String, Object>> papers = new ArrayList<>();
        for (Map<String, Object> p : r.data.where("examAnswers", "examId", e.get("examId"))) {
            if (!"answering".equals(p.get("state"))) papers.add(p);
        }
        papers.sort((a, b) -> Double.compare(Double.parseDouble((String) b.get("score")), Double.parseDouble((String) a.get("score"))));
        int students = r.data.where("students", "classId", e.get("classId")).size();
        double sum = 0;
        StringBuilder scores = new StringBuilder("<ol>");
        for (Map<String, Object> p : papers) {
            Map<String, Object> s = r.data.first("students", "studentId", p.get("studentId"));
            sum += Double.parseDouble((String) p.get("score"));
            scores.append("<li>").append(s == null ? "" : s.get("userName")).append("：").append(p.get("score")).append("分 ")
                    .append(p.get("level")).append("</li>");
        }
        StringBuilder body = new StringBuilder("<h3>" + e.get("examName") + "</h3><p>参加" + papers.size() + "人（共" + students
                + "人），平均分" + (papers.isEmpty() ? 0 : Math.round(sum / papers.size())) + "</p><ol>");
        List<?> questions = (List<?>) e.get("questions");
        for (int i = 0; i < questions.size(); i++) {
            int right = 0;
            for (Map<String, Object> p : papers) {
                List<?> details = (List<?>) p.get("details");
                if (i < details.size() && "Y".equals(((Map<?, ?>) details.get(i)).get("isRight"))) right++;
            }
            body.append("<li>").append(((Map<?, ?>) questions.get(i)).get("content")).append(" 正确率：")
                    .append(papers.isEmpty() ? 0 : right * 100 / papers.size()).append("%</li>");
        }
        return html("班级报告", body.append("</ol><h4>成绩</h4>").append(scores).append("</ol>").toString());
    }
}
