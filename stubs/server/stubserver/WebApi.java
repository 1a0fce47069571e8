// Stand-in for the backend's web-page area: school search, teaching pages and resources, shares, rewards, stashed data.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

public class WebApi {
    static void register(StubServer s) {
        s.open("/school/cities", WebApi::cities);
        s.open("/school/list", WebApi::schools);
        s.api("/teachresource/textbooks", r -> obj("list", r.data.table("textbookVersions")));
        s.api("/teachresource/settextbook", WebApi::setTextbook);
        s.api("/report/shared", r -> {
            r.data.add("reportShares", obj("userId", r.userId()));
            return obj();
        });
        s.api("/task/reward", WebApi::reward);
        s.api("/suggestion/add", r -> {
            r.data.add("suggestions", obj("userId", r.userId(), "content", r.need("content")));
            return obj();
        });
        s.api("/stash/upload", r -> {
            r.data.add("stash", obj("userId", r.userId(), "data", r.json));
            return obj();
        });
        s.page("teaching_association", WebApi::teachingAssociation);
        s.page("teach_resource", WebApi::teachResource);
    }

    /** Provinces, each with its cities ("cities" rows with parentKey ""). */
    static Map<String, Object> cities(Req r) {
        List<Object> provinces = new ArrayList<>();
        for (Map<String, Object> p : r.data.where("cities", "parentKey", "")) {
            List<Object> cities = new ArrayList<>();
            for (Map<String, Object> c : r.data.where("cities", "parentKey", p.get("key"))) {
                cities.add(obj("key", c.get("key"), "name", c.get("name")));
            }
            provinces.add(obj("key", p.get("key"), "name", p.get("name"), "cities", cities));
        }
        return obj("list", provinces);
    }

    static Map<String, Object> schools(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : r.data.where("schools", "cityId", r.need("cityId"))) {
            list.add(obj("schoolID", s.get("schoolId"), "schoolName", s.get("schoolName")));
        }
        return obj("list", list);
    }

    static Map<String, Object> setTextbook(Req r) {
        String versionId = r.need("versionId");
        if (r.data.first("textbookVersions", "versionId", versionId) == null) throw new Fail("20000", "参数错误");
        r.user.put("textbookVersionId", versionId);
        return obj();
    }

    /** A task's experience points: given once per teacher, task type and resource. */
    static Map<String, Object> reward(Req r) {
        String type = r.need("type");
        String resourceId = r.need("resourceId");
        for (Map<String, Object> row : r.data.where("rewards", "userId", r.userId())) {
            if (type.equals(row.get("type")) && resourceId.equals(row.get("resourceId"))) return obj("experience", 0);
        }
        r.data.add("rewards", obj("userId", r.userId(), "type", type, "resourceId", resourceId));
        return obj("experience", 10);
    }

    /** The teaching-association tab: the activities (each shared through the app or into a class group), a photo upload, the hotline. */
    static String teachingAssociation(Req r) {
        if (r.user == null) return PageApi.html("教研", "<p>请先登录</p>");
        StringBuilder body = new StringBuilder("<script>function imSent(){document.title='已分享到班群';}</script><h3>"
                + r.user.get("userName") + "的教研</h3><ul>");
        for (Map<String, Object> a : r.data.table("teachingActivities")) {
            String url = r.host + "/page/teaching_association?activityId=" + a.get("activityId");
            body.append("<li>").append(a.get("title")).append("：").append(a.get("description"))
                    .append(" <a href=\"hybird://method/share?type=1&id=").append(a.get("activityId"))
                    .append("&title=").append(enc(a.get("title"))).append("&description=").append(enc(a.get("description")))
                    .append("&url=").append(enc(url)).append("\">分享</a> <a href=\"hybird://method/sendImMessage?cmd=imSent&msg=")
                    .append(enc(a.get("title") + " " + url)).append("\">分享到班群</a></li>");
        }
        body.append("</ul><form><p>上传教研照片：<input type=\"file\" accept=\"image/*\"></p></form>")
                .append("<p><a href=\"tel:4001234567\">联系教研员</a></p>");
        return PageApi.html("教研", body.toString());
    }

    /** Teaching resources of a tab: 0 all (recommended), 1 materials, 2 courseware. */
    static String teachResource(Req r) {
        if (r.user == null) return PageApi.html("教学资源", "<p>请先登录</p>");
        String type = r.param("type") == null ? "0" : r.param("type");
        Map<String, Object> version = r.data.first("textbookVersions", "versionId", r.user.get("textbookVersionId"));
        StringBuilder body = new StringBuilder("<p>教材：" + (version == null ? "未设置" : version.get("versionName")) + "</p><ul>");
        for (Map<String, Object> res : r.data.table("teachResources")) {
            if ("0".equals(type) || type.equals(res.get("type"))) {
                body.append("<li>").append(res.get("title")).append("</li>");
            }
        }
        return PageApi.html("教学资源", body.append("</ul>").toString());
    }

    private static String enc(Object value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
}
