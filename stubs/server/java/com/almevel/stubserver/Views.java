/* Part of the stand-in school server (stubs/server): the school's records in the shapes the app's beans read. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.almevel.stubserver.SchoolData.str;

/**
 * Builds reply objects with the field names of the app's beans (Gson maps them by field name):
 * User (+ identity, teacherInfo/studentInfo = UserInfoBean), ClassesBean (+ ClassGroupBean,
 * SubjectsBean), GiveLessonsSubjectBean, TeaGiveLessons (+ TeachingMaterialBean).
 */
public final class Views {

    private Views() {
    }

    /** A stored path (files/...) made a full link on the server the app reached; others unchanged. */
    public static String link(Request req, String value) {
        return value != null && value.startsWith("files/") ? req.baseUrl + value : value;
    }

    /** A question's audio attachments (files/...) as the app's ResQuestionListBean.Attach list. */
    public static JsonArray attachments(Request req, JsonObject q) {
        JsonArray out = new JsonArray();
        for (JsonElement f : array(q, "attachments")) {
            JsonObject a = new JsonObject();
            a.addProperty("url", link(req, f.getAsString()));
            a.addProperty("fileName", f.getAsString().substring(f.getAsString().lastIndexOf('/') + 1));
            out.add(a);
        }
        return out;
    }

    /** The logged-in user as api/login answers it (the app's User bean). */
    public static JsonObject user(SchoolData d, JsonObject u, Request req) {
        int identity = d.identity(u);
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("userNo", str(u, "userNo"));
        o.addProperty("userName", str(u, "userName"));
        o.addProperty("realName", str(u, "realName"));
        o.addProperty("head", link(req, str(u, "head")));
        o.addProperty("mobile", str(u, "mobile"));
        o.addProperty("email", str(u, "email"));
        o.addProperty("gender", str(u, "gender"));
        o.addProperty("birthday", str(u, "birthday"));
        o.addProperty("token", d.token(u));
        o.addProperty("usersig", SchoolData.md5("usersig:" + str(u, "userNo")));
        JsonObject id = new JsonObject();
        id.addProperty("identity", identity);
        id.addProperty("identityString", String.valueOf(identity));
        id.addProperty("identityName", identity == 1 ? "教师" : identity == 2 ? "学生" : "用户");
        o.add("identity", id);
        o.addProperty("isTeacher", identity == 1);
        o.addProperty("isStudent", identity == 2);
        JsonObject info = userInfo(d, u);
        if (identity == 2) {
            o.add("studentInfo", info);
        } else {
            o.add("teacherInfo", info);
        }
        o.addProperty("appWelcome", link(req, str(d.object("school"), "appWelcome")));
        o.addProperty("appWelcomeLink", str(d.object("school"), "appWelcomeLink"));
        return o;
    }

    /** The app's UserInfoBean: the school and the user's classes. */
    public static JsonObject userInfo(SchoolData d, JsonObject u) {
        JsonObject school = d.object("school");
        JsonObject o = new JsonObject();
        o.addProperty("schoolId", str(school, "schoolId"));
        o.addProperty("schoolName", str(school, "schoolName"));
        JsonArray classes = new JsonArray();
        for (JsonObject c : d.classesOf(u)) {
            classes.add(classBean(d, c, d.identity(u) == 1 ? str(u, "uid") : null));
        }
        o.add("classes", classes);
        return o;
    }

    /** The app's ClassesBean; subjects are those this teacher teaches there (all when teacherId is null). */
    public static JsonObject classBean(SchoolData d, JsonObject c, String teacherId) {
        JsonObject o = new JsonObject();
        String classId = str(c, "classId");
        o.addProperty("classId", classId);
        o.addProperty("className", str(c, "className"));
        o.addProperty("gradeId", str(c, "gradeId"));
        o.addProperty("gradeCode", str(c, "gradeCode"));
        o.addProperty("gradeClassName", str(c, "gradeClassName"));
        JsonArray students = c.getAsJsonArray("students");
        o.addProperty("studentCount", String.valueOf(students == null ? 0 : students.size()));
        JsonArray groups = new JsonArray();
        for (JsonElement g : array(c, "groups")) {
            groups.add(groupBean(d, c, g.getAsJsonObject()));
        }
        o.add("groupInfo", groups);
        JsonArray subjects = new JsonArray();
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        List<JsonObject> teaching = teacherId == null ? d.findAll("teaching", "classId", classId)
                : d.findAllTeaching(teacherId, classId);
        for (JsonObject t : teaching) {
            String subjectId = str(t, "subjectId");
            if (seen.containsKey(subjectId)) continue;
            JsonObject s = new JsonObject();
            s.addProperty("subjectId", subjectId);
            s.addProperty("subjectName", str(d.find("subjects", "subjectId", subjectId), "subjectName"));
            s.addProperty("schoolSubjectId", str(t, "teachSubjectId"));
            seen.put(subjectId, s);
            subjects.add(s);
        }
        o.add("subjects", subjects);
        return o;
    }

