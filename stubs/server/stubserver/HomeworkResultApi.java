// Stand-in for the backend's homework-result calls: pending homework, rankings, students' answers, live matches and exams.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

/**
 * Reads HomeworkApi's "homework" and "matches" rows. A student's answers to a homework or match are an "answers"
 * row {homeworkId, studentId, spendTime (ms), results [{questionID, isRight "Y"/"N", redoTimes}]}, left by the
 * students' app (none are seeded). A running match ("matchStatus" "1") lasts MATCH_TIME from its startTime. An exam
 * ("exams" row) has not started before startTime, runs until endTime (epoch seconds) and is then over;
 * "examAnswers" rows hold each student's paper.
 */
public class HomeworkResultApi {
    static final long MATCH_TIME = 5 * 60 * 1000;

    static void register(StubServer s) {
        s.api("/homework/await/list", HomeworkResultApi::awaitList);
        s.api("/homework/rank", HomeworkResultApi::rank);
        s.api("/homework/student/detail", r -> {
            HomeworkApi.own(r, "homework", r.need("homeworkId"));
            List<Object> list = new ArrayList<>();
            for (Object o : results(answer(r.data, r.need("homeworkId"), r.need("studentId")))) {
                Map<?, ?> a = (Map<?, ?>) o;
                list.add(obj("questionID", Integer.parseInt(String.valueOf(a.get("questionID"))), "answerID", 0,
                        "answer", 0, "isRight", a.get("isRight"), "redoTimes", a.get("redoTimes")));
            }
            return obj("list", list);
        });
        s.api("/matches/result", HomeworkResultApi::matchResult);
        s.api("/exam/detail", HomeworkResultApi::examDetail);
        s.api("/exam/english/questions", HomeworkResultApi::englishQuestions);
        s.api("/exam/student/detail", HomeworkResultApi::examStudent);
        s.api("/exam/math/student/detail", HomeworkResultApi::examStudent);
    }

