// Stand-in for the backend's app services: version check, the teacher's web entries.
package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

public class ServicesApi {
    static void register(StubServer s) {
        s.open("/version/check", ServicesApi::checkVersion);
        s.api("/teacher/web", r -> obj("list", r.data.table("teacherWebs")));
    }

    /** The newest version; hasNewVersion when the caller's "version" param differs from it. */
    static Map<String, Object> checkVersion(StubServer.Req r) {
        List<Map<String, Object>> versions = r.data.table("appVersions");
        Map<String, Object> newest = versions.get(versions.size() - 1);
        return obj("hasNewVersion", !newest.get("version").equals(r.param("version")),
                "version", newest.get("version"),
                "downloadUrl", r.host + newest.get("downloadUrl"),
                "description", newest.get("description"));
    }
}
