// Stand-in for the backend's home-school calls: a class's page, its notices, surveys and oral works with their reads, votes and submissions.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.obj;

/**
 * Tables: notices {noticeId, classId, teacherId, type (1 oral work, 2 survey, 3 notice), text, audioUrl, audioLength,
 * pics, publishTime, endTime (epoch s); surveys: options [{option, title, img}], selectNum, anonymous, showResult;
 * oral works: workType (1 pictures, 2 audio), mutualVisible}; parents {parentId, classId, studentId, name, avatar};
 * reads {noticeId, parentId}; votes {noticeId, parentId, option}; submissions {noticeId, studentId, images,
 * audioUrl, duration}.
 */
public class HomeSchoolApi {
    static final int PAGE_SIZE = 10;
    static final String[] TYPE_NAMES = {"", "口头练习", "调查", "通知"};

    static void register(StubServer s) {
        s.api("/class/page", HomeSchoolApi::classPage);
        s.api("/class/unbind", r -> ClassGroupApi.endTransfer(ClassGroupApi.mine(r)));
        s.api("/message/list", HomeSchoolApi::lastMessage);
        s.api("/schoolservice/messages", HomeSchoolApi::messages);
        s.api("/schoolservice/participation", HomeSchoolApi::participation);
        s.api("/notice/detail", HomeSchoolApi::noticeDetail);
        s.api("/research/detail", HomeSchoolApi::researchDetail);
        s.api("/oralwork/detail", HomeSchoolApi::oralWorkDetail);
        s.api("/oralwork/submits", HomeSchoolApi::oralWorkSubmits);
        s.api("/notice/shareparams", r -> shareParams(r, "shareDesc"));
        s.api("/oralwork/shareparams", r -> shareParams(r, "shareSubTitle"));
    }

    /** A class of the caller's or one he joined, or one being transferred to him. */
    static Map<String, Object> visibleClass(Req r, String classId) {
        Map<String, Object> c = r.data.first("classes", "classId", classId);
        if (c == null || !(ClassApi.teaches(r, c) || ClassApi.toMe(r, c))) {
            throw new Fail("20000", "班群不存在");
        }
        return c;
    }

    static Map<String, Object> classPage(Req r) {
        Map<String, Object> c = visibleClass(r, r.need("classId"));
        String classId = String.valueOf(c.get("classId"));
        boolean mine = r.userId().equals(c.get("teacherId"));
        int state = ClassApi.toMe(r, c) ? 2 : mine && "1".equals(c.get("transferStatus")) ? 3 : 1;
        List<Object> items = new ArrayList<>();
        if (state == 2) {
            Map<String, Object> from = r.data.first("teachers", "userId", c.get("teacherId"));
            items.add(obj("type", 2, "content", (from == null ? "" : from.get("userName")) + "将班级转让给你"));
        } else if (state == 3) {
            Map<String, Object> to = r.data.first("teachers", "userId", c.get("transferTeacherId"));
            items.add(obj("type", 3, "content", "正在转让给" + (to == null ? "" : to.get("userName"))));
        }
        List<Map<String, Object>> notices = notices(r, classId);
        Map<String, Object> latest = notices.isEmpty() ? null : notices.get(0);
        return obj("studentCount", r.data.where("students", "classId", classId).size(),
                "parentCount", r.data.where("parents", "classId", classId).size(), "classState", state,
                "inviteShareUrl", r.host + "/page/invite_parent?classId=" + classId,
                "inviteShareTitle", "邀请家长加入" + c.get("className"), "inviteShareSubTitle", "加入后可收到老师的通知",
                "homeSchool", obj("show", true, "noticeId", latest == null ? "" : latest.get("noticeId"),
                        "type", latest == null ? 0 : num(latest.get("type"))),
                "dynamics", obj("show", true), "messageList", items);
    }

    /** The newest class message of the caller's classes, which the red point compares with the last one seen. */
    static Map<String, Object> lastMessage(Req r) {
        String last = "";
        for (Map<String, Object> m : r.data.table("messages")) {
            Map<String, Object> c = r.data.first("classes", "classId", m.get("classId"));
            if (c != null && ClassApi.teaches(r, c)) last = String.valueOf(m.get("messageId"));
        }
        return obj("lastMessageId", last);
    }

    /** The class's notices, newest (highest id) first. */
    static List<Map<String, Object>> notices(Req r, String classId) {
        List<Map<String, Object>> list = new ArrayList<>(r.data.where("notices", "classId", classId));
        list.sort((a, b) -> Long.compare(num(b.get("noticeId")), num(a.get("noticeId"))));
        return list;
    }

