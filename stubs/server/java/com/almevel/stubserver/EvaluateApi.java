/* Part of the stand-in school server (stubs/server): classroom evaluation (the evaluate server) and class records. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The evaluate server, the class records (api/lanclass/teaching) and the task reports of the class
 * report screens (rank of a task, a student's analysis), counted from TaskApi's taskAnswers. Sections:
 * <pre>
 *   commentParents  [{categoryId, categoryName}]                      the points an item is about
 *   commentItems    [{teacherCommentId, teacherId, classId, subjectId, commentType ("001" praise,
 *                     "002" to improve), commentName, score (1..5, without sign), categoryId,
 *                     commentImage, sort}]                             a teacher's items per class + subject
 *   evaluations     [{evaluateId, historyId, teacherId, classId, subjectId, teacherCommentId,
 *                     commentName, commentType, commentImage, score (signed), studentId or groupId,
 *                     time | daysAgo}]                                 given in class (from the teacher PC)
 *   classHistories  [{historyId, teacherId, classId, subjectId, bookId, chapterId, chapterName,
 *                     lessonName, lessonPeriodName, daysAgo | date, startClock, endClock, onLineCount,
 *                     nameCount, interactionCount, toolsCount, operations:[ClassRecordHistoryDetailsBean]}]
 * </pre>
 * Seeded rows may give daysAgo instead of a date: they are dated that many days before the server
 * started. The time filter timeType is 0 today, 1 this week, 2 last week, 3 this month, 4 this term
 * (September-January, February-August); none: all.
 */
final class EvaluateApi {

    static final String PRAISE = "001";
    static final String IMPROVE = "002";
    private static final int PAGE_SIZE = 10;

    private final SchoolData d;

