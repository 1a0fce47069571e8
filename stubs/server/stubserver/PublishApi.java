// Stand-in for the backend's home-school publishing and the cloud storage: keeps uploaded files and the notices, surveys and oral works published to classes.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

/**
 * Tables: uploads {fileId, teacherId, type, name, size, data (base64), url}; published rows go into HomeSchoolApi's
 * "notices" table, one row per chosen class.
 */
public class PublishApi {

    static void register(StubServer s) {
        s.api("/upload/file", PublishApi::upload);
        s.api("/notice/create", r -> publish(r, 3));
        s.api("/oralwork/create", r -> publish(r, 1));
        s.api("/research/create", r -> publish(r, 2));
    }

    static Map<String, Object> upload(Req r) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(r.need("file"));
        } catch (IllegalArgumentException e) {
            throw new Fail("20000", "文件无法读取");
        }
        String name = r.param("name") == null ? "" : r.param("name");
        String fileId = r.data.newId();
        String url = r.host + "/files/" + fileId + name.substring(Math.max(0, name.lastIndexOf('.')));
        r.data.add("uploads", obj("fileId", fileId, "teacherId", r.userId(), "type", r.param("type"), "name", name,
                "size", bytes.length, "data", r.need("file"), "url", url));
        return obj("url", url);
    }

    /** {classId:[..], message:{text, audio:{url,length}, pic:[..]}, startTime, endTime, and per type its fields}. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> publish(Req r, int type) {
        List<String> classIds = r.list("classId");
        if (classIds.isEmpty() || !(r.json.get("message") instanceof Map)) throw new Fail("20000", "参数错误");
        Map<String, Object> message = (Map<String, Object>) r.json.get("message");
        String text = message.get("text") == null ? "" : String.valueOf(message.get("text")).trim();
        if (text.isEmpty()) throw new Fail("20000", "请填写内容");
        Map<String, Object> audio = message.get("audio") instanceof Map ? (Map<String, Object>) message.get("audio") : obj();
        String start = r.param("startTime") == null ? String.valueOf(System.currentTimeMillis() / 1000) : r.param("startTime");
        String noticeId = "";
        for (String classId : classIds) HomeSchoolApi.visibleClass(r, classId);
        if (type == 2 && (!(r.json.get("details") instanceof List) || ((List<?>) r.json.get("details")).size() < 2)) {
            throw new Fail("20000", "至少两个选项");
        }
        for (String classId : classIds) {
            noticeId = r.data.newId();
            Map<String, Object> row = obj("noticeId", noticeId, "classId", classId, "teacherId", r.userId(),
                    "type", String.valueOf(type), "text", text,
                    "audioUrl", audio.get("url") == null ? "" : String.valueOf(audio.get("url")),
                    "audioLength", audio.get("length") == null ? "0" : String.valueOf(audio.get("length")),
                    "pics", message.get("pic") instanceof List ? message.get("pic") : new ArrayList<>(),
                    "publishTime", start, "endTime", r.need("endTime"));
            if (type == 1) {
                row.put("workType", r.need("type"));
                row.put("mutualVisible", r.need("show"));
            } else if (type == 2) {
                row.put("options", r.json.get("details"));
                row.put("selectNum", r.need("num"));
                row.put("anonymous", r.need("type"));
                row.put("showResult", r.need("show"));
            }
            r.data.add("notices", row);
        }
        return obj("shareTitle", r.user.get("userName") + "发布了" + HomeSchoolApi.TYPE_NAMES[type],
                "shareSubTitle", text, "shareUrl", r.host + "/page/notice_share?noticeId=" + noticeId);
    }
}
