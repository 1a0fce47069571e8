// Stand-in for the backend's account calls: teachers log in with mobile and password, or register.
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.util.Map;

import static stubserver.StubServer.obj;

public class AccountApi {
    static void register(StubServer s) {
        s.open("/login", AccountApi::login);
        s.open("/register", AccountApi::register);
    }

    static Map<String, Object> login(Req r) {
        String mobile = r.need("mobile");
        String password = r.need("password");
        Map<String, Object> t = r.data.first("teachers", "mobile", mobile);
        if (t == null) throw new Fail("20019", "手机号未注册");
        if (!password.equals(t.get("password"))) throw new Fail("20001", "用户名或者密码错误");
        return obj("user", user(r.data, t));
    }

    /** A new teacher at a known school (schoolId) or a new one (schoolName); mobile and password when given. */
    static Map<String, Object> register(Req r) {
        String mobile = r.param("mobile") == null ? "" : r.param("mobile");
        if (!mobile.isEmpty() && r.data.first("teachers", "mobile", mobile) != null) throw new Fail("20002", "手机号已注册");
        Map<String, Object> school = r.data.first("schools", "schoolId", r.param("schoolId"));
        if (school == null) {
            school = r.data.add("schools", obj("schoolId", r.data.newId(), "schoolName", r.need("schoolName"),
                    "cityId", r.param("cityId")));
        }
        Map<String, Object> t = r.data.add("teachers", obj("userId", r.data.newId(), "mobile", mobile,
                "password", r.param("password"), "userName", r.need("userName"), "loginName", mobile, "headPhoto", "",
                "sex", "", "schoolId", school.get("schoolId"), "subject", "0", "subjectType", "0"));
        return obj("user", user(r.data, t));
    }

    /** The teacher as the app keeps it (UserItem keys), with a new token. */
    static Map<String, Object> user(Data d, Map<String, Object> t) {
        Map<String, Object> u = obj("token", d.login(String.valueOf(t.get("userId"))));
        u.putAll(t);
        u.remove("password");
        u.put("schoolName", schoolName(d, t));
        return u;
    }

    /** A teacher as other teachers see him (TeacherItem keys). */
    public static Map<String, Object> teacher(Data d, Map<String, Object> t) {
        return obj("teacherID", t.get("userId"), "userName", t.get("userName"), "headPhoto", t.get("headPhoto"),
                "mobile", t.get("mobile"), "sex", t.get("sex"), "school", schoolName(d, t));
    }

    static Object schoolName(Data d, Map<String, Object> t) {
        Map<String, Object> school = d.first("schools", "schoolId", t.get("schoolId"));
        return school == null ? "" : school.get("schoolName");
    }
}
