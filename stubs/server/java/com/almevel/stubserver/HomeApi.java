/* Part of the stand-in school server (stubs/server): the application centre and the forgotten-password steps. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The platform's apps for a device type (ApplicationsBean, seeded in "platformApps": mobileType 1
 * native by packageName, 2 web by url), and recovering a forgotten password (CheckBind): look up the
 * account, prove it by a code sent to its mobile or by the answer to its security question, then set
 * a new password (MD5), which only an account proven in this way may do.
 */
final class HomeApi {

    private final Random random = new Random();
    private final SchoolData d;
    /** Codes sent for a forgotten password, by "reset:" + mobile number (SchoolData.smsCodes). */
    private final Map<String, String> resetCodes;
    /** Accounts (uid) proven by code or answer and not yet reset. */
    private final Set<String> proven = ConcurrentHashMap.newKeySet();

    private HomeApi(SchoolData d) {
        this.d = d;
        this.resetCodes = d.smsCodes;
    }

    static void register(SchoolServer s, SchoolData d) {
        HomeApi a = new HomeApi(d);
        s.route("api/platform/findAppList4MobileType", a::applications);
        s.route("api/forgetPassword/check/bind", a::checkBind);
        s.route("api/forgetPassword/send/mobile/code", a::sendCode);
        s.route("api/forgetPassword/validate/mobile/code", a::validateCode);
        s.route("api/forgetPassword/validate/question/answer", a::validateAnswer);
        s.route("api/forgetPassword/reset/password", a::resetPassword);
    }

    /** The apps offered for the device type asked (mobileType; every app when absent). */
    private Object applications(Request r) {
        synchronized (d) {
            String type = r.param("mobileType");
            JsonArray out = new JsonArray();
            for (JsonElement e : d.array("platformApps")) {
                JsonObject app = e.getAsJsonObject();
                if (type != null && app.has("deviceTypes") && !SchoolData.contains(app.getAsJsonArray("deviceTypes"), type)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", app.get("id").getAsInt());
                o.addProperty("name", str(app, "name"));
                o.addProperty("logo", Views.link(r, str(app, "logo")));
                o.addProperty("mobileType", app.get("mobileType").getAsInt());
                o.addProperty("packageName", str(app, "packageName"));
                o.addProperty("type", app.has("type") ? app.get("type").getAsInt() : 0);
                o.addProperty("url", Views.link(r, str(app, "url")));
                out.add(o);
            }
            return out;
        }
    }

    private JsonObject account(String key) throws ApiException {
        JsonObject u = key == null ? null : d.userByKey(key);
        if (u == null) throw ApiException.failed("账号不存在");
        return u;
    }

    /** What the account can be proven by: its mobile (shown masked) and its security question. */
    private Object checkBind(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = account(r.first("account", "userNo"));
            String mobile = str(u, "mobile");
            String question = str(u, "securityQuestion");
            JsonObject o = new JsonObject();
            o.addProperty("hasBandMobile", !mobile.isEmpty());
            o.addProperty("hasBandQuestion", !question.isEmpty() && !str(u, "securityAnswer").isEmpty());
            o.addProperty("mobile", mobile);
            o.addProperty("showMobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            o.addProperty("question", question);
            o.addProperty("userNo", str(u, "userNo"));
            return o;
        }
    }

    /** Sends (prints) a 6-digit code to a mobile bound to an account. */
    private Object sendCode(Request r) throws ApiException {
        String mobile = r.required("mobile");
        synchronized (d) {
            if (d.find("users", "mobile", mobile) == null) throw ApiException.failed("该手机号未绑定账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put("reset:" + mobile, code);
        System.out.println("[school-server] password reset code for " + mobile + ": " + code);
        return "";
    }

    private Object validateCode(Request r) throws ApiException {
        String mobile = r.required("mobile");
        String code = resetCodes.get("reset:" + mobile);
        if (code == null || !code.equals(r.param("code"))) throw ApiException.failed("验证码错误");
        resetCodes.remove("reset:" + mobile);
        synchronized (d) {
            proven.add(str(d.find("users", "mobile", mobile), "uid"));
        }
        return "";
    }

    private Object validateAnswer(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = account(r.required("userNo"));
            String answer = str(u, "securityAnswer");
            if (answer.isEmpty() || !answer.equals(r.param("answer", "").trim())) throw ApiException.failed("密保答案错误");
            proven.add(str(u, "uid"));
            return "";
        }
    }

    /** Sets the new password (MD5) of an account proven by code or answer; once per proof. */
    private Object resetPassword(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = account(r.required("userNo"));
            if (!proven.remove(str(u, "uid"))) throw ApiException.failed("请先验证身份");
            u.addProperty("passwordMd5", r.required("password").toLowerCase());
            u.addProperty("passwordModified", true);
            return "";
        }
    }
}