    /** The app's ClassGroupBean with its members. */
    public static JsonObject groupBean(SchoolData d, JsonObject c, JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", str(g, "groupId"));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("classId", str(c, "classId"));
        o.addProperty("studyYear", str(d.object("studyYear"), "studyYear"));
        JsonArray members = new JsonArray();
        for (JsonElement m : array(g, "members")) {
            JsonObject s = d.user(m.getAsString());
            if (s == null) continue;
            JsonObject mo = new JsonObject();
            mo.addProperty("groupId", str(g, "groupId"));
            mo.addProperty("studentId", str(s, "uid"));
            mo.addProperty("userNo", str(s, "userNo"));
            mo.addProperty("personName", str(s, "realName"));
            mo.addProperty("pinyName", str(s, "pinyName"));
            mo.addProperty("userHead", str(s, "head"));
            mo.addProperty("leader", str(s, "uid").equals(str(g, "leader")));
            members.add(mo);
        }
        o.add("members", members);
        o.addProperty("totalMembers", members.size());
        return o;
    }

    /** One taught subject with its book, as the app's GiveLessonsSubjectBean. */
    public static JsonObject giveLessonsSubject(SchoolData d, JsonObject teaching) {
        JsonObject book = d.find("books", "bookId", str(teaching, "bookId"));
        JsonObject o = new JsonObject();
        o.addProperty("teachSubjectId", str(teaching, "teachSubjectId"));
        o.addProperty("subjectId", str(teaching, "subjectId"));
        o.addProperty("subjectName", str(d.find("subjects", "subjectId", str(teaching, "subjectId")), "subjectName"));
        o.addProperty("bookId", str(book, "bookId"));
        o.addProperty("bookName", str(book, "bookName"));
        o.addProperty("editionName", str(book, "editionName"));
        o.addProperty("isMajor", str(teaching, "isMajor"));
        o.addProperty("studyPeriod", str(book, "studyPeriod"));
        o.addProperty("studyPhase", str(book, "studyPhase"));
        o.addProperty("studyPhaseName", str(d.find("phases", "phaseCode", str(book, "studyPhase")), "phaseName"));
        return o;
    }

    /** Subjects with their books, as the app's TeaGiveLessons list, from teaching entries. */
    public static JsonArray teaGiveLessons(SchoolData d, List<JsonObject> teaching) {
        Map<String, JsonObject> bySubject = new LinkedHashMap<>();
        Map<String, Boolean> books = new LinkedHashMap<>();
        for (JsonObject t : teaching) {
            String subjectId = str(t, "subjectId");
            JsonObject book = d.find("books", "bookId", str(t, "bookId"));
            JsonObject lesson = bySubject.get(subjectId);
            if (lesson == null) {
                lesson = new JsonObject();
                String phase = str(book, "studyPhase");
                String phaseName = str(d.find("phases", "phaseCode", phase), "phaseName");
                lesson.addProperty("subjectId", subjectId);
                lesson.addProperty("subjectName", str(d.find("subjects", "subjectId", subjectId), "subjectName"));
                lesson.addProperty("studyPhase", phase);
                lesson.addProperty("studyPhaseName", phaseName);
                lesson.addProperty("phaseCode", phase);
                lesson.addProperty("phaseCodeName", phaseName);
                lesson.add("teachingMaterial", new JsonArray());
                bySubject.put(subjectId, lesson);
            }
            if (book == null || books.put(subjectId + "/" + str(book, "bookId"), true) != null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("bookId", str(book, "bookId"));
            m.addProperty("bookName", str(book, "bookName"));
            m.addProperty("editionName", str(book, "editionName"));
            m.addProperty("isMajor", str(t, "isMajor"));
            m.addProperty("isWholeBook", "1");
            m.addProperty("studyPeriod", str(book, "studyPeriod"));
            m.addProperty("studyYear", str(d.object("studyYear"), "studyYear"));
            lesson.getAsJsonArray("teachingMaterial").add(m);
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : bySubject.values()) out.add(l);
        return out;
    }

    static JsonArray array(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
