// Stand-in for the backend's homework-assigning calls: the app's settings, books, knowledge points, the question bank, homework books, publishing and matches.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

public class HomeworkApi {
    static final int PAGE_SIZE = 10;
    /** Questions of each knowledge point: five of each level 1 (easy) to 3 (hard). */
    static final int QUESTIONS_PER_SECTION = 15;
    static final String[] GRADES = {"", "FirstGrade", "SecondGrade", "ThirdGrade", "FourthGrade", "FifthGrade", "SixthGrade"};

    static void register(StubServer s) {
        makeQuestions(s.data());
        s.api("/config", r -> obj("settingList", r.data.table("settings")));
        s.api("/book/list", HomeworkApi::books);
        s.api("/book/sections", HomeworkApi::sections);
        // The token comes inside the "data" form field, so the call is open and checks it itself.
        s.open("/homework.aspx", HomeworkApi::basket);
        s.api("/gather/list", HomeworkApi::gathers);
        s.api("/gather/create", r -> {
            r.data.add("gathers", obj("gatherId", r.data.newId(), "teacherId", r.userId(), "gatherName", r.need("name")));
            return obj();
        });
        s.api("/gather/homework/list", HomeworkApi::gatherHomework);
        s.api("/homework/delete", r -> {
            r.data.table("homework").remove(own(r, "homework", r.need("homeworkId")));
            return obj();
        });
        s.api("/homework/publish", HomeworkApi::publish);
        s.api("/matches/create", HomeworkApi::createMatch);
        s.api("/matches/start", r -> {
            Map<String, Object> m = own(r, "matches", r.need("homeworkId"));
            if (!"0".equals(m.get("matchStatus"))) throw new Fail("20000", "比赛已经开始");
            m.put("matchStatus", "1");
            m.put("startTime", System.currentTimeMillis());
            return obj();
        });
    }

    /** A bank of arithmetic questions for each knowledge point that has an operator. */
    static void makeQuestions(Data d) {
        for (Map<String, Object> sec : d.table("sections")) {
            if (sec.get("op") == null) continue;
            String op = (String) sec.get("op");
            int limit = ((Number) sec.get("limit")).intValue();
            for (int k = 0; k < QUESTIONS_PER_SECTION; k++) {
                int level = k / 5 + 1;
                int a = Math.max(1, limit * level / 4 + k % 5);
                int b = Math.max(1, Math.min(a, limit * level / 6 + k % 3 + 1));
                if ("×".equals(op)) {
                    a = Math.min(limit, level * 3);
                    b = k % limit + 1;
                }
                int answer = "+".equals(op) ? a + b : "-".equals(op) ? a - b : a * b;
                d.add("questions", obj("questionID", sec.get("sectionId") + String.format("%02d", k + 1),
                        "sectionId", sec.get("sectionId"), "level", level, "question", a + " " + op + " " + b + " = ?",
                        "rightAnswer", String.valueOf(answer), "rightRate", ""));
            }
        }
    }

