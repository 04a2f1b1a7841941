/* Part of the stand-in school server (stubs/server): the school year, classes, subjects and the home screens' lists. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The school's structure as the home screens read it: the current school year, the teacher's
 * subjects + books and classes, the student's subjects + books and class, the banners, the
 * question basket.
 */
final class SchoolApi {

    private final SchoolData d;

    private SchoolApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        SchoolApi a = new SchoolApi(d);
        s.route("v1/studydate/current", r -> a.locked(() -> d.object("studyYear").deepCopy()));
        s.route("v1/school/studydate/list", r -> a.locked(() -> d.array("studyYears").deepCopy()));
        s.route("v1/teacher/subject/material/list", a::teacherSubjects);
        s.route("v1/teacher/class/tree", r -> a.classTree(r, "teacherId"));
        s.route("v1/student/class/tree", r -> a.classTree(r, "studentId"));
        s.route("v1/student/subject/material/tree", a::studentSubjects);
        s.route("api/edu/getTeachSubjectTree", a::teachSubjectTree);
        s.route("api/edu/getTeachSubjectTreeByYear", a::teachSubjectTree);
        s.route("api/edu/getTeachSubjectTreeByYearAndClass", a::teachSubjectTree);
        s.route("api/activity/list", a::activities);
        s.route("external/getQuestionCart.api", a::questionCart);
    }

    interface Body {
        Object get() throws ApiException;
    }

    private Object locked(Body b) throws ApiException {
        synchronized (d) {
            return b.get();
        }
    }

    /** The user a call is about: the parameter named, else the signed-in user. */
    private JsonObject who(Request r, String... names) throws ApiException {
        JsonObject u = d.user(r.first(names));
        if (u == null) u = r.user;
        if (u == null) throw ApiException.failed("用户不存在");
        return u;
    }

    /** The teacher's subjects, one per taught subject and book (GiveLessonsSubjectBean). */
    private Object teacherSubjects(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = who(r, "teacherId", "uid", "userId");
            Map<String, JsonObject> unique = new LinkedHashMap<>();
            for (JsonObject teaching : d.findAllTeaching(str(t, "uid"), null)) {
                unique.putIfAbsent(str(teaching, "subjectId") + "/" + str(teaching, "bookId"), teaching);
            }
            JsonArray out = new JsonArray();
            for (JsonObject teaching : unique.values()) out.add(Views.giveLessonsSubject(d, teaching));
            return out;
        }
    }

    /** The school and the user's classes with groups and subjects (UserInfoBean). */
    private Object classTree(Request r, String param) throws ApiException {
        synchronized (d) {
            return Views.userInfo(d, who(r, param, "uid", "userId"));
        }
    }

    private Object studentSubjects(Request r) throws ApiException {
        synchronized (d) {
            return Views.teaGiveLessons(d, d.teachingForStudent(who(r, "studentId", "uid", "userId")));
        }
    }

    /** The subjects and books a teacher teaches (a student: learns), optionally in one class. */
    private Object teachSubjectTree(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = who(r, "uid", "teacherId", "userId");
            List<JsonObject> teaching = d.identity(u) == 2 ? d.teachingForStudent(u) : d.findAllTeaching(str(u, "uid"), null);
            String classId = r.param("classId");
            if (classId != null) {
                List<JsonObject> inClass = new ArrayList<>();
                for (JsonObject t : teaching) if (classId.equals(str(t, "classId"))) inClass.add(t);
                teaching = inClass;
            }
            return Views.teaGiveLessons(d, teaching);
        }
    }

    /** Banners for this device type (1 phone, 2 pad) and identity (ImageMainBean). */
    private Object activities(Request r) {
        synchronized (d) {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.array("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (r.param("activityType") != null && !SchoolData.contains(a.getAsJsonArray("activityType"), r.param("activityType"))) continue;
                if (r.param("userIdentity") != null && !SchoolData.contains(a.getAsJsonArray("userIdentity"), r.param("userIdentity"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("activityId", str(a, "activityId"));
                o.addProperty("activityName", str(a, "activityName"));
                o.addProperty("activityImgPath", Views.link(r, str(a, "activityImgPath")));
                o.addProperty("activityImgUrl", Views.link(r, str(a, "activityImgUrl")));
                out.add(o);
            }
            return out;
        }
    }

    /** The teacher's question basket (QuestionBasketBean); empty ("") when none was saved. */
    private Object questionCart(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = who(r, "userId", "uid");
            JsonElement cart = d.object("questionCarts").get(str(u, "uid"));
            return cart == null ? "" : cart.deepCopy();
        }
    }
}
