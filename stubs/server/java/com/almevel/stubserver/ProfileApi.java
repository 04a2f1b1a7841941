/* Part of the stand-in school server (stubs/server): points, school years, teaching setup and the pickers' teaching history. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The user's points (section "points": userId, event, point, createTime) and their ranking; the
 * school years a user can pick; the teacher's taught subjects and classes (section "teaching",
 * an entry with an empty classId being a subject taught in no class yet) and what may be added
 * (phases, subjects, editions, books, grades, classes). A downloaded resource earns points
 * (api/resource/sendPointMsg, registered after ResourceApi's).
 */
final class ProfileApi {

    /** Points a user earns for downloading a resource (api/resource/sendPointMsg). */
    static final int DOWNLOAD_POINTS = 2;

    private final SchoolData d;

    private ProfileApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        ProfileApi a = new ProfileApi(d);
        s.route("api/UserPointRule/getUserPointItem.do", a::pointItems);
        s.route("api/UserPointRule/queryUserPointRank.do", a::pointRank);
        s.route("api/resource/sendPointMsg", a::sendPoint);
        for (String p : new String[]{"api/edu/getTeachStudyYear", "api/edu/getStudentStudyYear",
                "api/edu/getTeachStudyYearByClass", "api/edu/getTeachStudyYearBySubject"}) {
            s.route(p, r -> a.studyYears());
        }
        s.route("v1/teacher/subject/material/delete", a::deleteSubject);
        s.route("v1/teacher/subject/material/isMajor", a::setMajor);
        s.route("v1/teacher/subject/material/add", a::addSubject);
        s.route("v1/school/phase/list", r -> a.locked(() -> d.array("phases").deepCopy()));
        s.route("v1/metadata/phase/list", r -> a.locked(() -> d.array("phases").deepCopy()));
        s.route("v1/phase/subject/list", a::phaseSubjects);
        s.route("v1/phase/subject/edition/list", a::editions);
        s.route("v1/phase/subject/edition/book/list", a::books);
        s.route("v1/teacher/class/material/list", a::teachClasses);
        s.route("v1/teacher/class/material/delete", a::deleteTeachClass);
        s.route("v1/teacher/class/material/add", a::addTeachClass);
        s.route("v1/school/grade/list", r -> a.locked(() -> d.array("grades").deepCopy()));
        s.route("v1/grade/class/list", a::gradeClasses);
        s.route("v1/teacher/subject/list", a::teacherSubjectList);
        s.route("v1/teacher/subject/book/list", a::teacherBooks);
        s.route("external/teachSubjectHistory.api", a::teachHistory);
        s.route("external/teachSubjectDetailHistory", a::teachHistory);
    }

    interface Body {
        Object get() throws ApiException;
    }

    private Object locked(Body b) throws ApiException {
        synchronized (d) {
            return b.get();
        }
    }

    private JsonObject who(Request r, String... names) throws ApiException {
        JsonObject u = d.user(r.first(names));
        if (u == null) u = r.user;
        if (u == null) throw ApiException.failed("用户不存在");
        return u;
    }

    // ---------------------------------------------------------------- points

    /** The user's point history, newest first, one page (ScoreListBean). */
    private Object pointItems(Request r) throws ApiException {
        synchronized (d) {
            String uid = str(who(r, "userId", "uid"), "uid");
            List<JsonObject> mine = d.findAll("points", "userId", uid);
            mine.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
            int size = Math.max(1, r.intParam("pageSize", 10));
            int from = (Math.max(1, r.intParam("pageNum", 1)) - 1) * size;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("createTime", str(mine.get(i), "createTime"));
                o.addProperty("event", str(mine.get(i), "event"));
                o.addProperty("point", mine.get(i).get("point").getAsInt());
                rows.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("rows", rows);
            out.addProperty("total", mine.size());
            return out;
        }
    }

    /**
     * The ranking (ScoreBoardListBean): areaId 1 ranks the area, 2 the school; type 1 counts all
     * points of the current period, 2 those of the last seven days. pointRanking is the caller's
     * place (null when the caller has no points counted), user carries the caller's total.
     */
    private Object pointRank(Request r) throws ApiException {
        synchronized (d) {
            JsonObject me = who(r, "userId", "uid");
            boolean sevenDays = "2".equals(r.param("type"));
            long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
            Map<String, Integer> totals = new LinkedHashMap<>();
            int myTotal = 0;
            for (JsonElement e : d.array("points")) {
                JsonObject p = e.getAsJsonObject();
                int point = p.get("point").getAsInt();
                if (str(p, "userId").equals(str(me, "uid"))) myTotal += point;
                if (sevenDays && time(str(p, "createTime")) < since) continue;
                totals.merge(str(p, "userId"), point, Integer::sum);
            }
            List<Map.Entry<String, Integer>> order = new ArrayList<>(totals.entrySet());
            order.sort((x, y) -> y.getValue() - x.getValue());
            String schoolName = str(d.object("school"), "schoolName");
            String areaName = str(d.object("school"), "areaName");
            JsonArray rank = new JsonArray();
            JsonObject mine = null;
            int row = 0;
            for (Map.Entry<String, Integer> en : order) {
                JsonObject u = d.user(en.getKey());
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("rowNum", ++row);
                o.addProperty("currPoint", en.getValue());
                o.addProperty("personName", str(u, "realName"));
                o.addProperty("schoolName", schoolName);
                o.addProperty("areaName", areaName);
                rank.add(o);
                if (en.getKey().equals(str(me, "uid"))) mine = o;
            }
            JsonObject user = new JsonObject();
            user.addProperty("currPoint", myTotal);
            user.addProperty("personName", str(me, "realName"));
            JsonObject out = new JsonObject();
            out.add("pointRank", rank);
            out.add("pointRanking", mine == null ? null : mine.deepCopy());
            out.add("user", user);
            return out;
        }
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A downloaded resource earns the user points once per resource. */
    private Object sendPoint(Request r) throws ApiException {
        synchronized (d) {
            String uid = str(who(r, "userId", "uid"), "uid");
            String resId = r.required("resId");
            for (JsonObject p : d.findAll("points", "userId", uid)) {
                if (resId.equals(str(p, "resId"))) return "";
            }
            JsonObject p = new JsonObject();
            p.addProperty("userId", uid);
            p.addProperty("resId", resId);
            p.addProperty("event", "下载资源");
            p.addProperty("point", DOWNLOAD_POINTS);
            p.addProperty("createTime", SchoolData.now());
            d.array("points").add(p);
            return "";
        }
    }

    // ---------------------------------------------------------------- school years

    private Object studyYears() {
        synchronized (d) {
            return d.array("studyYears").deepCopy();
        }
    }

    // ---------------------------------------------------------------- teaching subjects

    private List<JsonObject> teachingOf(String teacherId) {
        return d.findAll("teaching", "teacherId", teacherId);
    }

    /** The teacher's entry with this id (teachSubjectId / teachClassId), or a failure. */
    private JsonObject entry(String teacherId, String id) throws ApiException {
        for (JsonObject t : teachingOf(teacherId)) {
            if (str(t, "teachSubjectId").equals(id)) return t;
        }
        throw ApiException.failed("授课信息不存在");
    }

    private static boolean sameBook(JsonObject a, JsonObject b) {
        return str(a, "subjectId").equals(str(b, "subjectId")) && str(a, "bookId").equals(str(b, "bookId"));
    }

    /** Stops teaching a subject's book: every class entry of it goes. */
    private Object deleteSubject(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = str(who(r, "teacherId", "uid"), "uid");
            JsonObject gone = entry(teacherId, r.required("teachSubjectId"));
            for (Iterator<JsonElement> it = d.array("teaching").iterator(); it.hasNext(); ) {
                JsonObject t = it.next().getAsJsonObject();
                if (str(t, "teacherId").equals(teacherId) && sameBook(t, gone)) it.remove();
            }
            return "";
        }
    }

    /** Makes this subject's book the teacher's main one (only one is). */
    private Object setMajor(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = str(who(r, "teacherId", "uid"), "uid");
            JsonObject major = entry(teacherId, r.required("teachSubjectId"));
            for (JsonObject t : teachingOf(teacherId)) t.addProperty("isMajor", sameBook(t, major) ? "1" : "0");
            return "";
        }
    }

    private Object addSubject(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = str(who(r, "teacherId", "uid"), "uid");
            JsonObject book = d.find("books", "bookId", r.required("bookId"));
            if (book == null || !str(book, "subjectId").equals(r.param("subjectId"))) throw ApiException.failed("教材不存在");
            JsonObject t = newEntry(teacherId, "", book);
            for (JsonObject o : teachingOf(teacherId)) {
                if (sameBook(o, t)) throw ApiException.failed("该教材已添加");
            }
            if (teachingOf(teacherId).isEmpty()) t.addProperty("isMajor", "1");
            d.array("teaching").add(t);
            return "";
        }
    }

    private JsonObject newEntry(String teacherId, String classId, JsonObject book) {
        JsonObject t = new JsonObject();
        t.addProperty("teachSubjectId", d.newId("TS-"));
        t.addProperty("teacherId", teacherId);
        t.addProperty("classId", classId);
        t.addProperty("subjectId", str(book, "subjectId"));
        t.addProperty("bookId", str(book, "bookId"));
        t.addProperty("isMajor", "0");
        return t;
    }

    private static void addUnique(JsonArray out, Map<String, Boolean> seen, String key, JsonObject o) {
        if (seen.put(key, true) == null) out.add(o);
    }

    /** The subjects with books in a phase (SubjectByGrade). */
    private Object phaseSubjects(Request r) throws ApiException {
        synchronized (d) {
            String phase = r.required("phaseCode");
            JsonArray out = new JsonArray();
            Map<String, Boolean> seen = new LinkedHashMap<>();
            for (JsonObject b : d.findAll("books", "studyPhase", phase)) {
                addUnique(out, seen, str(b, "subjectId"), subjectBean(str(b, "subjectId")));
            }
            return out;
        }
    }

    private JsonObject subjectBean(String subjectId) {
        JsonObject o = new JsonObject();
        o.addProperty("subjectId", subjectId);
        o.addProperty("schoolSubjectId", subjectId);
        o.addProperty("subjectName", str(d.find("subjects", "subjectId", subjectId), "subjectName"));
        return o;
    }

    private List<JsonObject> booksOf(String phase, String subjectId, String editionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : d.findAll("books", "subjectId", subjectId)) {
            if (phase != null && !phase.equals(str(b, "studyPhase"))) continue;
            if (editionId != null && !editionId.equals(str(b, "editionId"))) continue;
            out.add(b);
        }
        return out;
    }

    /** The editions of a subject's books in a phase (BradeBookEdition). */
    private Object editions(Request r) throws ApiException {
        synchronized (d) {
            JsonArray out = new JsonArray();
            Map<String, Boolean> seen = new LinkedHashMap<>();
            for (JsonObject b : booksOf(r.param("phaseCode"), r.required("subjectId"), null)) {
                JsonObject o = new JsonObject();
                o.addProperty("editionId", str(b, "editionId"));
                o.addProperty("editionName", str(b, "editionName"));
                addUnique(out, seen, str(b, "editionId"), o);
            }
            return out;
        }
    }

    /** The books of a subject and edition in a phase (GradeBook). */
    private Object books(Request r) throws ApiException {
        synchronized (d) {
            JsonArray out = new JsonArray();
            for (JsonObject b : booksOf(r.param("phaseCode"), r.required("subjectId"), r.required("editionId"))) {
                out.add(bookBean(b));
            }
            return out;
        }
    }

    private static JsonObject bookBean(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("bookId", str(b, "bookId"));
        o.addProperty("bookName", str(b, "bookName"));
        return o;
    }

    // ---------------------------------------------------------------- taught classes

    /** The teacher's classes with subject and book (GiveLessonsClassBean), one per entry with a class. */
    private Object teachClasses(Request r) throws ApiException {
        synchronized (d) {
            JsonArray out = new JsonArray();
            for (JsonObject t : teachingOf(str(who(r, "teacherId", "uid"), "uid"))) {
                JsonObject c = d.find("classes", "classId", str(t, "classId"));
                if (c == null) continue;
                JsonObject book = d.find("books", "bookId", str(t, "bookId"));
                JsonObject o = new JsonObject();
                o.addProperty("teachClassId", str(t, "teachSubjectId"));
                o.addProperty("classId", str(c, "classId"));
                o.addProperty("className", str(c, "className"));
                o.addProperty("subjectId", str(t, "subjectId"));
                o.addProperty("subjectName", str(d.find("subjects", "subjectId", str(t, "subjectId")), "subjectName"));
                o.addProperty("bookName", str(book, "bookName"));
                o.addProperty("bvName", str(book, "editionName"));
                o.addProperty("studyPeriod", str(book, "studyPeriod"));
                o.addProperty("studyPhase", str(book, "studyPhase"));
                out.add(o);
            }
            return out;
        }
    }

    /** Stops teaching a class; the subject's book stays among the teacher's subjects. */
    private Object deleteTeachClass(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = str(who(r, "teacherId", "uid"), "uid");
            JsonObject t = entry(teacherId, r.required("teachClassId"));
            boolean last = true;
            for (JsonObject o : teachingOf(teacherId)) {
                if (o != t && sameBook(o, t)) last = false;
            }
            if (last) {
                t.addProperty("classId", "");
            } else {
                d.array("teaching").remove(t);
            }
            return "";
        }
    }

    /** Teaches a subject's book in the classes of classListStr ([{classId, className}]). */
    private Object addTeachClass(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = str(who(r, "teacherId", "uid"), "uid");
            JsonObject book = d.find("books", "bookId", r.required("bookId"));
            if (book == null || !str(book, "subjectId").equals(r.param("subjectId"))) throw ApiException.failed("教材不存在");
            JsonElement list = new JsonParser().parse(r.required("classListStr"));
            if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) throw ApiException.failed("请选择班级");
            for (JsonElement e : list.getAsJsonArray()) {
                String classId = str(e.getAsJsonObject(), "classId");
                if (d.find("classes", "classId", classId) == null) throw ApiException.failed("班级不存在");
                JsonObject t = newEntry(teacherId, classId, book);
                JsonObject free = null;
                boolean taught = false;
                for (JsonObject o : teachingOf(teacherId)) {
                    if (!sameBook(o, t)) continue;
                    if (str(o, "classId").isEmpty()) free = o;
                    if (classId.equals(str(o, "classId"))) taught = true;
                }
                if (taught) continue;
                if (free != null) {
                    free.addProperty("classId", classId);
                } else {
                    d.array("teaching").add(t);
                }
            }
            return "";
        }
    }

    /** The classes of a grade (ClassByGrade); the nickname is the class name without the grade's. */
    private Object gradeClasses(Request r) throws ApiException {
        synchronized (d) {
            JsonObject grade = d.find("grades", "gradeId", r.required("gradeId"));
            JsonArray out = new JsonArray();
            for (JsonObject c : d.findAll("classes", "gradeId", str(grade, "gradeId"))) {
                String gradeName = str(grade, "gradeName");
                String name = str(c, "className");
                JsonObject o = new JsonObject();
                o.addProperty("classId", str(c, "classId"));
                o.addProperty("classCode", str(c, "classId"));
                o.addProperty("className", name);
                o.addProperty("classNickName", name.startsWith(gradeName) ? name.substring(gradeName.length()) : name);
                o.addProperty("gradeName", gradeName);
                out.add(o);
            }
            return out;
        }
    }

    /** The subjects the teacher teaches (SubjectByGrade). */
    private Object teacherSubjectList(Request r) throws ApiException {
        synchronized (d) {
            JsonArray out = new JsonArray();
            Map<String, Boolean> seen = new LinkedHashMap<>();
            for (JsonObject t : teachingOf(str(who(r, "teacherId", "uid"), "uid"))) {
                addUnique(out, seen, str(t, "subjectId"), subjectBean(str(t, "subjectId")));
            }
            return out;
        }
    }

    /** The teacher's books of one subject (GradeBook). */
    private Object teacherBooks(Request r) throws ApiException {
        synchronized (d) {
            String subjectId = r.required("subjectId");
            JsonArray out = new JsonArray();
            Map<String, Boolean> seen = new LinkedHashMap<>();
            for (JsonObject t : teachingOf(str(who(r, "teacherId", "uid"), "uid"))) {
                if (!subjectId.equals(str(t, "subjectId"))) continue;
                JsonObject b = d.find("books", "bookId", str(t, "bookId"));
                if (b != null) addUnique(out, seen, str(b, "bookId"), bookBean(b));
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- picker history

    /** The subjects and books the user taught (TeaGiveLessons), for the pickers' history. */
    private Object teachHistory(Request r) throws ApiException {
        synchronized (d) {
            JsonObject u = who(r, "userId", "uid");
            return Views.teaGiveLessons(d, d.identity(u) == 2 ? d.teachingForStudent(u) : teachingOf(str(u, "uid")));
        }
    }
}