    /** A page of 10 messages: from the newest when timeline is "0", else those older than the notice timeline. */
    static Map<String, Object> messages(Req r) {
        Map<String, Object> c = visibleClass(r, r.need("classId"));
        long timeline = num(r.need("timeline"));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> n : notices(r, String.valueOf(c.get("classId")))) {
            if (page.size() == PAGE_SIZE) break;
            if (timeline != 0 && num(n.get("noticeId")) >= timeline) continue;
            int type = (int) num(n.get("type"));
            int total = parents(r, n).size();
            int missing = missing(r, n).size();
            Map<String, Object> item = obj("type", type, "noticeId", n.get("noticeId"),
                    "allStudentNum", r.data.where("students", "classId", n.get("classId")).size(),
                    "typeName", TYPE_NAMES[type], "detail", message(n), "content", message(n),
                    "publishText", publisher(r, n), "publishTime", date(num(n.get("publishTime"))),
                    "endTime", num(n.get("endTime")), "unreadCount", missing, "unjoinedCount", missing, "totalCount", total);
            if (type == 2) item.put("researchResult", topOption(r, n));
            page.add(item);
        }
        return obj("messageList", page);
    }

    static Map<String, Object> notice(Req r) {
        Map<String, Object> n = r.data.first("notices", "noticeId", r.need("noticeId"));
        if (n == null) throw new Fail("20000", "消息不存在");
        visibleClass(r, String.valueOf(n.get("classId")));
        return n;
    }

    /** The parents of the notice's class. */
    static List<Map<String, Object>> parents(Req r, Map<String, Object> n) {
        return r.data.where("parents", "classId", n.get("classId"));
    }

    /** The parents who have not read the notice, voted in the survey, or whose child has not submitted the work. */
    static List<Map<String, Object>> missing(Req r, Map<String, Object> n) {
        List<Map<String, Object>> list = new ArrayList<>();
        int type = (int) num(n.get("type"));
        for (Map<String, Object> p : parents(r, n)) {
            boolean done = false;
            if (type == 3) {
                for (Map<String, Object> read : r.data.where("reads", "noticeId", n.get("noticeId"))) {
                    done |= String.valueOf(p.get("parentId")).equals(String.valueOf(read.get("parentId")));
                }
            } else if (type == 2) {
                for (Map<String, Object> v : r.data.where("votes", "noticeId", n.get("noticeId"))) {
                    done |= String.valueOf(p.get("parentId")).equals(String.valueOf(v.get("parentId")));
                }
            } else {
                for (Map<String, Object> s : r.data.where("submissions", "noticeId", n.get("noticeId"))) {
                    done |= String.valueOf(p.get("studentId")).equals(String.valueOf(s.get("studentId")));
                }
            }
            if (!done) list.add(p);
        }
        return list;
    }

    static Map<String, Object> participation(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : missing(r, notice(r))) {
            list.add(obj("name", p.get("name"), "avatar", p.get("avatar")));
        }
        return obj("parentList", list);
    }

    static Map<String, Object> noticeDetail(Req r) {
        Map<String, Object> n = notice(r);
        Map<String, Object> reply = common(r, n);
        reply.putAll(obj("autoRemindEnabled", true, "otherSettingEnabled", false,
                "unreadCount", missing(r, n).size(), "totalCount", parents(r, n).size(), "content", message(n),
                "shareDescription", n.get("text")));
        return reply;
    }

    static Map<String, Object> researchDetail(Req r) {
        Map<String, Object> n = notice(r);
        boolean anonymous = bool(n.get("anonymous"));
        List<Map<String, Object>> votes = r.data.where("votes", "noticeId", n.get("noticeId"));
        List<Object> options = new ArrayList<>();
        for (Object o : list(n.get("options"))) {
            @SuppressWarnings("unchecked") Map<String, Object> opt = (Map<String, Object>) o;
            List<Object> voters = new ArrayList<>();
            for (Map<String, Object> v : votes) {
                if (!String.valueOf(opt.get("option")).equals(String.valueOf(v.get("option")))) continue;
                Map<String, Object> p = r.data.first("parents", "parentId", v.get("parentId"));
                if (p != null) voters.add(obj("name", p.get("name"), "avatarUrl", p.get("avatar")));
            }
            int voterCount = distinctVoters(votes);
            options.add(obj("option", opt.get("option"), "content", opt.get("title"), "imageUrl", opt.get("img"),
                    "count", voters.size(), "percent", voterCount == 0 ? 0 : voters.size() * 100 / voterCount,
                    "clickable", !anonymous && !voters.isEmpty(), "votedUsers", anonymous ? new ArrayList<>() : voters));
        }
        Map<String, Object> reply = common(r, n);
        reply.putAll(obj("unjoinCount", missing(r, n).size(), "totalCount", parents(r, n).size(),
                "contents", message(n), "selectType", num(n.get("selectNum")), "isAnonymous", anonymous,
                "canViewResult", bool(n.get("showResult")), "options", options, "shareDesc", n.get("text")));
        return reply;
    }

    static int distinctVoters(List<Map<String, Object>> votes) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> v : votes) {
            if (!ids.contains(String.valueOf(v.get("parentId")))) ids.add(String.valueOf(v.get("parentId")));
        }
        return ids.size();
    }

    /** The option most voted for and its share of the voters. */
    static Map<String, Object> topOption(Req r, Map<String, Object> n) {
        List<Map<String, Object>> votes = r.data.where("votes", "noticeId", n.get("noticeId"));
        Map<String, Object> best = null;
        int bestCount = 0;
        for (Object o : list(n.get("options"))) {
            @SuppressWarnings("unchecked") Map<String, Object> opt = (Map<String, Object>) o;
            int count = 0;
            for (Map<String, Object> v : votes) {
                if (String.valueOf(opt.get("option")).equals(String.valueOf(v.get("option")))) count++;
            }
            if (count > bestCount) {
                best = opt;
                bestCount = count;
            }
        }
        return best == null ? null : obj("title", best.get("title"), "rate", bestCount * 100 / distinctVoters(votes));
    }

    static Map<String, Object> oralWorkDetail(Req r) {
        Map<String, Object> n = notice(r);
        int submitted = r.data.where("submissions", "noticeId", n.get("noticeId")).size();
        Map<String, Object> reply = common(r, n);
        reply.putAll(obj("isMutualVisible", bool(n.get("mutualVisible")), "isImageType", num(n.get("workType")) == 1,
                "name", publisher(r, n), "unsubmitCount", missing(r, n).size(), "submitCount", submitted,
                "totalCount", parents(r, n).size(), "content", message(n), "shareDesc", n.get("text")));
        return reply;
    }

    static Map<String, Object> oralWorkSubmits(Req r) {
        Map<String, Object> n = notice(r);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : r.data.where("submissions", "noticeId", n.get("noticeId"))) {
            Map<String, Object> student = r.data.first("students", "studentId", s.get("studentId"));
            Object name = student == null ? "" : student.get("userName");
            list.add(obj("title", name, "name", name, "imageList", s.get("images") == null ? new ArrayList<>() : s.get("images"),
                    "audioUrl", s.get("audioUrl"), "duration", num(s.get("duration"))));
        }
        return obj("homeworkList", list);
    }

    /** Per class of the caller's: parents bound of students; and the invite link (with its query string). */
    static Map<String, Object> shareParams(Req r, String descKey) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : r.data.table("classes")) {
            if (!ClassApi.teaches(r, c)) continue;
            list.add(obj("classId", c.get("classId"), "bindNum", r.data.where("parents", "classId", c.get("classId")).size(),
                    "totalNum", r.data.where("students", "classId", c.get("classId")).size()));
        }
        return obj("paramsList", list, "shareUrl", r.host + "/page/invite_parent?teacherId=" + r.userId(),
                "shareTitle", r.user.get("userName") + "邀请您加入班级", descKey, "加入后可以收到老师发布的通知");
    }

    /** The fields the three detail pages share: publisher, end time, share link. */
    static Map<String, Object> common(Req r, Map<String, Object> n) {
        Map<String, Object> t = r.data.first("teachers", "userId", n.get("teacherId"));
        return obj("publisherName", publisher(r, n), "avatarUrl", t == null ? "" : t.get("headPhoto"),
                "endTime", num(n.get("endTime")), "shareTitle", publisher(r, n) + "发布了" + TYPE_NAMES[(int) num(n.get("type"))],
                "shareUrl", r.host + "/page/notice_share?noticeId=" + n.get("noticeId"));
    }

    /** The published message: {text, audio{url,length}, pic[]}. */
    static Map<String, Object> message(Map<String, Object> n) {
        Object audioUrl = n.get("audioUrl");
        boolean hasAudio = audioUrl != null && !String.valueOf(audioUrl).isEmpty();
        return obj("text", n.get("text"), "audio", hasAudio ? obj("url", audioUrl, "length", n.get("audioLength")) : null,
                "pic", n.get("pics") == null ? new ArrayList<>() : n.get("pics"));
    }

    static String publisher(Req r, Map<String, Object> n) {
        Map<String, Object> t = r.data.first("teachers", "userId", n.get("teacherId"));
        return t == null ? "" : String.valueOf(t.get("userName"));
    }

    static String date(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static long num(Object v) {
        if (v == null || String.valueOf(v).isEmpty()) return 0;
        return (long) Double.parseDouble(String.valueOf(v));
    }

    static boolean bool(Object v) {
        return v != null && ("true".equals(String.valueOf(v)) || "1".equals(String.valueOf(v)));
    }

    static List<?> list(Object v) {
        return v instanceof List ? (List<?>) v : new ArrayList<>();
    }
}