    private EvaluateApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        EvaluateApi a = new EvaluateApi(d);
        a.dateSeeded();
        s.route("api/edu/getTeachClassListBySubjectId", r -> a.locked(() -> a.classesBySubject(r)));
        s.route("evaluate/base/getParents", r -> a.locked(() -> d.array("commentParents").deepCopy()));
        s.route("evaluate/api/teacher/getComments", r -> a.locked(() -> a.comments(r)));
        s.route("evaluate/api/teacher/createComment", r -> a.locked(() -> a.create(r)));
        s.route("evaluate/api/teacher/sortComment", r -> a.locked(() -> a.sort(r)));
        s.route("evaluate/api/teacher/deleteComment", r -> a.locked(() -> a.delete(r)));
        s.route("evaluate/api/teacher/syncComment", r -> a.locked(() -> a.sync(r)));
        s.route("evaluate/api/teacher/getTeacherCommentInfo", r -> a.locked(() -> a.classInfo(r)));
        s.route("evaluate/api/teacher/getRollByStudent", r -> a.locked(() -> a.byStudent(r)));
        s.route("evaluate/api/teacher/getRollByType", r -> a.locked(() -> a.byType(r)));
        s.route("evaluate/api/teacher/getRollByGroup", r -> a.locked(() -> a.byGroup(r)));
        s.route("evaluate/api/teacher/getTeacherCommentScore", r -> a.locked(() -> a.teacherScore(r)));
        s.route("evaluate/api/teacher/getHistoryDetail", r -> a.locked(() -> a.historyDetail(r, null)));
        s.route("evaluate/pc/student/getHistoryDetail", r -> a.locked(() -> a.historyDetail(r, r.requireUser())));
        s.route("evaluate/api/student/getStudentComment", r -> a.locked(() -> a.studentInfo(r)));
        s.route("evaluate/api/student/getStudentSubjectCommentScore", r -> a.locked(() -> a.studentSubjects(r)));
        s.route("evaluate/api/student/getStudentCommentsBySubjectId", r -> a.locked(() -> a.studentItems(r)));
        s.route("api/lanclass/teaching/getTeacherHistorys", r -> a.locked(() -> a.histories(r, "teacherId")));
        s.route("api/lanclass/teaching/getStudentHistorys", r -> a.locked(() -> a.histories(r, "studentId")));
        s.route("api/lanclass/teaching/getTeacherHistoryCount", r -> a.locked(() -> a.historyCount(r)));
        s.route("api/task/teacher/getSetTaskNum", r -> a.locked(() -> a.setTaskNum(r)));
        s.route("api/task/student/report/getClassRank", r -> a.locked(() -> a.classRank(r)));
        s.route("api/task/teacher/report/getStudentDetail", r -> a.locked(() -> a.studentDetail(r)));
        s.route("api/task/teacher/report/getScoreRateTrend", r -> a.locked(() -> a.scoreRateTrend(r)));
    }

    interface Body {
        Object get() throws ApiException;
    }

    private Object locked(Body b) throws ApiException {
        synchronized (d) {
            return b.get();
        }
    }

    // ---------------------------------------------------------------- rules

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static Date time(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Seeded rows with daysAgo get their date, counted from today. */
    private void dateSeeded() {
        synchronized (d) {
            for (JsonElement e : d.array("evaluations")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("time")) o.addProperty("time", daysAgo(o, "HH:mm:ss", null));
            }
            for (JsonElement e : d.array("classHistories")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("date")) o.addProperty("date", daysAgo(o, null, null));
            }
        }
    }

    private static String daysAgo(JsonObject o, String clock, String unused) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -(o.has("daysAgo") ? o.get("daysAgo").getAsInt() : 0));
        return new SimpleDateFormat(clock == null ? "yyyy-MM-dd" : "yyyy-MM-dd " + clock).format(c.getTime());
    }

    /** [start, end) of a timeType, or null for all time. */
    static Date[] range(String timeType) {
        if (timeType == null) return null;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) c.clone();
        switch (timeType) {
            case "0":
                end.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case "1":
            case "2":
                c.setFirstDayOfWeek(Calendar.MONDAY);
                int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                c.add(Calendar.DAY_OF_MONTH, -back);
                if ("2".equals(timeType)) c.add(Calendar.DAY_OF_MONTH, -7);
                end = (Calendar) c.clone();
                end.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case "3":
                c.set(Calendar.DAY_OF_MONTH, 1);
                end = (Calendar) c.clone();
                end.add(Calendar.MONTH, 1);
                break;
            case "4":
                int month = c.get(Calendar.MONTH);
                c.set(Calendar.DAY_OF_MONTH, 1);
                if (month >= Calendar.SEPTEMBER || month == Calendar.JANUARY) {
                    if (month == Calendar.JANUARY) c.add(Calendar.YEAR, -1);
                    c.set(Calendar.MONTH, Calendar.SEPTEMBER);
                    end = (Calendar) c.clone();
                    end.add(Calendar.MONTH, 5);
                } else {
                    c.set(Calendar.MONTH, Calendar.FEBRUARY);
                    end = (Calendar) c.clone();
                    end.set(Calendar.MONTH, Calendar.SEPTEMBER);
                }
                break;
            default:
                return null;
        }
        return new Date[]{c.getTime(), end.getTime()};
    }

    private static boolean within(Date[] range, String when) {
        if (range == null) return true;
        Date t = time(when.length() == 10 ? when + " 00:00:00" : when);
        return t != null && !t.before(range[0]) && t.before(range[1]);
    }

    /** The period a timeType covers, as the screens print it ("2026-09-01~2027-01-31"). */
    private static String periodText(String timeType) {
        Date[] r = range(timeType);
        if (r == null) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(r[0]) + "~" + f.format(new Date(r[1].getTime() - 1));
    }

    /** Evaluations matching the given fields (null values match all) within the time range. */
    private List<JsonObject> evaluations(String timeType, String... fieldValues) {
        Date[] range = range(timeType);
        List<JsonObject> out = new ArrayList<>();
        outer:
        for (JsonElement e : d.array("evaluations")) {
            JsonObject o = e.getAsJsonObject();
            for (int i = 0; i < fieldValues.length; i += 2) {
                if (fieldValues[i + 1] != null && !fieldValues[i + 1].equals(str(o, fieldValues[i]))) continue outer;
            }
            if (within(range, str(o, "time"))) out.add(o);
        }
        return out;
    }

    private static int score(JsonObject evaluation) {
        return evaluation.get("score").getAsInt();
    }

    private static int sum(List<JsonObject> evaluations) {
        int s = 0;
        for (JsonObject e : evaluations) s += score(e);
        return s;
    }

    private JsonObject teacher(Request r) throws ApiException {
        JsonObject t = d.user(r.first("teacherId", "uid"));
        if (t == null) t = r.user;
        if (t == null || d.identity(t) != 1) throw ApiException.failed("教师不存在");
        return t;
    }

    private JsonObject student(Request r) throws ApiException {
        JsonObject s = d.user(r.first("studentId", "userId"));
        if (s == null) s = r.user;
        if (s == null || d.identity(s) != 2) throw ApiException.failed("学生不存在");
        return s;
    }

    /** The class, which the teacher must teach the subject in. */
    private JsonObject taughtClass(String teacherId, String classId, String subjectId) throws ApiException {
        JsonObject c = d.find("classes", "classId", classId);
        if (c == null) throw ApiException.failed("班级不存在");
        for (JsonObject t : d.findAllTeaching(teacherId, classId)) {
            if (subjectId == null || subjectId.equals(str(t, "subjectId"))) return c;
        }
        throw ApiException.failed("您没有在" + str(c, "className") + "任教该学科");
    }

    private JsonObject groupOf(JsonObject c, String studentId) {
        for (JsonElement g : Views.array(c, "groups")) {
            if (SchoolData.contains(g.getAsJsonObject().getAsJsonArray("members"), studentId)) return g.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- classes

    private Object classesBySubject(Request r) throws ApiException {
        JsonObject t = teacher(r);
        String subjectId = r.required("subjectId");
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject teaching : d.findAllTeaching(str(t, "uid"), null)) {
            if (!subjectId.equals(str(teaching, "subjectId")) || seen.contains(str(teaching, "classId"))) continue;
            seen.add(str(teaching, "classId"));
            JsonObject c = d.find("classes", "classId", str(teaching, "classId"));
            if (c != null) out.add(Views.classBean(d, c, str(t, "uid")));
        }
        return out;
    }

    // ---------------------------------------------------------------- comment items

    private List<JsonObject> items(String teacherId, String classId, String subjectId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.array("commentItems")) {
            JsonObject o = e.getAsJsonObject();
            if (teacherId.equals(str(o, "teacherId")) && classId.equals(str(o, "classId"))
                    && subjectId.equals(str(o, "subjectId")) && type.equals(str(o, "commentType"))) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingInt(o -> o.get("sort").getAsInt()));
        return out;
    }

    private static JsonObject itemBean(Request r, JsonObject o) {
        JsonObject b = new JsonObject();
        b.addProperty("teacherCommentId", str(o, "teacherCommentId"));
        b.addProperty("commentName", str(o, "commentName"));
        b.addProperty("commentType", str(o, "commentType"));
        b.addProperty("score", str(o, "score"));
        b.addProperty("commentImage", Views.link(r, str(o, "commentImage")));
        b.addProperty("sort", o.get("sort").getAsInt());
        return b;
    }

    private Object comments(Request r) throws ApiException {
        JsonObject t = teacher(r);
        String classId = r.required("classId"), subjectId = r.required("subjectId");
        taughtClass(str(t, "uid"), classId, subjectId);
        JsonArray out = new JsonArray();
        for (JsonObject o : items(str(t, "uid"), classId, subjectId, r.param("commentType", PRAISE))) out.add(itemBean(r, o));
        return out;
    }

    private JsonObject ownItem(Request r) throws ApiException {
        JsonObject t = teacher(r);
        JsonObject item = d.find("commentItems", "teacherCommentId", r.required("teacherCommentId"));
        if (item == null || !str(t, "uid").equals(str(item, "teacherId"))) throw ApiException.failed("评价项不存在");
        return item;
    }

    /** Puts the item at position newSort (1-based) of its list; the others follow in order. */
    private Object sort(Request r) throws ApiException {
        JsonObject item = ownItem(r);
        List<JsonObject> list = items(str(item, "teacherId"), str(item, "classId"), str(item, "subjectId"), str(item, "commentType"));
        int to = r.intParam("newSort", 0);
        if (to < 1 || to > list.size()) throw ApiException.failed("排序位置无效");
        list.remove(item);
        list.add(to - 1, item);
        for (int i = 0; i < list.size(); i++) list.get(i).addProperty("sort", i + 1);
        return "";
    }

    private Object delete(Request r) throws ApiException {
        JsonObject item = ownItem(r);
        d.array("commentItems").remove(item);
        List<JsonObject> rest = items(str(item, "teacherId"), str(item, "classId"), str(item, "subjectId"), str(item, "commentType"));
        for (int i = 0; i < rest.size(); i++) rest.get(i).addProperty("sort", i + 1);
        return "";
    }

    /** Copies the items of one type to other classes the teacher teaches the subject in; names already there are kept. */
    private Object sync(Request r) throws ApiException {
        JsonObject t = teacher(r);
        String teacherId = str(t, "uid"), subjectId = r.required("subjectId"), classId = r.required("classId");
        String type = r.param("commentType", PRAISE);
        taughtClass(teacherId, classId, subjectId);
        List<JsonObject> source = items(teacherId, classId, subjectId, type);
        String[] targets = r.required("classIds").split(",");
        for (String target : targets) taughtClass(teacherId, target.trim(), subjectId);
        int copied = 0;
        for (String target : targets) {
            target = target.trim();
            if (target.equals(classId)) continue;
            List<JsonObject> there = items(teacherId, target, subjectId, type);
            for (JsonObject o : source) {
                boolean present = false;
                for (JsonObject x : there) present |= str(x, "commentName").equals(str(o, "commentName"));
                if (present) continue;
                JsonObject copy = o.deepCopy();
                copy.addProperty("teacherCommentId", d.newId("TC-"));
                copy.addProperty("classId", target);
                copy.addProperty("sort", there.size() + 1);
                d.array("commentItems").add(copy);
                there.add(copy);
                copied++;
            }
        }
        return copied;
    }

    private Object create(Request r) throws ApiException {
        JsonObject t = teacher(r);
        String text = r.required("commentInfo");
        JsonObject info;
        try {
            info = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiException.failed("commentInfo格式错误");
        }
        String name = str(info, "commentName").trim(), type = str(info, "commentType");
        String classId = str(info, "classId"), subjectId = str(info, "subjectId"), categoryId = str(info, "categoryId");
        if (name.isEmpty()) throw ApiException.failed("请输入名称");
        if (!PRAISE.equals(type) && !IMPROVE.equals(type)) throw ApiException.failed("评价类型无效");
        if (d.find("commentParents", "categoryId", categoryId) == null) throw ApiException.failed("评价要点不存在");
        int score;
        try {
            score = Math.abs(Integer.parseInt(str(info, "score").replace("+", "")));
        } catch (NumberFormatException e) {
            throw ApiException.failed("分值无效");
        }
        if (score < 1 || score > 5) throw ApiException.failed("分值应为1到5分");
        taughtClass(str(t, "uid"), classId, subjectId);
        List<JsonObject> list = items(str(t, "uid"), classId, subjectId, type);
        for (JsonObject o : list) {
            if (name.equals(str(o, "commentName"))) throw ApiException.failed("评价项\"" + name + "\"已存在");
        }
        Request.Part icon = null;
        for (Request.Part p : r.files) if ("uploadFile".equals(p.name)) icon = p;
        if (icon == null || icon.bytes.length == 0) throw ApiException.failed("请选择图标");
        JsonObject o = new JsonObject();
        o.addProperty("teacherCommentId", d.newId("TC-"));
        o.addProperty("teacherId", str(t, "uid"));
        o.addProperty("classId", classId);
        o.addProperty("subjectId", subjectId);
        o.addProperty("commentType", type);
        o.addProperty("commentName", name);
        o.addProperty("score", score);
        o.addProperty("categoryId", categoryId);
        o.addProperty("commentImage", d.putFile(icon.fileName, icon.contentType == null ? "image/png" : icon.contentType, icon.bytes));
        o.addProperty("sort", list.size() + 1);
        d.array("commentItems").add(o);
        return itemBean(r, o);
    }

    // ---------------------------------------------------------------- class statistics

    private static class Tally {
        final String id;
        final String name;
        final String image;
        int score;
        int times;
        final Map<String, Tally> students = new LinkedHashMap<>();

        Tally(String id, String name, String image) {
            this.id = id;
            this.name = name;
            this.image = image;
        }
    }

    private static List<Tally> ranked(Map<String, Tally> m, Comparator<Tally> by) {
        List<Tally> l = new ArrayList<>(m.values());
        l.sort(by);
        return l;
    }

    private static final Comparator<Tally> BY_SCORE = (a, b) -> Integer.compare(b.score, a.score);
    private static final Comparator<Tally> BY_TIMES = (a, b) -> Integer.compare(b.times, a.times);

    private Tally student(Map<String, Tally> m, String studentId) {
        JsonObject u = d.user(studentId);
        return m.computeIfAbsent(studentId, k -> new Tally(k, str(u, "realName"), str(u, "head")));
    }

    /** The class's evaluations in range for a teacher's subject (the filters the statistics screens send). */
    private List<JsonObject> classEvaluations(Request r) throws ApiException {
        JsonObject t = teacher(r);
        String classId = r.required("classId"), subjectId = r.required("subjectId");
        taughtClass(str(t, "uid"), classId, subjectId);
        return evaluations(r.param("timeType"), "classId", classId, "subjectId", subjectId);
    }

    private Map<String, Tally> byStudentTally(List<JsonObject> evs) {
        Map<String, Tally> m = new LinkedHashMap<>();
        for (JsonObject e : evs) {
            if (str(e, "studentId").isEmpty()) continue;
            Tally s = student(m, str(e, "studentId"));
            s.score += score(e);
            s.times++;
        }
        return m;
    }

    /** Each group: what its members were given plus what the group was given. */
    private Map<String, Tally> byGroupTally(JsonObject c, List<JsonObject> evs) {
        Map<String, Tally> m = new LinkedHashMap<>();
        for (JsonElement g : Views.array(c, "groups")) {
            JsonObject go = g.getAsJsonObject();
            m.put(str(go, "groupId"), new Tally(str(go, "groupId"), str(go, "groupName"), ""));
        }
        for (JsonObject e : evs) {
            String groupId = str(e, "groupId");
            if (!str(e, "studentId").isEmpty()) {
                JsonObject g = groupOf(c, str(e, "studentId"));
                groupId = g == null ? "" : str(g, "groupId");
            }
            Tally g = m.get(groupId);
            if (g == null) continue;
            g.score += score(e);
            g.times++;
            if (!str(e, "studentId").isEmpty()) student(g.students, str(e, "studentId")).score += score(e);
        }
        return m;
    }

    private Map<String, Tally> byTypeTally(List<JsonObject> evs) {
        Map<String, Tally> m = new LinkedHashMap<>();
        for (JsonObject e : evs) {
            Tally t = m.computeIfAbsent(str(e, "teacherCommentId"),
                    k -> new Tally(k, str(e, "commentName"), str(e, "commentImage")));
            t.score += score(e);
            t.times++;
            if (!str(e, "studentId").isEmpty()) student(t.students, str(e, "studentId")).times++;
        }
        return m;
    }

    private Object classInfo(Request r) throws ApiException {
        List<JsonObject> evs = classEvaluations(r);
        JsonObject c = d.find("classes", "classId", r.param("classId"));
        int best = 0, need = 0;
        for (JsonObject e : evs) {
            if (score(e) > 0) best += score(e);
            else need += score(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("studyPeriodTime", periodText(r.param("timeType")));
        o.addProperty("commentScore", String.valueOf(best + need));
        o.addProperty("bestScore", String.valueOf(best));
        o.addProperty("needScore", String.valueOf(need));
        List<Tally> students = ranked(byStudentTally(evs), BY_SCORE);
        if (!students.isEmpty()) {
            o.addProperty("studentId", students.get(0).id);
            o.addProperty("studentName", students.get(0).name);
            o.addProperty("studentImage", Views.link(r, students.get(0).image));
        }
        Map<String, Tally> praise = new LinkedHashMap<>();
        for (Tally t : byTypeTally(evs).values()) if (t.score > 0) praise.put(t.id, t);
        List<Tally> types = ranked(praise, BY_TIMES);
        if (!types.isEmpty()) {
            o.addProperty("commentId", types.get(0).id);
            o.addProperty("commentName", types.get(0).name);
            o.addProperty("commentImage", Views.link(r, types.get(0).image));
        }
        List<Tally> groups = ranked(byGroupTally(c, evs), BY_SCORE);
        if (!groups.isEmpty() && groups.get(0).times > 0) {
            o.addProperty("groupId", groups.get(0).id);
            o.addProperty("groupName", groups.get(0).name);
        }
        return o;
    }

    private Object byStudent(Request r) throws ApiException {
        JsonArray out = new JsonArray();
        for (Tally s : ranked(byStudentTally(classEvaluations(r)), BY_SCORE)) {
            JsonObject o = new JsonObject();
            o.addProperty("studentName", s.name);
            o.addProperty("userHead", Views.link(r, s.image));
            o.addProperty("score", String.valueOf(s.score));
            out.add(o);
        }
        return out;
    }

    private JsonArray studentRows(Request r, Map<String, Tally> students, Comparator<Tally> by, boolean times) {
        JsonArray a = new JsonArray();
        for (Tally s : ranked(students, by)) {
            JsonObject so = new JsonObject();
            so.addProperty("studentName", s.name);
            so.addProperty("userHead", Views.link(r, s.image));
            so.addProperty("commentNum", String.valueOf(times ? s.times : s.score));
            a.add(so);
        }
        return a;
    }

    private Object byType(Request r) throws ApiException {
        JsonArray out = new JsonArray();
        for (Tally t : ranked(byTypeTally(classEvaluations(r)), BY_TIMES)) {
            JsonObject o = new JsonObject();
            o.addProperty("commentName", t.name);
            o.addProperty("commentImage", Views.link(r, t.image));
            o.addProperty("commentNum", String.valueOf(t.times));
            o.add("students", studentRows(r, t.students, BY_TIMES, true));
            out.add(o);
        }
        return out;
    }

    /** Code 2002 when the class has no groups. */
    private Object byGroup(Request r) throws ApiException {
        List<JsonObject> evs = classEvaluations(r);
        JsonObject c = d.find("classes", "classId", r.param("classId"));
        if (Views.array(c, "groups").size() == 0) throw new ApiException("2002", "暂无分组");
        JsonArray out = new JsonArray();
        for (Tally g : ranked(byGroupTally(c, evs), BY_SCORE)) {
            if (g.times == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("groupName", g.name);
            o.addProperty("commentNum", String.valueOf(g.score));
            o.add("students", studentRows(r, g.students, BY_SCORE, false));
            out.add(o);
        }
        return out;
    }

    /** Today's score of the teacher's classes, and the class + subject of the latest evaluation. */
    private Object teacherScore(Request r) throws ApiException {
        JsonObject t = teacher(r);
        List<JsonObject> evs = evaluations("0", "teacherId", str(t, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("commentScore", String.valueOf(sum(evs)));
        JsonObject latest = null;
        for (JsonObject e : evs) if (latest == null || str(e, "time").compareTo(str(latest, "time")) > 0) latest = e;
        o.addProperty("classId", latest == null ? "" : str(latest, "classId"));
        o.addProperty("subjectId", latest == null ? "" : str(latest, "subjectId"));
        return o;
    }

    // ---------------------------------------------------------------- a student's evaluations

    private Object studentInfo(Request r) throws ApiException {
        JsonObject s = student(r);
        List<JsonObject> evs = evaluations(r.param("timeType"), "studentId", str(s, "uid"));
        int best = 0, need = 0;
        Map<String, Tally> subjects = new LinkedHashMap<>();
        Map<String, Tally> praise = new LinkedHashMap<>();
        for (JsonObject e : evs) {
            if (score(e) > 0) {
                best += score(e);
                praise.computeIfAbsent(str(e, "teacherCommentId"), k -> new Tally(k, str(e, "commentName"), str(e, "commentImage"))).times++;
            } else {
                need += score(e);
            }
            String subjectId = str(e, "subjectId");
            subjects.computeIfAbsent(subjectId, k -> new Tally(k, str(d.find("subjects", "subjectId", k), "subjectName"), "")).score += score(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("studyPeriodTime", periodText(r.param("timeType")));
        o.addProperty("commentScore", String.valueOf(best + need));
        o.addProperty("bestScore", best);
        o.addProperty("needScore", need);
        List<Tally> bestSubjects = ranked(subjects, BY_SCORE);
        if (!bestSubjects.isEmpty() && bestSubjects.get(0).score > 0) {
            o.addProperty("bestSubjectId", bestSubjects.get(0).id);
            o.addProperty("bestSubjectName", bestSubjects.get(0).name);
        }
        List<Tally> bestTypes = ranked(praise, BY_TIMES);
        if (!bestTypes.isEmpty()) {
            o.addProperty("bestCommentName", bestTypes.get(0).name);
            o.addProperty("bestCommentImage", Views.link(r, bestTypes.get(0).image));
        }
        return o;
    }

    private Object studentSubjects(Request r) throws ApiException {
        JsonObject s = student(r);
        Map<String, Tally> subjects = new LinkedHashMap<>();
        for (JsonObject e : evaluations(r.param("timeType"), "studentId", str(s, "uid"))) {
            subjects.computeIfAbsent(str(e, "subjectId"), k -> new Tally(k, str(d.find("subjects", "subjectId", k), "subjectName"), "")).score += score(e);
        }
        JsonArray out = new JsonArray();
        for (Tally t : ranked(subjects, BY_SCORE)) {
            JsonObject o = new JsonObject();
            o.addProperty("subjectId", t.id);
            o.addProperty("subjectName", t.name);
            o.addProperty("score", String.valueOf(t.score));
            out.add(o);
        }
        return out;
    }

    /** The items a student was given in one subject, of one type, each summed. */
    private Object studentItems(Request r) throws ApiException {
        JsonObject s = student(r);
        String type = r.param("commentType", PRAISE);
        Map<String, Tally> items = new LinkedHashMap<>();
        for (JsonObject e : evaluations(r.param("timeType"), "studentId", str(s, "uid"), "subjectId", r.required("subjectId"))) {
            if (!type.equals(str(e, "commentType"))) continue;
            Tally t = items.computeIfAbsent(str(e, "teacherCommentId"), k -> new Tally(k, str(e, "commentName"), str(e, "commentImage")));
            t.score += score(e);
            t.times++;
        }
        JsonArray out = new JsonArray();
        for (Tally t : ranked(items, PRAISE.equals(type) ? BY_SCORE : BY_SCORE.reversed())) {
            JsonObject o = new JsonObject();
            o.addProperty("commentName", t.name);
            o.addProperty("commentImage", Views.link(r, t.image));
            o.addProperty("score", String.valueOf(t.score));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- class records

    private static String startOf(JsonObject h) {
        return str(h, "date") + " " + str(h, "startClock") + ":00";
    }

    private JsonObject recordBean(JsonObject h) {
        JsonObject c = d.find("classes", "classId", str(h, "classId"));
        JsonObject o = new JsonObject();
        o.addProperty("hisoryId", str(h, "historyId"));
        o.addProperty("teacherId", str(h, "teacherId"));
        o.addProperty("classId", str(h, "classId"));
        o.addProperty("className", str(c, "className"));
        o.addProperty("subjectId", str(h, "subjectId"));
        o.addProperty("subjectName", str(d.find("subjects", "subjectId", str(h, "subjectId")), "subjectName"));
        o.addProperty("bookId", str(h, "bookId"));
        o.addProperty("chapterId", str(h, "chapterId"));
        o.addProperty("chapterName", str(h, "chapterName"));
        o.addProperty("lessonName", str(h, "lessonName"));
        o.addProperty("historyName", str(h, "lessonName"));
        o.addProperty("startDate", startOf(h));
        o.addProperty("createTime", startOf(h));
        o.addProperty("startToEndTime", str(h, "startClock") + "-" + str(h, "endClock"));
        int[] counts = counts(h);
        o.addProperty("resCount", String.valueOf(counts[0]));
        o.addProperty("taskCount", String.valueOf(counts[1]));
        o.addProperty("questionCount", String.valueOf(counts[2]));
        return o;
    }

    /** resources (K001, K007), tasks (K003, K005, K006), questions (K002), screenshots (K004). */
    private static int[] counts(JsonObject h) {
        int[] n = new int[4];
        for (JsonElement e : Views.array(h, "operations")) {
            switch (str(e.getAsJsonObject(), "operationType")) {
                case "K001":
                case "K007":
                    n[0]++;
                    break;
                case "K003":
                case "K005":
                case "K006":
                    n[1]++;
                    break;
                case "K002":
                    n[2]++;
                    break;
                case "K004":
                    n[3]++;
                    break;
                default:
            }
        }
        return n;
    }

    /** A teacher's (teacherId) or a student's (studentId: the classes he is in) records, newest first, by page. */
    private Object histories(Request r, String who) throws ApiException {
        List<String> classIds = new ArrayList<>();
        String teacherId = null;
        if ("teacherId".equals(who)) {
            teacherId = str(teacher(r), "uid");
        } else {
            for (JsonObject c : d.classesOf(student(r))) classIds.add(str(c, "classId"));
        }
        String classId = r.param("classId"), subjectId = r.param("subjectId"), chapterId = r.param("chapterId");
        Date[] range = range(r.param("timeType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : d.array("classHistories")) {
            JsonObject h = e.getAsJsonObject();
            if (teacherId != null && !teacherId.equals(str(h, "teacherId"))) continue;
            if (teacherId == null && !classIds.contains(str(h, "classId"))) continue;
            if (classId != null && !classId.equals(str(h, "classId"))) continue;
            if (subjectId != null && !subjectId.equals(str(h, "subjectId"))) continue;
            if (chapterId != null && !chapterId.equals(str(h, "chapterId"))) continue;
            if (!within(range, startOf(h))) continue;
            found.add(h);
        }
        found.sort((a, b) -> startOf(b).compareTo(startOf(a)));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) out.add(recordBean(found.get(i)));
        return out;
    }

    private Object historyCount(Request r) throws ApiException {
        JsonObject t = teacher(r);
        Date[] today = range("0");
        int n = 0;
        JsonObject latest = null;
        for (JsonElement e : d.array("classHistories")) {
            JsonObject h = e.getAsJsonObject();
            if (!str(t, "uid").equals(str(h, "teacherId")) || !within(today, startOf(h))) continue;
            n++;
            if (latest == null || startOf(h).compareTo(startOf(latest)) > 0) latest = h;
        }
        JsonObject o = new JsonObject();
        o.addProperty("historyCount", String.valueOf(n));
        o.addProperty("subjectId", latest == null ? "" : str(latest, "subjectId"));
        return o;
    }

    /** One record with its operations; for a student (who) the evaluation count is his own, and he must be in the class. */
    private Object historyDetail(Request r, JsonObject who) throws ApiException {
        JsonObject h = d.find("classHistories", "historyId", r.required("historyId"));
        if (h == null) throw ApiException.failed("课堂记录不存在");
        JsonObject c = d.find("classes", "classId", str(h, "classId"));
        String studentId = null;
        if (who != null && d.identity(who) == 2) {
            if (!SchoolData.contains(c.getAsJsonArray("students"), str(who, "uid"))) throw ApiException.failed("课堂记录不存在");
            studentId = str(who, "uid");
        }
        int[] counts = counts(h);
        JsonObject o = new JsonObject();
        o.addProperty("historyId", str(h, "historyId"));
        o.addProperty("historyName", str(h, "lessonName"));
        o.addProperty("lessonPeriodName", str(h, "lessonPeriodName"));
        o.addProperty("classId", str(h, "classId"));
        o.addProperty("className", str(c, "className"));
        o.addProperty("startToEndTime", str(h, "date") + " " + str(h, "startClock") + "-" + str(h, "endClock"));
        o.addProperty("onLineCount", str(h, "onLineCount"));
        o.addProperty("nameCount", str(h, "nameCount"));
        o.addProperty("interactionCount", str(h, "interactionCount"));
        o.addProperty("toolsCount", str(h, "toolsCount"));
        o.addProperty("resCount", String.valueOf(counts[0]));
        o.addProperty("taskCount", String.valueOf(counts[1]));
        o.addProperty("questionCount", String.valueOf(counts[2]));
        o.addProperty("snapshotCount", String.valueOf(counts[3]));
        o.addProperty("commentCount", String.valueOf(evaluations(null, "historyId", str(h, "historyId"), "studentId", studentId).size()));
        JsonArray ops = new JsonArray();
        for (JsonElement e : Views.array(h, "operations")) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            if (op.has("resourceUrl")) op.addProperty("resourceUrl", Views.link(r, str(op, "resourceUrl")));
            if ("K007".equals(str(op, "operationType"))) op.addProperty("operationInfo", Views.link(r, str(op, "operationInfo")));
            ops.add(op);
        }
        o.add("operations", ops);
        return o;
    }

    // ---------------------------------------------------------------- the teacher's tasks today

    /** Tasks the teacher published today, and submitted answers still waiting to be marked (all tasks). */
    private Object setTaskNum(Request r) throws ApiException {
        JsonObject t = teacher(r);
        Date[] today = range("0");
        int published = 0, toCorrect = 0;
        List<String> own = new ArrayList<>();
        for (JsonElement e : d.array("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (!str(t, "uid").equals(str(task, "publisher")) || "true".equals(str(task, "deleted"))) continue;
            own.add(str(task, "taskId"));
            if (within(today, str(task, "publishTime").length() == 16 ? str(task, "publishTime") + ":00" : str(task, "publishTime"))) published++;
        }
        for (JsonElement e : d.array("taskAnswers")) {
            JsonObject row = e.getAsJsonObject();
            if (!own.contains(str(row, "taskId")) || !TaskApi.STUDENT_DONE.equals(str(row, "status"))) continue;
            for (JsonElement a : Views.array(row, "answers")) {
                JsonObject ao = a.getAsJsonObject();
                if (!"true".equals(str(ao, "objective")) && !"true".equals(str(ao, "corrected"))) {
                    toCorrect++;
                    break;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("taskCount", String.valueOf(published));
        o.addProperty("toCorrectCount", String.valueOf(toCorrect));
        return o;
    }

    // ---------------------------------------------------------------- task reports

    private static String percent(int part, int whole) {
        if (whole == 0) return "0%";
        double v = Math.round(part * 1000.0 / whole) / 10.0;
        return (v == Math.floor(v) ? String.valueOf((int) v) : String.valueOf(v)) + "%";
    }

    private JsonObject task(String taskId) throws ApiException {
        JsonObject task = d.find("tasks", "taskId", taskId);
        if (task == null || "true".equals(str(task, "deleted"))) throw ApiException.failed("任务不存在");
        return task;
    }

    /** The submitted rows of a task in a class, ranked by the share of right answers (TaskTeacherModelDetails). */
    private Object classRank(Request r) throws ApiException {
        JsonObject task = task(r.required("taskId"));
        String classId = r.required("classId");
        int questions = Views.array(task, "questionIds").size();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : d.findAll("taskAnswers", "taskId", str(task, "taskId"))) {
            if (classId.equals(str(row, "classId")) && TaskApi.STUDENT_DONE.equals(str(row, "status"))) rows.add(row);
        }
        Map<JsonObject, Integer> right = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            int n = 0;
            for (JsonElement a : Views.array(row, "answers")) if ("true".equals(str(a.getAsJsonObject(), "right"))) n++;
            right.put(row, n);
        }
        rows.sort((x, y) -> Integer.compare(right.get(y), right.get(x)));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("studentId", str(row, "studentId"));
            o.addProperty("studentName", str(d.user(str(row, "studentId")), "realName"));
            o.addProperty("correctRate", percent(right.get(row), questions));
            out.add(o);
        }
        return out;
    }

    /** "1" and "001" name the same term. */
    private static boolean samePeriod(String a, String b) {
        return a.replaceFirst("^0+", "").equals(b.replaceFirst("^0+", ""));
    }

    /** A student's submitted rows of tasks of that school year and term, oldest first. */
    private List<JsonObject> submitted(Request r, String classId) throws ApiException {
        JsonObject s = student(r);
        String year = r.param("studyYear"), period = r.param("studyPeriod");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : d.findAll("taskAnswers", "studentId", str(s, "uid"))) {
            if (!TaskApi.STUDENT_DONE.equals(str(row, "status"))) continue;
            if (classId != null && !classId.equals(str(row, "classId"))) continue;
            JsonObject task = d.find("tasks", "taskId", str(row, "taskId"));
            if (task == null || "true".equals(str(task, "deleted"))) continue;
            if (year != null && !year.equals(str(task, "studyYear"))) continue;
            if (period != null && !samePeriod(period, str(task, "studyPeriod"))) continue;
            out.add(row);
        }
        out.sort(Comparator.comparing(row -> str(row, "submitTime")));
        return out;
    }

    /** Per knowledge point of the questions answered: how often, how often right, the share and its level. */
    private Object studentDetail(Request r) throws ApiException {
        Map<String, int[]> points = new LinkedHashMap<>();
        List<JsonObject> rows = submitted(r, r.param("classId"));
        int answered = 0;
        for (JsonObject row : rows) {
            for (JsonElement e : Views.array(row, "answers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject q = d.find("questions", "questionId", str(a, "questionId"));
                answered++;
                for (JsonElement k : Views.array(q, "knowledgeNames")) {
                    int[] n = points.computeIfAbsent(k.getAsString(), x -> new int[2]);
                    n[0]++;
                    if ("true".equals(str(a, "right"))) n[1]++;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> p : points.entrySet()) {
            int[] n = p.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("knowledgeName", p.getKey());
            o.addProperty("exeCount", String.valueOf(n[0]));
            o.addProperty("correctCount", String.valueOf(n[1]));
            o.addProperty("correctRate", percent(n[1], n[0]));
            o.addProperty("level", n[1] * 10 >= n[0] * 8 ? "掌握" : n[1] * 10 >= n[0] * 6 ? "基本掌握" : "未掌握");
            list.add(o);
        }
        JsonObject total = new JsonObject();
        total.addProperty("totalFrequency", String.valueOf(rows.size()));
        total.addProperty("totalExeCount", String.valueOf(answered));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("totalInfo", total);
        return o;
    }

    /** The share of the points got in each submitted task, by submit time (StudentTrend). */
    private Object scoreRateTrend(Request r) throws ApiException {
        JsonArray out = new JsonArray();
        for (JsonObject row : submitted(r, null)) {
            double got = 0, full = 0;
            for (JsonElement e : Views.array(row, "answers")) {
                JsonObject a = e.getAsJsonObject();
                got += a.has("score") ? a.get("score").getAsDouble() : 0;
                full += a.has("fullScore") ? a.get("fullScore").getAsDouble() : 0;
            }
            JsonObject o = new JsonObject();
            String when = str(row, "submitTime");
            o.addProperty("time", when.length() == 16 ? when + ":00" : when);
            o.addProperty("scoreRate", percent((int) Math.round(got * 10), (int) Math.round(full * 10)));
            out.add(o);
        }
        return out;
    }
}
