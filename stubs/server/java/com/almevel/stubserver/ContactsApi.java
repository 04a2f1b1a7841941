/* Part of the stand-in school server (stubs/server): contacts, friends, chat groups and class members. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.almevel.stubserver.SchoolData.str;

/**
 * Class members and groups (v1/class/*, v1/classgroup/*), the head teacher's account calls
 * (lock / unlock / password init, by uid), person cards, and the chat side of the platform
 * (api/im/*): friends and friend requests, and chat groups whose id (otherGroupId) is the IM group
 * the app chats in. Users are named by userNo in the api/im calls, as the app's IM login uses it.
 * Sections: friends [{userNo, friendNo}] (one entry per direction), friendRequests [{userNo (asker),
 * friendNo (asked), personName, msg, state "1" waiting / "0" agreed, as NewFriendMsgAdapter reads it}], imGroups [{groupNo,
 * otherGroupId, groupName, groupIcon, groupOwnerId, members [userNo]}], headTeachers {classId: uid};
 * a locked user carries "locked": true.
 */
final class ContactsApi {

    private final SchoolData d;
    private final SecureRandom random = new SecureRandom();

    private ContactsApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        ContactsApi a = new ContactsApi(d);
        s.route("v1/class/users/all", r -> a.locked(() -> a.classUsers(r)));
        s.route("v1/classgroup/list", r -> a.locked(() -> a.subjectGroups(r)));
        s.route("v1/classgroup/list/teacher", r -> a.locked(() -> a.teacherGroups(r)));
        s.route("v1/classgroup/list/student", r -> a.locked(() -> a.studentGroups(r)));
        s.route("v1/class/isHeadTeacher", r -> a.locked(() -> a.isHeadTeacher(r)));
        s.route("v1/user/lock/batch", r -> a.locked(() -> a.setLocked(r, true)));
        s.route("v1/user/unlock/batch", r -> a.locked(() -> a.setLocked(r, false)));
        s.route("v1/user/password/init/batch", r -> a.locked(() -> a.initPasswords(r)));
        s.route("api/user/getPersonCard", r -> a.locked(() -> a.personCard(r)));
        s.route("api/edu/getSchoolUser", r -> a.locked(() -> a.schoolUsers(r)));
        s.route("api/im/sendAddFriendReques", r -> a.locked(() -> a.askFriend(r)));
        s.route("api/im/getAddFriendRequest", r -> a.locked(() -> a.friendRequests(r)));
        s.route("api/im/addFriend", r -> a.locked(() -> a.agreeFriend(r)));
        s.route("api/im/deleteAddFriendRequest", r -> a.locked(() -> a.deleteRequest(r)));
        s.route("api/im/removeFriend", r -> a.locked(() -> a.removeFriend(r)));
        s.route("api/im/getFriends", r -> a.locked(() -> a.friends(r)));
        s.route("api/im/getImGroups", r -> a.locked(() -> a.groups(r)));
        s.route("api/im/createImGroup", r -> a.locked(() -> a.createGroup(r)));
        s.route("api/im/addImGroupMember", r -> a.locked(() -> a.addMembers(r)));
        s.route("api/im/deleteImGroupMember", r -> a.locked(() -> a.deleteMembers(r)));
        s.route("api/im/getImGroupDetail", r -> a.locked(() -> a.groupDetail(r)));
        s.route("api/im/modifyGroupName", r -> a.locked(() -> a.renameGroup(r)));
        s.route("api/im/modifyGroupHead", r -> a.locked(() -> a.groupHead(r)));
        s.route("api/im/quitGroup", r -> a.locked(() -> a.quitGroup(r)));
        s.route("api/im/joinGroup", r -> a.locked(() -> a.joinGroup(r)));
        s.route("api/edu/checkMessageShield", r -> a.locked(() -> false));
    }

    interface Body {
        Object get() throws ApiException;
    }

    private Object locked(Body b) throws ApiException {
        synchronized (d) {
            return b.get();
        }
    }

    // ---------------------------------------------------------------- people

    /** The user named by the first present parameter (uid, userNo ...), else the signed-in user. */
    private JsonObject who(Request r, String... names) throws ApiException {
        String key = r.first(names);
        JsonObject u = key == null ? r.user : d.userByKey(key);
        if (u == null) throw ApiException.failed("用户不存在");
        return u;
    }

    private JsonObject byNo(String userNo) throws ApiException {
        JsonObject u = d.userByKey(userNo);
        if (u == null) throw ApiException.failed("用户不存在");
        return u;
    }

    private String head(Request r, JsonObject u) {
        return Views.link(r, str(u, "head"));
    }

    /** The app's TableUserInfo; statu 0 = locked, 1 = usable. */
    private JsonObject tableUser(Request r, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("userNo", str(u, "userNo"));
        o.addProperty("realName", str(u, "realName"));
        o.addProperty("head", head(r, u));
        o.addProperty("statu", isLocked(u) ? 0 : 1);
        return o;
    }

    private static boolean isLocked(JsonObject u) {
        return u.has("locked") && u.get("locked").getAsBoolean();
    }

    private JsonObject classOf(Request r) throws ApiException {
        JsonObject c = d.find("classes", "classId", r.required("classId"));
        if (c == null) throw ApiException.failed("班级不存在");
        return c;
    }

    private Object classUsers(Request r) throws ApiException {
        JsonObject c = classOf(r);
        // The head teacher manages the students' accounts, so he is given their passwords.
        boolean head = r.user != null && str(d.object("headTeachers"), str(c, "classId")).equals(str(r.user, "uid"));
        JsonArray students = new JsonArray();
        for (JsonElement e : Views.array(c, "students")) {
            JsonObject s = d.user(e.getAsString());
            if (s == null) continue;
            JsonObject o = tableUser(r, s);
            if (head) o.addProperty("password", str(s, "password"));
            students.add(o);
        }
        JsonArray teachers = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject t : d.findAll("teaching", "classId", str(c, "classId"))) {
            JsonObject u = d.user(str(t, "teacherId"));
            if (u != null && !seen.contains(str(u, "uid"))) {
                seen.add(str(u, "uid"));
                teachers.add(tableUser(r, u));
            }
        }
        JsonObject o = new JsonObject();
        o.add("students", students);
        o.add("teachers", teachers);
        o.add("parents", new JsonArray());
        return o;
    }

    /** The class's groups under each subject the teacher teaches there (ClassGroupTeaBean). */
    private Object teacherGroups(Request r) throws ApiException {
        JsonObject c = classOf(r);
        JsonObject t = who(r, "teacherId", "uid");
        JsonArray out = new JsonArray();
        for (JsonElement s : Views.classBean(d, c, str(t, "uid")).getAsJsonArray("subjects")) {
            JsonObject subject = s.getAsJsonObject();
            JsonArray groups = new JsonArray();
            for (JsonElement g : Views.array(c, "groups")) {
                JsonObject bean = Views.groupBean(d, c, g.getAsJsonObject());
                bean.addProperty("subjectId", str(subject, "subjectId"));
                bean.addProperty("subjectName", str(subject, "subjectName"));
                bean.addProperty("teacherId", str(t, "uid"));
                groups.add(bean);
            }
            JsonObject o = new JsonObject();
            o.addProperty("subjectId", str(subject, "subjectId"));
            o.addProperty("subjectName", str(subject, "subjectName"));
            o.add("groups", groups);
            out.add(o);
        }
        return out;
    }

    /** The class's groups with their members, for a task of this subject (ClassGroupBean, the group chooser). */
    private Object subjectGroups(Request r) throws ApiException {
        JsonObject c = classOf(r);
        JsonArray out = new JsonArray();
        for (JsonElement g : Views.array(c, "groups")) {
            JsonObject bean = Views.groupBean(d, c, g.getAsJsonObject());
            bean.addProperty("subjectId", r.param("subjectId", ""));
            out.add(bean);
        }
        return out;
    }

    /** The groups the student is a member of (ClassGroupBean). */
    private Object studentGroups(Request r) throws ApiException {
        JsonObject s = who(r, "studentId", "uid");
        JsonArray out = new JsonArray();
        for (JsonObject c : d.classesOf(s)) {
            for (JsonElement g : Views.array(c, "groups")) {
                if (SchoolData.contains(g.getAsJsonObject().getAsJsonArray("members"), str(s, "uid"))) {
                    out.add(Views.groupBean(d, c, g.getAsJsonObject()));
                }
            }
        }
        return out;
    }

    private Object isHeadTeacher(Request r) throws ApiException {
        JsonObject c = classOf(r);
        JsonObject t = who(r, "teacherId", "uid");
        return str(d.object("headTeachers"), str(c, "classId")).equals(str(t, "uid"));
    }

    /** The students (userIds, comma separated uids) of a class this signed-in user heads. */
    private List<JsonObject> managedStudents(Request r) throws ApiException {
        JsonObject me = r.requireUser();
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.required("userIds").split(",")) {
            JsonObject s = d.user(id.trim());
            if (s == null) throw ApiException.failed("用户不存在");
            boolean heads = false;
            for (JsonObject c : d.classesOf(s)) {
                if (str(d.object("headTeachers"), str(c, "classId")).equals(str(me, "uid"))) heads = true;
            }
            if (!heads) throw ApiException.failed("只有班主任可以管理本班学生账号");
            out.add(s);
        }
        return out;
    }

    private Object setLocked(Request r, boolean lock) throws ApiException {
        for (JsonObject s : managedStudents(r)) s.addProperty("locked", lock);
        return "";
    }

    /** Gives each student a new random six-digit password; the passwords are the reply. */
    private Object initPasswords(Request r) throws ApiException {
        JsonArray out = new JsonArray();
        for (JsonObject s : managedStudents(r)) {
            String pwd = String.format("%06d", random.nextInt(1000000));
            s.addProperty("password", pwd);
            s.addProperty("passwordModified", false);
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(s, "uid"));
            o.addProperty("password", pwd);
            out.add(o);
        }
        return out;
    }

    /** personNo's card as userNo sees it (PersonCardBean); isFriend 1 friends, 2 asked, 0 not. */
    private Object personCard(Request r) throws ApiException {
        JsonObject p = byNo(r.required("personNo"));
        String me = r.param("userNo");
        JsonObject o = new JsonObject();
        o.addProperty("userId", str(p, "uid"));
        o.addProperty("userNo", str(p, "userNo"));
        o.addProperty("realName", str(p, "realName"));
        o.addProperty("headPath", head(r, p));
        o.addProperty("gender", str(p, "gender"));
        o.addProperty("birthday", str(p, "birthday"));
        o.addProperty("email", str(p, "email"));
        o.addProperty("orgName", str(d.object("school"), "schoolName"));
        o.addProperty("identityName", d.identity(p) == 1 ? "教师" : d.identity(p) == 2 ? "学生" : "用户");
        o.addProperty("isFriend", isFriend(me, str(p, "userNo")) ? "1"
                : request(me, str(p, "userNo")) != null ? "2" : "0");
        JsonArray classes = new JsonArray();
        for (JsonObject c : d.classesOf(p)) classes.add(Views.classBean(d, c, d.identity(p) == 1 ? str(p, "uid") : null));
        JsonArray subjects = new JsonArray();
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonElement c : classes) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subjects")) {
                seen.putIfAbsent(str(s.getAsJsonObject(), "subjectId"), s.getAsJsonObject());
            }
        }
        for (JsonObject s : seen.values()) subjects.add(s);
        if (d.identity(p) == 2) {
            o.add("stuClass", classes);
        } else {
            o.add("teachClass", classes);
            o.add("teachSubject", subjects);
        }
        return o;
    }

    /** The school's staff by role: "101" teachers, "104" administrators. */
    private Object schoolUsers(Request r) throws ApiException {
        String schoolId = r.param("schoolId");
        if (schoolId != null && !schoolId.equals(str(d.object("school"), "schoolId"))) {
            throw ApiException.failed("学校不存在");
        }
        JsonArray teachers = new JsonArray();
        JsonArray admins = new JsonArray();
        for (JsonElement e : d.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (d.identity(u) == 1) teachers.add(tableUser(r, u));
            if (d.identity(u) == 4) admins.add(tableUser(r, u));
        }
        JsonObject o = new JsonObject();
        o.add("101", teachers);
        o.add("104", admins);
        return o;
    }

    // ---------------------------------------------------------------- friends

    private boolean isFriend(String a, String b) {
        for (JsonObject f : d.findAll("friends", "userNo", a)) {
            if (str(f, "friendNo").equals(b)) return true;
        }
        return false;
    }

    /** The waiting request of asker to asked, or null. */
    private JsonObject request(String asker, String asked) {
        for (JsonObject q : d.findAll("friendRequests", "userNo", asker)) {
            if (str(q, "friendNo").equals(asked) && "1".equals(str(q, "state"))) return q;
        }
        return null;
    }

    private Object askFriend(Request r) throws ApiException {
        String me = str(byNo(r.required("userNo")), "userNo");
        String other = str(byNo(r.required("friendNo")), "userNo");
        if (me.equals(other)) throw ApiException.failed("不能添加自己为好友");
        if (isFriend(me, other)) throw ApiException.failed("对方已经是您的好友");
        JsonObject q = request(me, other);
        if (q == null) {
            q = new JsonObject();
            q.addProperty("userNo", me);
            q.addProperty("friendNo", other);
            q.addProperty("state", "1");
            d.array("friendRequests").add(q);
        }
        q.addProperty("personName", r.param("personName", ""));
        q.addProperty("msg", r.param("msg", ""));
        q.addProperty("createTime", SchoolData.now());
        return "";
    }

    /** The requests made to userNo (NewFriendMsgBean: friend = the asker). */
    private Object friendRequests(Request r) throws ApiException {
        String me = str(byNo(r.required("userNo")), "userNo");
        JsonArray out = new JsonArray();
        for (JsonObject q : d.findAll("friendRequests", "friendNo", me)) {
            JsonObject asker = d.userByKey(str(q, "userNo"));
            if (asker == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("friendNo", str(asker, "userNo"));
            o.addProperty("friendName", str(asker, "realName"));
            o.addProperty("friendHead", head(r, asker));
            o.addProperty("msg", str(q, "msg"));
            o.addProperty("state", str(q, "state"));
            out.add(o);
        }
        return out;
    }

    private Object agreeFriend(Request r) throws ApiException {
        String me = str(byNo(r.required("userNo")), "userNo");
        String asker = str(byNo(r.required("friendNo")), "userNo");
        JsonObject q = request(asker, me);
        if (q == null) throw ApiException.failed("好友请求不存在");
        q.addProperty("state", "0");
        for (String[] pair : new String[][]{{me, asker}, {asker, me}}) {
            if (!isFriend(pair[0], pair[1])) {
                JsonObject f = new JsonObject();
                f.addProperty("userNo", pair[0]);
                f.addProperty("friendNo", pair[1]);
                d.array("friends").add(f);
            }
        }
        return "";
    }

    private Object deleteRequest(Request r) throws ApiException {
        String me = r.required("userNo");
        String asker = r.required("friendNo");
        boolean removed = removeWhere("friendRequests", q -> str(q, "friendNo").equals(me) && str(q, "userNo").equals(asker));
        if (!removed) throw ApiException.failed("好友请求不存在");
        return "";
    }

    private Object removeFriend(Request r) throws ApiException {
        String me = r.required("userNo");
        String other = r.required("friendNo");
        boolean removed = removeWhere("friends", f -> (str(f, "userNo").equals(me) && str(f, "friendNo").equals(other))
                || (str(f, "userNo").equals(other) && str(f, "friendNo").equals(me)));
        if (!removed) throw ApiException.failed("对方不是您的好友");
        return "";
    }

    private Object friends(Request r) throws ApiException {
        String me = str(byNo(r.required("userNo")), "userNo");
        JsonArray out = new JsonArray();
        for (JsonObject f : d.findAll("friends", "userNo", me)) {
            JsonObject u = d.userByKey(str(f, "friendNo"));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("friendNo", str(u, "userNo"));
            o.addProperty("realName", str(u, "realName"));
            o.addProperty("head", head(r, u));
            out.add(o);
        }
        return out;
    }

    interface Test {
        boolean test(JsonObject o);
    }

    private boolean removeWhere(String section, Test t) {
        boolean removed = false;
        for (Iterator<JsonElement> it = d.array(section).iterator(); it.hasNext(); ) {
            if (t.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    // ---------------------------------------------------------------- chat groups

    private JsonObject group(Request r) throws ApiException {
        JsonObject g = d.find("imGroups", "otherGroupId", r.required("otherGroupId"));
        if (g == null) throw ApiException.failed("群组不存在");
        return g;
    }

    private JsonObject groupBean(Request r, JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("groupNo", str(g, "groupNo"));
        o.addProperty("otherGroupId", str(g, "otherGroupId"));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("groupNickName", str(g, "groupName"));
        o.addProperty("groupIcon", Views.link(r, str(g, "groupIcon")));
        o.addProperty("groupType", "1");
        o.addProperty("memberCount", String.valueOf(g.getAsJsonArray("members").size()));
        return o;
    }

    /** userNo's groups: those it created and those it was added to (AllGroupBean). */
    private Object groups(Request r) throws ApiException {
        String me = str(byNo(r.required("userNo")), "userNo");
        JsonArray created = new JsonArray();
        JsonArray added = new JsonArray();
        for (JsonElement e : d.array("imGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (me.equals(str(g, "groupOwnerId"))) {
                created.add(groupBean(r, g));
            } else if (SchoolData.contains(g.getAsJsonArray("members"), me)) {
                added.add(groupBean(r, g));
            }
        }
        JsonObject o = new JsonObject();
        o.add("createGroup", created);
        o.add("addGroup", added);
        return o;
    }

    /** The userNos of a JSON list of {memberId, ...}. */
    private List<String> memberIds(String json) throws ApiException {
        List<String> out = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                String id = str(e.getAsJsonObject(), "memberId");
                if (d.userByKey(id) == null) throw ApiException.failed("用户不存在");
                out.add(str(d.userByKey(id), "userNo"));
            }
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw ApiException.failed("成员格式不正确");
        }
        return out;
    }

    /** groupInfo = {groupName, members [{memberId, memberName}]}; the creator owns it. */
    private Object createGroup(Request r) throws ApiException {
        String me = str(byNo(r.required("userNo")), "userNo");
        JsonObject info;
        try {
            info = new JsonParser().parse(r.required("groupInfo")).getAsJsonObject();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw ApiException.failed("群组信息格式不正确");
        }
        JsonArray members = new JsonArray();
        members.add(me);
        for (String id : memberIds(info.has("members") ? info.get("members").toString() : "[]")) {
            if (!SchoolData.contains(members, id)) members.add(id);
        }
        if (members.size() < 3) throw ApiException.failed("群组至少需要三人");
        JsonObject g = new JsonObject();
        g.addProperty("groupNo", d.newId("G-"));
        g.addProperty("otherGroupId", d.newId("@TGS#"));
        g.addProperty("groupName", str(info, "groupName"));
        g.addProperty("groupIcon", "");
        g.addProperty("groupOwnerId", me);
        g.add("members", members);
        d.array("imGroups").add(g);
        return groupBean(r, g);
    }

    private JsonArray requireMember(JsonObject g, String userNo) throws ApiException {
        JsonArray members = g.getAsJsonArray("members");
        if (!SchoolData.contains(members, userNo)) throw ApiException.failed("您不在该群组中");
        return members;
    }

    /** The caller, named by userNo in the param "uid" (as the group screens send it) or by its token. */
    private String caller(Request r) throws ApiException {
        JsonObject u = d.userByKey(r.first("userNo", "uid"));
        if (u == null) u = r.requireUser();
        return str(u, "userNo");
    }

    private Object addMembers(Request r) throws ApiException {
        JsonObject g = group(r);
        JsonArray members = requireMember(g, caller(r));
        for (String id : memberIds(r.required("addMembers"))) {
            if (!SchoolData.contains(members, id)) members.add(id);
        }
        return groupBean(r, g);
    }

    private Object deleteMembers(Request r) throws ApiException {
        JsonObject g = group(r);
        if (!str(g, "groupOwnerId").equals(caller(r))) throw ApiException.failed("只有群主可以删除成员");
        List<String> gone = memberIds(r.required("deleteMembers"));
        if (gone.contains(str(g, "groupOwnerId"))) throw ApiException.failed("不能删除群主");
        for (Iterator<JsonElement> it = g.getAsJsonArray("members").iterator(); it.hasNext(); ) {
            if (gone.contains(it.next().getAsString())) it.remove();
        }
        return groupBean(r, g);
    }

    private Object groupDetail(Request r) throws ApiException {
        JsonObject g = group(r);
        JsonObject o = groupBean(r, g);
        o.addProperty("groupId", str(g, "groupNo"));
        o.addProperty("groupOwnerId", str(g, "groupOwnerId"));
        JsonArray members = new JsonArray();
        int sort = 0;
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject u = d.userByKey(e.getAsString());
            if (u == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("memberId", str(u, "userNo"));
            m.addProperty("memberName", str(u, "realName"));
            m.addProperty("memberHead", head(r, u));
            m.addProperty("sort", String.valueOf(++sort));
            members.add(m);
        }
        o.add("members", members);
        return o;
    }

    private Object renameGroup(Request r) throws ApiException {
        JsonObject g = group(r);
        requireMember(g, caller(r));
        g.addProperty("groupName", r.required("newGroupName"));
        return groupBean(r, g);
    }

    private Object groupHead(Request r) throws ApiException {
        JsonObject g = group(r);
        requireMember(g, caller(r));
        if (r.files.isEmpty()) throw ApiException.failed("缺少图片");
        Request.Part p = r.files.get(0);
        g.addProperty("groupIcon", d.putFile(p.fileName, p.contentType, p.bytes));
        return Views.link(r, str(g, "groupIcon"));
    }

    /** A member leaves; when the owner leaves the group is dissolved. */
    private Object quitGroup(Request r) throws ApiException {
        JsonObject g = group(r);
        String me = caller(r);
        JsonArray members = requireMember(g, me);
        if (me.equals(str(g, "groupOwnerId"))) {
            d.array("imGroups").remove(g);
            return "";
        }
        for (Iterator<JsonElement> it = members.iterator(); it.hasNext(); ) {
            if (it.next().getAsString().equals(me)) it.remove();
        }
        return "";
    }

    private Object joinGroup(Request r) throws ApiException {
        JsonObject g = group(r);
        String me = caller(r);
        JsonArray members = g.getAsJsonArray("members");
        if (SchoolData.contains(members, me)) throw new ApiException("2002", "您已在该群组中");
        members.add(me);
        return groupBean(r, g);
    }
}
