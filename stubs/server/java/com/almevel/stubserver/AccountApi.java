/* Part of the stand-in school server (stubs/server): start, login and the user's own account. */
package com.almevel.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static com.almevel.stubserver.SchoolData.str;

/**
 * Version check, login (account + MD5 password, mobile + SMS code, confirming a QR login), the
 * user's details and the changes to them. Passwords arrive as MD5 (LoginLogic, MD5Util) and are
 * compared with the MD5 of the seeded password; a changed password is kept as its MD5.
 */
final class AccountApi {

    private final Random random = new Random();
    private final SchoolData d;
    /** SMS codes sent, by mobile number (SchoolData.smsCodes). The stand-in sends none: it prints them. */
    private final Map<String, String> smsCodes;

    private AccountApi(SchoolData d) {
        this.d = d;
        this.smsCodes = d.smsCodes;
    }

    static void register(SchoolServer s, SchoolData d) {
        AccountApi a = new AccountApi(d);
        s.route("api/version/getAndroidVersion", a::version);
        s.route("api/version/getClassRoomAndroidVersion", a::version);
        s.route("v1/system/upgrade/info", a::version);
        s.route("api/login", a::login);
        s.route("api/sms/sendSms", a::sendSms);
        s.route("api/user/getUserInfo", a::userInfo);
        s.route("v1/user/password/isModify", a::isModify);
        s.route("api/user/checkPassword", a::checkPassword);
        s.route("api/user/modifyPassword", a::modifyPassword);
        s.route("api/user/modifyMobile", a::modifyMobile);
        s.route("api/user/modifyUserName", a::modifyUserName);
        s.route("api/user/modifyUser", a::modifyUser);
        s.route("api/user/modifyUserHead", a::modifyUserHead);
    }

    /** The newest version the platform offers (VersionBean); the seed offers none newer than the app. */
    private Object version(Request r) {
        synchronized (d) {
            return d.object("version").deepCopy();
        }
    }

    private Object login(Request r) throws ApiException {
        synchronized (d) {
            JsonObject user;
            if (r.param("userKey") != null) {
                user = d.userByKey(r.param("userKey"));
                if (user == null || !passwordMatches(user, r.param("userPassword"))) {
                    throw ApiException.failed("用户名或密码错误");
                }
            } else if (r.param("mobile") != null) {
                String code = smsCodes.get(r.param("mobile"));
                user = d.find("users", "mobile", r.param("mobile"));
                if (user == null) throw ApiException.failed("该手机号未绑定账号");
                if (code == null || !code.equals(r.param("sms"))) throw ApiException.failed("验证码错误");
                smsCodes.remove(r.param("mobile"));
            } else if (r.param("qrcodeId") != null) {
                user = d.user(r.param("uid"));
                if (user == null || !d.token(user).equals(r.param("token"))) {
                    throw new ApiException(ApiException.TOKEN_INVALID, "登录已失效");
                }
                JsonObject confirm = new JsonObject();
                confirm.addProperty("qrcodeId", r.param("qrcodeId"));
                confirm.addProperty("uid", str(user, "uid"));
                confirm.addProperty("time", SchoolData.now());
                d.array("qrLogins").add(confirm);
            } else {
                throw ApiException.failed("请输入账号和密码");
            }
            user.addProperty("lastLoginTime", SchoolData.now());
            return Views.user(d, user, r);
        }
    }

    private boolean passwordMatches(JsonObject user, String md5) {
        if (user.has("passwordMd5")) return md5 != null && md5.equalsIgnoreCase(str(user, "passwordMd5"));
        return d.passwordMatches(user, md5);
    }

    /** Sends (prints) a 6-digit code for the mobile; SMS01 = login, others = binding a new mobile. */
    private Object sendSms(Request r) throws ApiException {
        String mobile = r.required("mobile");
        if (!mobile.matches("1\\d{10}")) throw ApiException.failed("手机号格式不正确");
        synchronized (d) {
            if ("SMS01".equals(r.param("type")) && d.find("users", "mobile", mobile) == null) {
                throw ApiException.failed("该手机号未绑定账号");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[school-server] SMS code for " + mobile + ": " + code);
        return "";
    }

    private JsonObject subject(Request r) throws ApiException {
        JsonObject u = r.user != null ? r.user : d.user(r.first("uid", "userId"));
        if (u == null) throw ApiException.failed("用户不存在");
        return u;
    }

    /** The user's details (UserDetails). */
    private Object userInfo(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = subject(r);
            JsonObject o = new JsonObject();
            for (String f : new String[]{"uid", "userNo", "userName", "realName", "mobile", "gender", "birthday", "email"}) {
                o.addProperty(f, str(u, f));
            }
            o.addProperty("head", Views.link(r, str(u, "head")));
            o.addProperty("schoolName", str(d.object("school"), "schoolName"));
            return o;
        }
    }

    /** true once the user changed the initial password. */
    private Object isModify(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = d.user(r.param("userId"));
            if (u == null) u = subject(r);
            return u.has("passwordModified") && u.get("passwordModified").getAsBoolean();
        }
    }

    private Object checkPassword(Request r) throws ApiException {
        synchronized (d) {
            if (!passwordMatches(subject(r), r.first("password", "userPassword"))) throw ApiException.failed("密码错误");
            return "";
        }
    }

    private Object modifyPassword(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = subject(r);
            if (!passwordMatches(u, r.param("oldPassword"))) throw ApiException.failed("原密码错误");
            u.addProperty("passwordMd5", r.required("newPassword").toLowerCase());
            u.addProperty("passwordModified", true);
            return "";
        }
    }

    private Object modifyMobile(Request r) throws ApiException {
        String mobile = r.required("mobile");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.param("sms"))) throw ApiException.failed("验证码错误");
        synchronized (d) {
            JsonObject other = d.find("users", "mobile", mobile);
            JsonObject u = subject(r);
            if (other != null && other != u) throw ApiException.failed("该手机号已绑定其他账号");
            u.addProperty("mobile", mobile);
            smsCodes.remove(mobile);
            return "";
        }
    }

    private Object modifyUserName(Request r) throws ApiException {
        String name = r.required("newUserName");
        synchronized (d) {
            JsonObject u = subject(r);
            JsonObject other = d.userByKey(name);
            if (other != null && other != u) throw ApiException.failed("该登录名已被使用");
            u.addProperty("userName", name);
            return "";
        }
    }

    /** Changes the fields sent: personName (real name), gender, birthday (ms or yyyy-MM-dd), email. */
    private Object modifyUser(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = subject(r);
            if (r.param("personName") != null) u.addProperty("realName", r.param("personName"));
            if (r.param("gender") != null) u.addProperty("gender", r.param("gender"));
            if (r.param("email") != null) u.addProperty("email", r.param("email"));
            String birthday = r.param("birthday");
            if (birthday != null) {
                u.addProperty("birthday", birthday.matches("\\d{9,}")
                        ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(birthday)))
                        : birthday);
            }
            return "";
        }
    }

    /** Keeps the uploaded picture (multipart, first file) as the user's head: {newHeadPath}. */
    private Object modifyUserHead(Request r) throws ApiException {
        if (r.files.isEmpty()) throw ApiException.failed("请选择头像图片");
        Request.Part f = r.files.get(0);
        String path = d.putFile(f.fileName, f.contentType, f.bytes);
        synchronized (d) {
            subject(r).addProperty("head", path);
        }
        JsonObject o = new JsonObject();
        o.addProperty("newHeadPath", Views.link(r, path));
        return o;
    }
}