    /** The caller's unpublished homework, newest first, after the cursor homework. */
    static Map<String, Object> awaitList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : r.data.where("homework", "teacherId", r.userId())) {
            if ("0".equals(String.valueOf(h.get("pubStatus")))) rows.add(0, h);
        }
        rows.sort((a, b) -> Long.compare(((Number) b.get("pubTime")).longValue(), ((Number) a.get("pubTime")).longValue()));
        return obj("homeworkList", HomeworkApi.page(rows, "homeworkId", r.param("maxHomeworkId"), h -> HomeworkApi.homework(r.data, h)));
    }

    static Map<String, Object> answer(Data d, String homeworkId, String studentId) {
        for (Map<String, Object> a : d.where("answers", "homeworkId", homeworkId)) {
            if (studentId.equals(String.valueOf(a.get("studentId")))) return a;
        }
        return null;
    }

    static List<?> results(Map<String, Object> answer) {
        if (answer == null) throw new Fail("20000", "该学生还没有提交作业");
        return (List<?>) answer.get("results");
    }

    static int right(Map<String, Object> answer) {
        int right = 0;
        for (Object o : results(answer)) if ("Y".equals(((Map<?, ?>) o).get("isRight"))) right++;
        return right;
    }

    /** The class's students with their results: rightRate -1 for those who have not submitted; rank by rate. */
    static Map<String, Object> rank(Req r) {
        Map<String, Object> h = HomeworkApi.own(r, "homework", r.need("homeworkId"));
        int questions = ((List<?>) h.get("questionIDs")).size();
        List<Map<String, Object>> list = new ArrayList<>();
        int submitted = 0;
        int rateSum = 0;
        for (Map<String, Object> s : r.data.where("students", "classId", h.get("classId"))) {
            Map<String, Object> a = answer(r.data, (String) h.get("homeworkId"), (String) s.get("studentId"));
            Map<String, Object> item = obj("studentID", s.get("studentId"), "studentName", s.get("userName"),
                    "questionCount", questions, "rightRate", -1, "rank", "");
            if (a != null) {
                int right = right(a);
                int rate = questions == 0 ? 0 : right * 100 / questions;
                item.put("rightRate", rate);
                item.put("rightQuestionCount", right);
                item.put("spendTime", a.get("spendTime"));
                submitted++;
                rateSum += rate;
            }
            list.add(item);
        }
        list.sort((a, b) -> (Integer) b.get("rightRate") - (Integer) a.get("rightRate"));
        for (int i = 0; i < submitted; i++) list.get(i).put("rank", String.valueOf(i + 1));
        return obj("rightRate", submitted == 0 ? 0 : rateSum / submitted, "submitNum", submitted,
                "studentNum", list.size(), "questionNum", questions, "rankList", list);
    }

    /**
     * action "getMatchResult": the whole result with named keys; "refreshMatchResult": the short form the app
     * reads under one-letter keys (a status, b submitted, c average rate, d students [e id, f status, g rate, h time]).
     */
    static Map<String, Object> matchResult(Req r) {
        Map<String, Object> m = HomeworkApi.own(r, "matches", r.need("homeworkId"));
        long left = 0;
        if ("1".equals(m.get("matchStatus"))) {
            left = ((Number) m.get("startTime")).longValue() + MATCH_TIME - System.currentTimeMillis();
            if (left <= 0) m.put("matchStatus", "2");
        }
        int questions = ((List<?>) m.get("questionIDs")).size();
        List<Map<String, Object>> list = new ArrayList<>();
        int submitted = 0;
        int rateSum = 0;
        for (Map<String, Object> s : r.data.where("students", "classId", m.get("classId"))) {
            Map<String, Object> a = answer(r.data, (String) m.get("homeworkId"), (String) s.get("studentId"));
            Map<String, Object> item = obj("studentID", s.get("studentId"), "studentName", s.get("userName"),
                    "status", a == null ? 0 : 1, "rightRate", 0, "spendTime", 0, "rightQuestionCount", 0);
            if (a != null) {
                int right = right(a);
                item.put("rightRate", questions == 0 ? 0 : right * 100 / questions);
                item.put("rightQuestionCount", right);
                item.put("spendTime", a.get("spendTime"));
                submitted++;
                rateSum += (Integer) item.get("rightRate");
            }
            list.add(item);
        }
        list.sort((a, b) -> (Integer) b.get("status") != (Integer) a.get("status") ? (Integer) b.get("status") - (Integer) a.get("status")
                : (Integer) b.get("rightRate") != (Integer) a.get("rightRate") ? (Integer) b.get("rightRate") - (Integer) a.get("rightRate")
                : Long.compare(((Number) a.get("spendTime")).longValue(), ((Number) b.get("spendTime")).longValue()));
        int status = Integer.parseInt((String) m.get("matchStatus"));
        int avg = submitted == 0 ? 0 : rateSum / submitted;
        if ("refreshMatchResult".equals(r.param("action"))) {
            List<Object> d = new ArrayList<>();
            for (Map<String, Object> i : list) {
                d.add(obj("e", i.get("studentID"), "f", i.get("status"), "g", i.get("rightRate"), "h", i.get("spendTime")));
            }
            return obj("a", status, "b", submitted, "c", avg, "d", d);
        }
        return obj("matchStatus", status, "leftTime", Math.max(0, left), "submitNum", submitted, "avgRightRate", avg,
                "studentNum", list.size(), "studentRankList", list);
    }

    static Map<String, Object> exam(Req r) {
        Map<String, Object> e = r.data.first("exams", "examId", r.need("examId"));
        if (e == null || !r.userId().equals(e.get("teacherId"))) throw new Fail("20000", "参数错误");
        return e;
    }

    /** 1 not started, 2 running, 3 over. */
    static int status(Map<String, Object> e) {
        long now = System.currentTimeMillis() / 1000;
        return now < ((Number) e.get("startTime")).longValue() ? 1 : now < ((Number) e.get("endTime")).longValue() ? 2 : 3;
    }

    static Map<String, Object> examItem(Map<String, Object> s, Map<String, Object> a) {
        Map<String, Object> item = obj("studentId", s.get("studentId"), "studentName", s.get("userName"));
        if (a != null) {
            for (String k : new String[]{"score", "level", "rightRate", "spendTime"}) if (a.get(k) != null) item.put(k, a.get(k));
        }
        return item;
    }

    /** The exam's figures and its students grouped by how far they got. */
    static Map<String, Object> examDetail(Req r) {
        Map<String, Object> e = exam(r);
        int status = status(e);
        List<Object> submitted = new ArrayList<>();
        List<Object> answering = new ArrayList<>();
        List<Object> resit = new ArrayList<>();
        List<Object> absent = new ArrayList<>();
        List<Map<String, Object>> students = r.data.where("students", "classId", e.get("classId"));
        for (Map<String, Object> s : students) {
            Map<String, Object> a = null;
            for (Map<String, Object> x : r.data.where("examAnswers", "examId", e.get("examId"))) {
                if (s.get("studentId").equals(x.get("studentId"))) a = x;
            }
            String state = a == null ? "absent" : (String) a.get("state");
            if (status == 3 && "answering".equals(state)) state = "absent";
            ("submitted".equals(state) ? submitted : "answering".equals(state) ? answering
                    : "resit".equals(state) ? resit : absent).add(examItem(s, a));
        }
        int joined = submitted.size() + answering.size() + resit.size();
        String examId = (String) e.get("examId");
        return obj("status", status, "examName", e.get("examName"), "subjectType", e.get("subjectType"),
                "startTime", e.get("startTime"), "endTime", e.get("endTime"),
                "participationRate", students.isEmpty() ? 0 : joined * 100 / students.size(),
                "submitCount", submitted.size(), "resitCount", resit.size(), "totalCount", students.size(),
                "reportUrl", status == 3 ? r.host + "/page/exam_report?examId=" + examId : "",
                "shareUrl", r.host + "/web/exam/share?examId=" + examId,
                "submittedList", submitted, "answeringList", answering, "resitList", resit, "absentList", absent);
    }

    /** Each question of an English exam with how many of the papers got it right. */
    static Map<String, Object> englishQuestions(Req r) {
        Map<String, Object> e = exam(r);
        List<Map<String, Object>> papers = r.data.where("examAnswers", "examId", e.get("examId"));
        List<Object> list = new ArrayList<>();
        List<?> questions = (List<?>) e.get("questions");
        for (int i = 0; questions != null && i < questions.size(); i++) {
            int right = 0;
            for (Map<String, Object> p : papers) {
                List<?> details = (List<?>) p.get("details");
                if (details != null && i < details.size() && "Y".equals(((Map<?, ?>) details.get(i)).get("isRight"))) right++;
            }
            list.add(obj("questionNo", i + 1, "content", ((Map<?, ?>) questions.get(i)).get("content"),
                    "rightRate", papers.isEmpty() ? 0 : right * 100 / papers.size()));
        }
        return obj("questionList", list);
    }

    /** One student's paper: the figures and each question with the student's and the right answer. */
    static Map<String, Object> examStudent(Req r) {
        Map<String, Object> e = exam(r);
        Map<String, Object> paper = null;
        for (Map<String, Object> x : r.data.where("examAnswers", "examId", e.get("examId"))) {
            if (r.need("studentId").equals(x.get("studentId"))) paper = x;
        }
        if (paper == null) throw new Fail("20000", "该学生没有参加考试");
        List<Object> details = new ArrayList<>();
        List<?> questions = (List<?>) e.get("questions");
        List<?> answers = (List<?>) paper.get("details");
        for (int i = 0; questions != null && i < questions.size(); i++) {
            Map<String, Object> q = obj();
            q.putAll((Map<String, Object>) questions.get(i));
            if (answers != null && i < answers.size()) q.putAll((Map<String, Object>) answers.get(i));
            details.add(q);
        }
        Map<String, Object> reply = obj("detailList", details, "shareUrl", r.host + "/web/exam/share?examId=" + e.get("examId")
                + "&studentId=" + paper.get("studentId"));
        for (String k : new String[]{"score", "level", "rightRate", "spendTime"}) reply.put(k, paper.get(k));
        return reply;
    }
}