    static Map<String, Object> books(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : r.data.table("books")) {
            Map<String, Object> g = r.data.first("grades", "gradeId", b.get("gradeId"));
            list.add(obj("bookID", b.get("bookId"), "bookName", b.get("bookName"),
                    "grade", GRADES[Integer.parseInt((String) b.get("gradeId"))], "gradeName", g == null ? "" : g.get("gradeName")));
        }
        return obj("bookList", list);
    }

    /** Volumes, chapters and knowledge points of a book, the chant ones under "list", the basic ones under "jcList". */
    static Map<String, Object> sections(Req r) {
        String bookId = r.need("bookId");
        return obj("list", children(r.data, bookId, "", "list"), "jcList", children(r.data, bookId, "", "jcList"));
    }

    static List<Object> children(Data d, String bookId, String parentId, String kind) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> sec : d.where("sections", "parentId", parentId)) {
            if (!bookId.equals(sec.get("bookId")) || !kind.equals(sec.get("kind"))) continue;
            Map<String, Object> node = obj("courseSectionID", sec.get("sectionId"), "sectionName", sec.get("sectionName"));
            if (sec.get("op") == null) {
                node.put("subSections", children(d, bookId, (String) sec.get("sectionId"), kind));
            } else {
                node.put("maxQuestionNum", QUESTIONS_PER_SECTION);
            }
            list.add(node);
        }
        return list;
    }

    /**
     * The question basket: "getBasketQuestions" hands out the next questions of each knowledge point (list
     * [{courseSectionID, questionNum}]); "Improve", "Reduce" and "Same" replace questions (list [{courseSectionID,
     * replaceID, unReplaceID}]) by a harder, easier or same-level one the basket does not hold.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> basket(Req r) {
        Map<String, Object> data = (Map<String, Object>) Json.parse(r.need("data"));
        Map<String, Object> user = r.data.user((String) data.get("token"));
        if (user == null) throw new Fail("20003", "Token错误或失效");
        String action = String.valueOf(data.get("action"));
        List<Object> list = (List<Object>) data.get("list");
        if ("getBasketQuestions".equals(action)) {
            List<Object> chant = new ArrayList<>();
            List<Object> basic = new ArrayList<>();
            for (Object o : list) {
                Map<String, Object> want = (Map<String, Object>) o;
                Map<String, Object> sec = section(r.data, want.get("courseSectionID"));
                List<Map<String, Object>> bank = r.data.where("questions", "sectionId", sec.get("sectionId"));
                String key = user.get("userId") + "|" + sec.get("sectionId");
                Map<String, Object> handout = r.data.first("handouts", "key", key);
                if (handout == null) handout = r.data.add("handouts", obj("key", key, "next", 0));
                int next = ((Number) handout.get("next")).intValue();
                List<Object> questions = new ArrayList<>();
                for (int i = 0; i < ((Number) want.get("questionNum")).intValue(); i++) {
                    questions.add(question(bank.get((next + i) % bank.size())));
                }
                handout.put("next", next + questions.size());
                ("list".equals(sec.get("kind")) ? chant : basic).add(obj("courseSectionID", sec.get("sectionId"), "questionList", questions));
            }
            return obj("list", chant, "jcList", basic);
        }
        int step = "Improve".equals(action) ? 1 : "Reduce".equals(action) ? -1 : 0;
        if (!"Same".equals(action) && step == 0) throw new Fail("20000", "参数错误");
        List<Object> replaced = new ArrayList<>();
        for (Object o : list) {
            Map<String, Object> change = (Map<String, Object>) o;
            Map<String, Object> sec = section(r.data, change.get("courseSectionID"));
            List<String> held = new ArrayList<>();
            for (String ids : new String[]{(String) change.get("replaceID"), (String) change.get("unReplaceID")}) {
                if (ids != null && !ids.isEmpty()) for (String id : ids.split(",")) held.add(id);
            }
            for (String id : ((String) change.get("replaceID")).split(",")) {
                Map<String, Object> old = r.data.first("questions", "questionID", id);
                if (old == null) continue;
                int level = ((Number) old.get("level")).intValue() + step;
                for (Map<String, Object> q : r.data.where("questions", "sectionId", sec.get("sectionId"))) {
                    if (((Number) q.get("level")).intValue() == level && !held.contains((String) q.get("questionID"))) {
                        held.add((String) q.get("questionID"));
                        Map<String, Object> item = question(q);
                        item.put("courseSectionID", sec.get("sectionId"));
                        item.put("replaceQuestionID", id);
                        replaced.add(item);
                        break;
                    }
                }
            }
        }
        if (replaced.isEmpty()) throw new Fail("20000", "没有可以替换的题目");
        return obj("data", replaced);
    }

    static Map<String, Object> section(Data d, Object sectionId) {
        Map<String, Object> sec = d.first("sections", "sectionId", sectionId);
        if (sec == null || sec.get("op") == null) throw new Fail("20000", "参数错误");
        return sec;
    }

    static Map<String, Object> question(Map<String, Object> q) {
        return obj("questionID", q.get("questionID"), "question", q.get("question"),
                "rightAnswer", q.get("rightAnswer"), "rightRate", q.get("rightRate"));
    }

    /** The caller's row of the table by its id, else error 20000. */
    static Map<String, Object> own(Req r, String table, String id) {
        Map<String, Object> row = r.data.first(table, "homeworkId", id);
        if (row == null || !r.userId().equals(row.get("teacherId"))) throw new Fail("20000", "参数错误");
        return row;
    }

    /** The rows after the one whose idField is the cursor ("0": from the start), at most PAGE_SIZE. */
    static List<Object> page(List<Map<String, Object>> rows, String idField, String cursor, java.util.function.Function<Map<String, Object>, Object> item) {
        int from = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (String.valueOf(rows.get(i).get(idField)).equals(cursor)) from = i + 1;
        }
        List<Object> list = new ArrayList<>();
        for (int i = from; i < rows.size() && list.size() < PAGE_SIZE; i++) list.add(item.apply(rows.get(i)));
        return list;
    }

    static Map<String, Object> gathers(Req r) {
        return obj("gatherList", page(r.data.where("gathers", "teacherId", r.userId()), "gatherId", r.param("beginId"),
                g -> obj("gatherID", g.get("gatherId"), "gatherName", g.get("gatherName"))));
    }

    /** A book's homework in a class, newest first. */
    static Map<String, Object> gatherHomework(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : r.data.where("homework", "groupId", r.need("groupId"))) {
            if (r.userId().equals(h.get("teacherId")) && h.get("classId").equals(r.param("classId"))) rows.add(0, h);
        }
        return obj("homeworkList", page(rows, "homeworkId", r.param("minHomeworkId"), h -> homework(r.data, h)));
    }

    /** A homework row as the app reads it (HomeworkItem keys). */
    public static Map<String, Object> homework(Data d, Map<String, Object> h) {
        Map<String, Object> c = d.first("classes", "classId", h.get("classId"));
        Map<String, Object> g = d.first("gathers", "gatherId", h.get("groupId"));
        return obj("homeworkID", h.get("homeworkId"), "pubTime", h.get("pubTime"), "pubStatus", h.get("pubStatus"),
                "questionType", h.get("questionType"), "sectionName", h.get("sectionName"),
                "submitNum", d.where("answers", "homeworkId", h.get("homeworkId")).size(),
                "studentNum", d.where("students", "classId", h.get("classId")).size(), "rightRate", -1,
                "homeworkNum", ((List<?>) h.get("questionIDs")).size(), "classID", h.get("classId"),
                "className", c == null ? "" : c.get("className"), "classCode", c == null ? "" : c.get("classCode"),
                "groupID", h.get("groupId"), "groupName", g == null ? "" : g.get("gatherName"));
    }

    /** The questions of the "data" field: their ids, the knowledge points' names and the question type. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> questions(Req r) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        boolean chant = false;
        boolean basic = false;
        for (Object o : (List<Object>) Json.parse(r.need("data"))) {
            Map<String, Object> s = (Map<String, Object>) o;
            Map<String, Object> sec = section(r.data, s.get("courseSectionID"));
            for (Object id : (List<Object>) s.get("questionIDs")) ids.add((String) id);
            names.add((String) sec.get("sectionName"));
            chant |= "list".equals(sec.get("kind"));
            basic |= "jcList".equals(sec.get("kind"));
        }
        if (ids.isEmpty()) throw new Fail("20000", "请选择题目");
        return obj("questionIDs", ids, "sectionName", String.join("、", names),
                "questionType", chant && basic ? "01" : chant ? "0" : "1");
    }

    static Map<String, Object> publish(Req r) {
        List<String> classIds = r.list("classId[]");
        if (classIds.isEmpty()) throw new Fail("20000", "请选择班群");
        Map<String, Object> q = questions(r);
        String groupId = r.param("groupId") == null ? "" : r.param("groupId");
        if (!groupId.isEmpty() && r.data.first("gathers", "gatherId", groupId) == null) throw new Fail("20000", "参数错误");
        for (String classId : classIds) {
            Map<String, Object> c = r.data.first("classes", "classId", classId);
            if (c == null || !ClassApi.teaches(r, c)) throw new Fail("20000", "参数错误");
            Map<String, Object> h = obj("homeworkId", r.data.newId(), "teacherId", r.userId(), "classId", classId,
                    "groupId", groupId, "pubTime", System.currentTimeMillis() / 1000, "pubStatus", 1);
            h.putAll(q);
            r.data.add("homework", h);
        }
        return obj();
    }

    static Map<String, Object> createMatch(Req r) {
        Map<String, Object> c = r.data.first("classes", "classId", r.need("classId"));
        if (c == null || !ClassApi.teaches(r, c)) throw new Fail("20000", "参数错误");
        Map<String, Object> q = questions(r);
        String id = r.data.newId();
        Map<String, Object> m = obj("homeworkId", id, "teacherId", r.userId(), "classId", c.get("classId"),
                "matchName", r.need("matchName"), "matchStatus", "0");
        m.putAll(q);
        r.data.add("matches", m);
        return obj("homeworkID", id, "matchName", m.get("matchName"), "classID", c.get("classId"),
                "className", c.get("className"), "questionNum", ((List<?>) q.get("questionIDs")).size(),
                "questionType", q.get("questionType"), "projectionUrl", r.host + "/page/matches?homeworkId=" + id);
    }
}
