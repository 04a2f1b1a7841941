/* Part of the stand-in school server (stubs/server): the task server (teacher and student tasks). */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The task server (HttpClient.task): teachers publish tasks to classes or chosen group members,
 * students list the tasks they received, answer and submit them; objective questions are scored
 * against the key when the answer arrives, subjective ones when the teacher marks them; the
 * teacher's views count from the stored answers.
 *
 * <h3>Stored data (sections of SchoolData)</h3>
 * <ul>
 * <li><b>packs</b> (seeded; also filled by the question bank): an exercise package
 *   {packId, packName, subjectId, bookId, questionIds:[questionId...]}. A task's package is the
 *   resourceMap item of category C007; its questions come from the section <b>questions</b>
 *   (questionId, questionType QT001 single / QT002 multiple / QT003 blank / QT004 judge /
 *   others subjective, objective "1"/"0", answer:[key...], score, chapterId, knowledgeIds ...).</li>
 * <li><b>tasks</b>: one published task {taskId, taskType ("1" sync, "11"/"13" card, "8" game,
 *   "12" self-study, "9" open, "3" wrong redo, "4" consolidation), title, describe, subjectId,
 *   bookId, chapterId, chapterName, studyYear, studyPeriod, publisher (teacher uid), publishTime,
 *   endTime ("yyyy-MM-dd HH:mm"), answerType, showResultType, sortType, packageId,
 *   questionIds:[...], resources:[{uid, category}], receivers:[{classId, studentId, groupId}],
 *   finished (bool, the teacher ended it), deleted (bool); gameTheme (fun quiz), attachments:[files/...]
 *   (pictures of an open task / the screenshot of a type-10 quiz)}.</li>
 * <li><b>taskAnswers</b>: one row per task and receiving student, made at publishing:
 *   {taskId, studentId, classId, status ("003" to do, "005" submitted), submitTime, usedTime,
 *   remindTime, resources:{uid: "005" studied}, answers:[{questionId, filterType,
 *   answer (the student's answer as text: letters "A,C", blanks joined by ",", "1"/"0" for
 *   judge), files:[files/...], objective (bool), right (true / false; absent until a subjective
 *   answer is marked), score (points got), fullScore, corrected (bool), comments (files/... of
 *   the teacher's drawn comment)}]; for open tasks also openAnswer {desc, pictures:[files/...],
 *   voices:[{url, voiceTime}], videos:[...]} and, once the teacher commented, openComment {desc,
 *   score, voice, voiceName, voiceTime, imagePath, imageUrl}}.</li>
 * </ul>
 * A student's wrong questions are the answers with right == false in that student's taskAnswers
 * rows (of tasks not deleted); the question itself is questions[questionId] and the subject,
 * chapter and time come from the task and the row (see {@link #wrongAnswers}).
 */
final class TaskApi {

    static final String STATUS_PENDING = "001";
    static final String STATUS_RUNNING = "003";
    static final String STATUS_ENDED = "005";
    static final String STATUS_TO_MARK = "009";
    static final String STUDENT_TODO = "003";
    static final String STUDENT_DONE = "005";
    /** The notice box (messageBoxes) of task notices. */
    static final String TASK_BOX = "5";

    private static final String[] TYPE_NAMES = {"1", "同步任务", "11", "题卡测验", "13", "题卡测验", "8", "趣味答题",
            "12", "自主学习", "9", "开放任务", "3", "错题重做", "4", "巩固练习", "7", "课堂练习", "10", "截屏答题"};

    private final SchoolData d;

    private TaskApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        TaskApi a = new TaskApi(d);
        s.route("api/edu/getTeachClassListByBookId", a::teachClasses);
        s.route("api/task/teacher/checkQuestionTypeAndAudio", a::checkPackage);
        s.route("api/task/teacher/published", a::publish);
        s.route("api/task/teacher/open/publishedOpen", a::publishOpen);
        s.route("api/task/teacher/open/publishOfEmptyFile", a::publishOpen);
        s.route("api/task/teacher/list", a::teacherList);
        s.route("api/task/teacher/getTaskClasses", a::taskClasses);
        s.route("api/task/teacher/getTaskDetailByTask", a::detailByTask);
        s.route("api/task/teacher/getQuestionInfo", a::questionInfo);
        s.route("api/task/teacher/getResourceInfo", a::resourceInfo);
        s.route("api/task/teacher/getTaskDetailByStudent", a::detailByStudent);
        s.route("api/task/teacher/finishTask", a::finish);
        s.route("api/task/teacher/deleteTask", a::delete);
        s.route("api/task/teacher/open/remind", a::remind);
        s.route("api/task/teacher/share/toShareTask/", a::sharePage);
        s.route("api/task/teacher/share/toShareOpenTask/", a::sharePage);
        s.route("api/task/teacher/open/shareStudentTask/", a::shareStudentPage);
        s.route("api/task/teacher/getCurrentTime", r -> now());
        s.route("api/task/teacher/markingByStudent", a::marking);
        s.route("api/task/teacher/markingByQuestion", a::marking);
        s.route("api/task/teacher/getCorrecteByStudent", a::toCorrectByStudent);
        s.route("api/task/teacher/getCorrectedByQuestion", a::toCorrectByQuestion);
        s.route("api/task/teacher/saveComments", a::saveComments);
        s.route("api/task/student/toGameTask", a::gamePage);
        s.route("api/task/student/getSelfTasks", a::selfTasks);
        s.route("api/task/student/getSubjectStudyInfo", a::subjectStudyInfo);
        s.route("api/task/student/getTaskResources", a::taskResources);
        s.route("api/task/student/report/getWeakPointsAnalysis", a::weakPoints);
        s.route("api/task/student/open/studentOpenTaskDetail", a::studentOpenDetail);
        s.route("api/task/student/open/saveAnswer", a::saveOpenAnswer);
        s.route("api/task/student/open/saveAnswerOfEmptyFile", a::saveOpenAnswer);
        s.route("api/task/teacher/open/getTaskDetail", a::teacherOpenDetail);
        s.route("api/task/teacher/open/getOpenTaskStudentDetail", a::openStudents);
        s.route("api/task/teacher/open/markByStudent", a::openComment);
        s.route("api/task/student/getStudentTasks", a::studentTasks);
        s.route("api/task/student/getTaskDetail", a::studentTaskDetail);
        s.route("api/task/student/saveAnswer", a::saveAnswer);
        s.route("api/task/student/changeTaskStatus", a::changeResStatus);
    }

    // ---------------------------------------------------------------- rules

    private static final String TIME = "yyyy-MM-dd HH:mm";

    static String now() {
        return new SimpleDateFormat(TIME + ":ss", Locale.CHINA).format(new Date());
    }

    private static Date time(String s) {
        if (s == null || s.isEmpty()) return null;
        for (String f : new String[]{TIME + ":ss", TIME}) {
            try {
                return new SimpleDateFormat(f, Locale.CHINA).parse(s);
            } catch (ParseException ignored) {
                // next format
            }
        }
        return null;
    }

    /** The end time a preset (1D, 2D, 3D, 1W) gives counted from the start. */
    static String endOf(String start, String endTimeType) {
        Calendar c = Calendar.getInstance();
        c.setTime(time(start));
        if ("1W".equals(endTimeType)) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        } else if (endTimeType != null && endTimeType.matches("\\dD")) {
            c.add(Calendar.DAY_OF_MONTH, endTimeType.charAt(0) - '0');
        } else {
            c.add(Calendar.DAY_OF_MONTH, 3);
        }
        return new SimpleDateFormat(TIME, Locale.CHINA).format(c.getTime());
    }

    /** A time the app picked ("yyyy-MM-dd HH:mm") as the app reads it back ("yyyy-MM-dd HH:mm:ss"). */
    static String seconds(String time) {
        return time.length() == TIME.length() ? time + ":00" : time;
    }

    private static boolean bool(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsBoolean();
    }

    /** How the correcting screens count an answer: "001" marked by the teacher, "002" still to mark. */
    private static String markStatus(JsonObject answer) {
        return bool(answer, "corrected") ? "001" : "002";
    }

    private static String typeName(String type) {
        for (int i = 0; i < TYPE_NAMES.length; i += 2) if (TYPE_NAMES[i].equals(type)) return TYPE_NAMES[i + 1];
        return "任务";
    }

    /** A task notice's detailData (msgType 1001 a new task, 1003 a reminder), as the notice rows read it. */
    static JsonObject notice(SchoolData d, JsonObject task, String msgType, String teacherName) {
        JsonObject o = new JsonObject();
        o.addProperty("msgType", msgType);
        o.addProperty("teacherName", teacherName);
        o.addProperty("subjectId", str(task, "subjectId"));
        o.addProperty("subjectName", str(d.find("subjects", "subjectId", str(task, "subjectId")), "subjectName"));
        o.addProperty("taskTypeName", typeName(str(task, "taskType")));
        return o;
    }

    /** A task is pending before its publish time, ended once finished or past its end time. */
    String status(JsonObject task) {
        Date now = new Date();
        Date publish = time(str(task, "publishTime"));
        if (publish != null && publish.after(now)) return STATUS_PENDING;
        for (JsonObject row : rows(task)) {
            for (JsonElement e : Views.array(row, "answers")) {
                JsonObject a = e.getAsJsonObject();
                if (STUDENT_DONE.equals(str(row, "status")) && !bool(a, "objective") && !bool(a, "corrected")) {
                    return STATUS_TO_MARK;
                }
            }
        }
        Date end = time(str(task, "endTime"));
        if (bool(task, "finished") || (end != null && end.before(now))) return STATUS_ENDED;
        return STATUS_RUNNING;
    }

    private static String statusName(String status) {
        switch (status) {
            case STATUS_PENDING: return "待发布";
            case STATUS_ENDED: return "已结束";
            case STATUS_TO_MARK: return "待批阅";
            default: return "进行中";
        }
    }

    JsonObject task(String taskId) throws ApiException {
        JsonObject t = d.find("tasks", "taskId", taskId);
        if (t == null || bool(t, "deleted")) throw ApiException.failed("任务不存在");
        return t;
    }

    List<JsonObject> rows(JsonObject task) {
        return d.findAll("taskAnswers", "taskId", str(task, "taskId"));
    }

    JsonObject row(String taskId, String studentId) {
        for (JsonObject r : d.findAll("taskAnswers", "taskId", taskId)) {
            if (str(r, "studentId").equals(studentId)) return r;
        }
        return null;
    }

    List<JsonObject> questions(JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : Views.array(task, "questionIds")) {
            JsonObject q = d.find("questions", "questionId", id.getAsString());
            if (q != null) out.add(q);
        }
        return out;
    }

    /** The points a question is worth in a task (the paper's score, else the question's). */
    private static float fullScore(JsonObject task, JsonObject q) {
        JsonObject scores = task == null ? null : task.getAsJsonObject("scores");
        if (scores != null && scores.has(str(q, "questionId"))) return scores.get(str(q, "questionId")).getAsFloat();
        return fullScore(q);
    }

    private static float fullScore(JsonObject q) {
        return q.has("score") && !q.get("score").isJsonNull() ? q.get("score").getAsFloat() : 0f;
    }

    static boolean objective(JsonObject q) {
        String type = str(q, "questionType");
        return "1".equals(str(q, "objective")) && Arrays.asList("QT001", "QT002", "QT003", "QT004").contains(type);
    }

    /** The student's answer as text, from the app's QustionsAnswers. */
    static String answerText(JsonObject a) {
        if (a.has("blankAnswers") && a.get("blankAnswers").isJsonArray()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement e : a.getAsJsonArray("blankAnswers")) parts.add(e.isJsonNull() ? "" : e.getAsString().trim());
            return String.join(",", parts);
        }
        String s = str(a, "chooseAnswer");
        if (s.isEmpty()) s = str(a, "choiceAnswer");
        return s.trim();
    }

    /** Whether an objective answer matches the key: choices as a set of letters, blanks one by one. */
    static boolean matches(JsonObject q, String answer) {
        List<String> key = new ArrayList<>();
        for (JsonElement e : Views.array(q, "answer")) key.add(e.getAsString().trim());
        if (answer == null || answer.isEmpty()) return false;
        String type = str(q, "questionType");
        if ("QT003".equals(type)) {
            String[] got = answer.split(",", -1);
            if (got.length != key.size()) return false;
            for (int i = 0; i < got.length; i++) if (!got[i].trim().equalsIgnoreCase(key.get(i))) return false;
            return true;
        }
        Set<String> want = new TreeSet<>();
        for (String k : key) for (String p : k.split(",")) want.add(p.trim().toUpperCase(Locale.ROOT));
        Set<String> got = new TreeSet<>();
        for (String p : answer.split(",")) {
            String t = p.trim().toUpperCase(Locale.ROOT);
            if ("QT001".equals(type) || "QT002".equals(type)) {
                for (char ch : t.toCharArray()) got.add(String.valueOf(ch));
            } else {
                got.add(t);
            }
        }
        return want.equals(got);
    }

    /** Points of a submitted row (marked and objective answers). */
    static float score(JsonObject row) {
        float s = 0;
        for (JsonElement e : Views.array(row, "answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("score")) s += a.get("score").getAsFloat();
        }
        return s;
    }

    /** Right answers over judged answers as "80%", or "--" when nothing is judged yet. */
    static String rate(List<JsonObject> answers) {
        int judged = 0, right = 0;
        for (JsonObject a : answers) {
            if (!a.has("right")) continue;
            judged++;
            if (bool(a, "right")) right++;
        }
        return judged == 0 ? "--" : Math.round(right * 100f / judged) + "%";
    }

    private List<JsonObject> answersOf(JsonObject row) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Views.array(row, "answers")) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject answerOf(JsonObject row, String questionId) {
        if (row == null) return null;
        for (JsonElement e : Views.array(row, "answers")) {
            if (questionId.equals(str(e.getAsJsonObject(), "questionId"))) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The wrong questions of a student (the wrong-question book's source): each wrong answer with
     * its task, subject, chapter and question, newest task first.
     */
    static List<JsonObject> wrongAnswers(SchoolData d, String studentId, String subjectId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (d) {
            for (JsonObject row : d.findAll("taskAnswers", "studentId", studentId)) {
                JsonObject task = d.find("tasks", "taskId", str(row, "taskId"));
                if (task == null || bool(task, "deleted")) continue;
                if (subjectId != null && !subjectId.isEmpty() && !subjectId.equals(str(task, "subjectId"))) continue;
                for (JsonElement e : Views.array(row, "answers")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.has("right") || bool(a, "right")) continue;
                    JsonObject w = new JsonObject();
                    w.addProperty("taskId", str(task, "taskId"));
                    w.addProperty("taskTitle", str(task, "title"));
                    w.addProperty("subjectId", str(task, "subjectId"));
                    w.addProperty("chapterId", str(task, "chapterId"));
                    w.addProperty("submitTime", str(row, "submitTime"));
                    w.add("answer", a);
                    w.add("question", d.find("questions", "questionId", str(a, "questionId")));
                    out.add(0, w);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- views

    private String subjectName(String subjectId) {
        return str(d.find("subjects", "subjectId", subjectId), "subjectName");
    }

    private String chapterName(String bookId, String chapterId) {
        JsonObject book = d.find("books", "bookId", bookId);
        JsonObject node = findNode(Views.array(book, "chapters"), chapterId);
        return str(node, "nodeName");
    }

    private static JsonObject findNode(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "nodeId").equals(id)) return n;
            JsonObject c = findNode(Views.array(n, "children"), id);
            if (c != null) return c;
        }
        return null;
    }

    /** A question as the app's ResQuestionListBean, with the student's answer when a row is given. */
    JsonObject questionBean(Request r, JsonObject t, JsonObject q, JsonObject answer, boolean withKey) {
        JsonObject o = new JsonObject();
        String id = str(q, "questionId");
        o.addProperty("questionId", id);
        o.addProperty("id", id);
        o.addProperty("uid", id);
        JsonArray ids = Views.array(t, "questionIds");
        for (int i = 0; i < ids.size(); i++) if (ids.get(i).getAsString().equals(id)) o.addProperty("questionNum", String.valueOf(i + 1));
        o.addProperty("content", str(q, "content"));
        o.addProperty("questionType", str(q, "questionType"));
        o.addProperty("questionTypeName", str(q, "questionTypeName"));
        o.addProperty("filterType", str(q, "questionType"));
        o.addProperty("filterTypeName", str(q, "questionTypeName"));
        o.addProperty("operType", str(q, "operType"));
        o.addProperty("operTypeName", str(q, "operTypeName"));
        o.addProperty("objective", "1".equals(str(q, "objective")) ? "001" : "002"); // the app's codes
        o.addProperty("optionSize", str(q, "optionSize"));
        o.addProperty("difficulty", q.has("difficulty") ? q.get("difficulty").getAsInt() : 0);
        o.addProperty("difficultyName", str(q, "difficultyName"));
        o.addProperty("chapterId", str(q, "chapterId"));
        o.add("knowledgeIds", Views.array(q, "knowledgeIds"));
        o.add("knowledgeNames", Views.array(q, "knowledgeNames"));
        JsonArray score = new JsonArray();
        score.add(fullScore(t, q));
        o.add("score", score);
        o.addProperty("scoreTotal", fullScore(t, q));
        // The blank view makes one input per key entry, and shows the key itself ("未公布" before)
        // only once the results are visible.
        if (withKey || "QT003".equals(str(q, "questionType"))) {
            o.add("answer", Views.array(q, "answer"));
        }
        if (withKey) {
            o.addProperty("analysis", str(q, "analysis"));
        }
        JsonArray choices = new JsonArray();
        int options = 0;
        try {
            options = Integer.parseInt(str(q, "optionSize"));
        } catch (NumberFormatException ignored) {
            // no options
        }
        for (int i = 0; i < options; i++) {
            JsonObject c = new JsonObject();
            String letter = String.valueOf((char) ('A' + i));
            c.addProperty("option", letter);
            c.addProperty("newOption", letter);
            c.addProperty("sort", i);
            c.addProperty("value", optionText(str(q, "content"), letter));
            if (withKey) c.addProperty("isRight", Views.array(q, "answer").toString().contains("\"" + letter + "\""));
            choices.add(c);
        }
        o.add("choiceList", choices);
        o.add("attachments", Views.attachments(r, q));
        if (answer != null) {
            o.addProperty("studentAnswer", str(answer, "answer"));
            withAnswerFiles(o, answer, r); // a photo or recording handed in, as a link; comments the teacher's
            if (answer.has("score")) o.addProperty("studentScore", answer.get("score").getAsFloat());
            o.addProperty("singleStatus", !answer.has("right") ? "" : bool(answer, "right") ? "1" : "0");
            o.addProperty("status", !answer.has("right") ? "" : bool(answer, "right") ? "1" : "0");
            o.addProperty("isCorrected", bool(answer, "corrected") ? "1" : "0");
            o.addProperty("useTime", str(answer, "usedTime"));
        }
        return o;
    }

    /** The text after "X." in a question's content up to the next option letter, else the letter. */
    private static String optionText(String content, String letter) {
        String plain = content.replaceAll("<[^>]+>", " ");
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile(letter + "[.．、]\\s*(.*?)(?=\\s*[A-H][.．、]|$)").matcher(plain);
        return m.find() ? m.group(1).trim() : letter;
    }

    /** Questions grouped by type as the app's QuestionsBean list (operTypes, operTypeName, details). */
    JsonArray questionGroups(Request r, JsonObject task, JsonObject row, boolean withKey) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject q : questions(task)) {
            String type = str(q, "questionType");
            JsonObject g = groups.get(type);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("operTypes", type);
                g.addProperty("operTypeName", str(q, "questionTypeName"));
                g.add("details", new JsonArray());
                groups.put(type, g);
            }
            g.getAsJsonArray("details").add(questionBean(r, task, q, answerOf(row, str(q, "questionId")), withKey));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) out.add(g);
        return out;
    }

    private JsonArray resourceInfos(JsonObject task) {
        return resourceInfos(task, null);
    }

    /** The task's resources as the app's DataBean; with a request, also the file (type, links) to study it. */
    private JsonArray resourceInfos(JsonObject task, Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Views.array(task, "resources")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("uid", str(r, "uid"));
            info.addProperty("category", str(r, "category"));
            info.addProperty("name", str(r, "name").isEmpty() ? str(r, "uid") : str(r, "name"));
            info.addProperty("fileName", str(r, "name").isEmpty() ? str(r, "uid") : str(r, "name"));
            JsonObject res = req == null ? null : d.find("resources", "uid", str(r, "uid"));
            if (res != null) {
                info.addProperty("id", str(r, "uid"));
                info.addProperty("subId", str(r, "uid"));
                info.addProperty("name", str(res, "name"));
                info.addProperty("fileName", str(res, "name"));
                info.addProperty("fileType", str(res, "fileType"));
                JsonArray urls = new JsonArray();
                for (JsonElement u : Views.array(res, "locationUrl")) urls.add(Views.link(req, ResourceApi.stored(d, u.getAsString())));
                info.add("locationUrl", urls);
                info.addProperty("fileLocation", urls.size() > 0 ? urls.get(0).getAsString() : "");
            }
            out.add(info);
        }
        return out;
    }

    private Set<String> classIds(JsonObject task) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : Views.array(task, "receivers")) out.add(str(e.getAsJsonObject(), "classId"));
        return out;
    }

    private String classInfo(JsonObject task) {
        List<String> names = new ArrayList<>();
        for (String id : classIds(task)) names.add(str(d.find("classes", "classId", id), "className"));
        return String.join(",", names);
    }

    private int submitted(JsonObject task, String classId) {
        int n = 0;
        for (JsonObject r : rows(task)) {
            if ((classId == null || classId.equals(str(r, "classId"))) && STUDENT_DONE.equals(str(r, "status"))) n++;
        }
        return n;
    }

    private int receivers(JsonObject task, String classId) {
        int n = 0;
        for (JsonObject r : rows(task)) if (classId == null || classId.equals(str(r, "classId"))) n++;
        return n;
    }

    // ---------------------------------------------------------------- teacher

    private String uid(Request r, String... names) throws ApiException {
        String id = r.first(names);
        if (id == null && r.user != null) id = str(r.user, "uid");
        if (id == null || d.user(id) == null) throw ApiException.failed("用户不存在");
        return id;
    }

    /** The classes a teacher teaches with this book (all classes without a book), with their groups. */
    private Object teachClasses(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = uid(r, "uid", "teacherId");
            String bookId = r.param("bookId");
            JsonArray out = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject t : d.findAllTeaching(teacherId, null)) {
                if (bookId != null && !bookId.equals(str(t, "bookId"))) continue;
                if (!seen.add(str(t, "classId"))) continue;
                JsonObject c = d.find("classes", "classId", str(t, "classId"));
                if (c == null) continue;
                JsonObject bean = Views.classBean(d, c, teacherId);
                // The group chooser shows each group under the subject the book is taught in.
                for (JsonElement g : bean.getAsJsonArray("groupInfo")) {
                    g.getAsJsonObject().addProperty("subjectId", str(t, "subjectId"));
                    g.getAsJsonObject().addProperty("subjectName", subjectName(str(t, "subjectId")));
                }
                out.add(bean);
            }
            return out;
        }
    }

    /** Whether a package holds subjective and single-choice questions (hasSubjective, hasSingle). */
    private Object checkPackage(Request r) throws ApiException {
        synchronized (d) {
            JsonObject pack = pack(r.required("packageId"));
            boolean subjective = false, single = false;
            for (String id : packQuestions(pack).keySet()) {
                JsonObject q = d.find("questions", "questionId", id);
                if (q == null) continue;
                subjective |= !objective(q);
                single |= "QT001".equals(str(q, "questionType"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("hasSubjective", String.valueOf(subjective));
            o.addProperty("hasSingle", String.valueOf(single));
            return o;
        }
    }

    /**
     * A package's questions in order with the score the paper gives each (null: the question's
     * own), from the question bank's questionOrderInfos [{details:[{questionId, score}]}].
     */
    static Map<String, Float> packQuestions(JsonObject pack) {
        Map<String, Float> out = new LinkedHashMap<>();
        for (JsonElement g : Views.array(pack, "questionOrderInfos")) {
            for (JsonElement q : Views.array(g.getAsJsonObject(), "details")) {
                JsonObject o = q.getAsJsonObject();
                JsonElement s = o.get("score");
                if (s != null && s.isJsonArray()) s = s.getAsJsonArray().size() == 0 ? null : s.getAsJsonArray().get(0);
                out.put(str(o, "questionId"), s == null || s.isJsonNull() ? null : s.getAsFloat());
            }
        }
        for (JsonElement q : Views.array(pack, "questionIds")) out.put(q.getAsString(), null);
        return out;
    }

    private JsonObject pack(String packId) throws ApiException {
        JsonObject p = d.find("packs", "packId", packId);
        if (p == null) p = d.find("packs", "uid", packId);
        if (p == null) throw ApiException.failed("习题包不存在");
        return p;
    }

    /**
     * Publishes a task: resourceMap "uid-category@@..." (category C007 = exercise package),
     * classIds = [{classId[, groupInfo:[{groupId, members:[{studentId}]}]]}]; every receiving
     * student gets a taskAnswers row.
     */
    private Object publish(Request r) throws ApiException {
        return publish(r, r.param("taskType", "1"), r.required("resourceMap"));
    }

    /**
     * An open task (type 9, TaskCreateOpenActivity): a title, the question as text
     * (description) and pictures (uploadFile parts, kept as the task's attachments), sent to
     * whole classes; students answer it with text, photos and recordings.
     */
    private Object publishOpen(Request r) throws ApiException {
        synchronized (d) {
            // The classroom PC sends a screenshot quiz (type 10) the same way, the screenshot as its picture.
            String taskId = publish(r, "10".equals(r.param("taskType")) ? "10" : "9", "");
            JsonArray pictures = new JsonArray();
            for (Request.Part p : r.files) pictures.add(d.putFile(p.fileName, p.contentType, p.bytes));
            task(taskId).add("attachments", pictures);
            return taskId;
        }
    }

    private String publish(Request r, String type, String resourceMap) throws ApiException {
        synchronized (d) {
            String teacherId = uid(r, "publisher", "uid", "teacherId");
            JsonArray classes = new JsonParser().parse(r.required("classIds")).getAsJsonArray();
            JsonObject t = new JsonObject();
            String taskId = d.newId("TASK-");
            t.addProperty("taskId", taskId);
            t.addProperty("taskType", type);
            String subjectId = r.param("subjectId", "");
            String title = r.param("title");
            if (title == null) title = subjectName(subjectId) + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date()) + typeName(type);
            t.addProperty("title", title);
            t.addProperty("describe", r.param("description", ""));
            t.addProperty("subjectId", subjectId);
            t.addProperty("bookId", r.param("bookId", ""));
            t.addProperty("chapterId", r.param("chapterId", ""));
            t.addProperty("chapterName", chapterName(r.param("bookId", ""), r.param("chapterId", "")));
            t.addProperty("studyYear", r.param("studyYear", str(d.object("studyYear"), "studyYear")));
            t.addProperty("studyPeriod", r.param("studyPeriod", ""));
            t.addProperty("publisher", teacherId);
            String publishTime = seconds(r.param("publishTime", now()));
            if (time(publishTime) == null || (r.param("endTime") != null && time(r.param("endTime")) == null)) {
                throw ApiException.failed("时间格式不正确");
            }
            t.addProperty("publishTime", publishTime);
            t.addProperty("endTime", seconds(r.param("endTime", endOf(publishTime, r.param("endTimeType")))));
            t.addProperty("answerType", r.param("answerType", ""));
            t.addProperty("answerTime", r.param("answerTime", "0"));
            t.addProperty("showResultType", r.param("showResultType", "001"));
            t.addProperty("sortType", r.param("sortType", "001"));
            t.addProperty("passType", r.param("passType", "001"));
            if (r.param("gameTheme") != null) t.addProperty("gameTheme", r.param("gameTheme"));
            JsonArray resources = new JsonArray();
            JsonArray questionIds = new JsonArray();
            JsonObject scores = new JsonObject();
            String packageId = "";
            for (String item : resourceMap.split("@@")) {
                if (item.isEmpty()) continue;
                int dash = item.lastIndexOf('-');
                String uid = dash < 0 ? item : item.substring(0, dash);
                String category = dash < 0 ? "" : item.substring(dash + 1);
                if ("C007".equals(category)) {
                    packageId = uid;
                    for (Map.Entry<String, Float> q : packQuestions(pack(uid)).entrySet()) {
                        questionIds.add(q.getKey());
                        if (q.getValue() != null) scores.addProperty(q.getKey(), q.getValue());
                    }
                } else {
                    JsonObject res = new JsonObject();
                    res.addProperty("uid", uid);
                    res.addProperty("category", category);
                    resources.add(res);
                }
            }
            t.addProperty("packageId", packageId);
            t.add("questionIds", questionIds);
            t.add("scores", scores);
            t.add("resources", resources);
            JsonArray receivers = new JsonArray();
            for (JsonElement ce : classes) {
                JsonObject c = ce.getAsJsonObject();
                String classId = str(c, "classId");
                JsonObject cls = d.find("classes", "classId", classId);
                if (cls == null || d.findAllTeaching(teacherId, classId).isEmpty()) {
                    throw ApiException.failed("不是您任教的班级");
                }
                Map<String, String> students = new LinkedHashMap<>();
                if (c.has("groupInfo")) {
                    for (JsonElement ge : c.getAsJsonArray("groupInfo")) {
                        for (JsonElement m : Views.array(ge.getAsJsonObject(), "members")) {
                            students.put(str(m.getAsJsonObject(), "studentId"), str(ge.getAsJsonObject(), "groupId"));
                        }
                    }
                } else {
                    for (JsonElement s : Views.array(cls, "students")) students.put(s.getAsString(), "");
                }
                for (Map.Entry<String, String> s : students.entrySet()) {
                    if (!SchoolData.contains(cls.getAsJsonArray("students"), s.getKey())) continue;
                    JsonObject rec = new JsonObject();
                    rec.addProperty("classId", classId);
                    rec.addProperty("studentId", s.getKey());
                    rec.addProperty("groupId", s.getValue());
                    receivers.add(rec);
                    JsonObject row = new JsonObject();
                    row.addProperty("taskId", taskId);
                    row.addProperty("studentId", s.getKey());
                    row.addProperty("classId", classId);
                    row.addProperty("status", STUDENT_TODO);
                    row.add("resources", new JsonObject());
                    row.add("answers", new JsonArray());
                    d.array("taskAnswers").add(row);
                }
            }
            if (receivers.size() == 0) throw ApiException.failed("请选择发送对象");
            t.add("receivers", receivers);
            t.addProperty("finished", false);
            t.addProperty("deleted", false);
            d.array("tasks").add(t);
            for (JsonElement rec : receivers) {
                MessageApi.post(d, str(rec.getAsJsonObject(), "studentId"), TASK_BOX,
                        str(d.user(teacherId), "realName"), "新任务：" + title,
                        notice(d, t, "1001", str(d.user(teacherId), "realName")));
            }
            return taskId;
        }
    }

    private static boolean in(String filter, String value) {
        return filter == null || filter.isEmpty() || Arrays.asList(filter.split(",")).contains(value);
    }

    /** A teacher's tasks (TaskTeacherModel), newest first, filtered and paged (page from 1, rows). */
    private Object teacherList(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = uid(r, "teacherId", "uid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : d.findAll("tasks", "publisher", teacherId)) {
                if (bool(t, "deleted")) continue;
                String status = status(t);
                if (!in(r.param("taskType"), str(t, "taskType")) || !in(r.param("status"), status)) continue;
                if (r.param("subjectId") != null && !r.param("subjectId").equals(str(t, "subjectId"))) continue;
                if (r.param("chapterId") != null && !r.param("chapterId").equals(str(t, "chapterId"))) continue;
                if (r.param("classId") != null && !classIds(t).contains(r.param("classId"))) continue;
                if (r.param("studyYear") != null && !r.param("studyYear").equals(str(t, "studyYear"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("taskId", str(t, "taskId"));
                o.addProperty("taskType", str(t, "taskType"));
                o.addProperty("taskTypeName", typeName(str(t, "taskType")));
                o.addProperty("title", str(t, "title"));
                o.addProperty("describe", str(t, "describe"));
                o.addProperty("chapterName", str(t, "chapterName"));
                o.addProperty("subjectId", str(t, "subjectId"));
                o.addProperty("classInfo", classInfo(t));
                o.addProperty("publishTime", str(t, "publishTime"));
                o.addProperty("status", status);
                o.addProperty("statusName", statusName(status));
                o.addProperty("finishStatus", STATUS_ENDED.equals(status) ? "001" : "002");
                o.addProperty("questionSize", Views.array(t, "questionIds").size());
                o.addProperty("resourceSize", Views.array(t, "resources").size());
                o.addProperty("submit", submitted(t, null));
                o.addProperty("noSubmit", receivers(t, null) - submitted(t, null));
                list.add(0, o);
            }
            return page(list, r.intParam("page", 1), r.intParam("rows", 10));
        }
    }

    private static JsonArray page(List<JsonObject> list, int page, int rows) {
        JsonArray out = new JsonArray();
        page = Math.max(1, page);
        rows = Math.max(1, rows);
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) out.add(list.get(i));
        return out;
    }

    private JsonObject ownTask(Request r) throws ApiException {
        return ownTask(r, r.required("taskId"));
    }

    private JsonObject ownTask(Request r, String taskId) throws ApiException {
        JsonObject t = task(taskId);
        if (r.user != null && d.identity(r.user) == 1 && !str(r.user, "uid").equals(str(t, "publisher"))) {
            throw ApiException.failed("不是您发布的任务");
        }
        return t;
    }

    /** The classes a task was sent to (ClassesBean). */
    private Object taskClasses(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonArray out = new JsonArray();
            for (String id : classIds(t)) {
                JsonObject c = d.find("classes", "classId", id);
                if (c != null) out.add(Views.classBean(d, c, str(t, "publisher")));
            }
            return out;
        }
    }

    /** The task with its progress in one class (TeacherTaskDetial). */
    private Object detailByTask(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            String classId = r.param("classId");
            String status = status(t);
            JsonObject o = new JsonObject();
            for (String f : new String[]{"taskId", "taskType", "title", "describe", "subjectId", "bookId", "chapterId",
                    "chapterName", "endTime", "packageId", "answerType", "showResultType", "sortType", "passType"}) {
                o.addProperty(f, str(t, f));
            }
            o.addProperty("subjectName", subjectName(str(t, "subjectId")));
            o.addProperty("bookName", str(d.find("books", "bookId", str(t, "bookId")), "bookName"));
            // The time limit in minutes; "0" (no limit) for a task kept without one.
            o.addProperty("answerTime", t.has("answerTime") ? str(t, "answerTime") : "0");
            o.addProperty("status", status);
            o.addProperty("statusName", statusName(status));
            o.addProperty("finishStatus", STATUS_ENDED.equals(status) || bool(t, "finished") ? "001" : "002");
            o.addProperty("questionSize", Views.array(t, "questionIds").size());
            o.addProperty("resourceSize", Views.array(t, "resources").size());
            o.addProperty("studentFinishCount", submitted(t, classId));
            o.addProperty("studentTotalCount", receivers(t, classId));
            o.addProperty("sortTypeName", "001".equals(str(t, "sortType")) ? "原顺序作答" : "乱序作答");
            o.addProperty("showResultTypeName", "001".equals(str(t, "showResultType")) ? "学生提交后公布" : "任务结束后公布");
            return o;
        }
    }

    private List<JsonObject> classRows(JsonObject t, String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(t)) if (classId == null || classId.equals(str(row, "classId"))) out.add(row);
        return out;
    }

    /** Per question: the class's right rate and who answered it right or wrong (TeacherTaskQuesqionInfo). */
    private Object questionInfo(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            List<JsonObject> rows = classRows(t, r.param("classId"));
            JsonArray groups = questionGroups(r, t, null, true);
            List<JsonObject> all = new ArrayList<>();
            long used = 0;
            int done = 0;
            for (JsonObject row : rows) {
                if (!STUDENT_DONE.equals(str(row, "status"))) continue;
                done++;
                used += (long) Float.parseFloat(str(row, "usedTime").isEmpty() ? "0" : str(row, "usedTime"));
                all.addAll(answersOf(row));
            }
            for (JsonElement g : groups) {
                for (JsonElement qe : g.getAsJsonObject().getAsJsonArray("details")) {
                    JsonObject q = qe.getAsJsonObject();
                    List<JsonObject> answers = new ArrayList<>();
                    JsonArray students = new JsonArray();
                    JsonArray wrong = new JsonArray();
                    int marked = 0, toMark = 0;
                    for (JsonObject row : rows) {
                        JsonObject a = answerOf(row, str(q, "questionId"));
                        if (a == null) continue;
                        answers.add(a);
                        JsonObject s = new JsonObject();
                        s.addProperty("studentId", str(row, "studentId"));
                        s.addProperty("studentName", str(d.user(str(row, "studentId")), "realName"));
                        s.addProperty("studentAnswer", str(a, "answer"));
                        s.addProperty("status", !a.has("right") ? "" : bool(a, "right") ? "1" : "0");
                        if (a.has("score")) s.addProperty("studentScore", a.get("score").getAsFloat());
                        s.addProperty("score", a.has("score") ? trim(a.get("score").getAsFloat()) : "--");
                        // A photo or a recording handed in is the answer, as a link.
                        (a.has("right") && !bool(a, "right") ? wrong : students).add(withAnswerFiles(s, a, r));
                        if (bool(a, "corrected")) marked++; else if (!bool(a, "objective")) toMark++;
                    }
                    q.addProperty("correctRate", rate(answers));
                    q.add("students", students);
                    q.add("wrongStudents", wrong);
                    JsonObject sub = new JsonObject();
                    sub.addProperty("markingCount", marked);
                    sub.addProperty("noMarkingCount", toMark);
                    q.add("subjectiveAttribute", sub);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("correctRate", rate(all));
            o.addProperty("avgTime", done == 0 ? "--" : (used / done) + "秒");
            o.add("questions", groups);
            return o;
        }
    }

    /** Each resource with the students who studied it (TeacherTaskResInfo). */
    private Object resourceInfo(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            List<JsonObject> rows = classRows(t, r.param("classId"));
            JsonArray resources = new JsonArray();
            for (JsonElement info : resourceInfos(t, r)) {
                JsonObject res = new JsonObject();
                res.add("resourceInfo", info);
                JsonArray students = new JsonArray();
                for (JsonObject row : rows) {
                    JsonObject done = row.getAsJsonObject("resources");
                    if (done == null || !STUDENT_DONE.equals(str(done, str(info.getAsJsonObject(), "uid")))) continue;
                    JsonObject s = new JsonObject();
                    s.addProperty("uid", str(row, "studentId"));
                    s.addProperty("realName", str(d.user(str(row, "studentId")), "realName"));
                    students.add(s);
                }
                res.add("students", students);
                resources.add(res);
            }
            JsonObject o = new JsonObject();
            o.add("resources", resources);
            o.addProperty("studentTotalCount", rows.size());
            return o;
        }
    }

    /** Each receiving student of a class with status, score, rate and answers (TeacherTaskDetailByStudent). */
    private Object detailByStudent(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonArray students = new JsonArray();
            for (JsonObject row : classRows(t, r.param("classId"))) {
                JsonObject s = new JsonObject();
                String sid = str(row, "studentId");
                s.addProperty("studentId", sid);
                s.addProperty("studentName", str(d.user(sid), "realName"));
                s.addProperty("status", str(row, "status"));
                boolean done = STUDENT_DONE.equals(str(row, "status"));
                s.addProperty("studentScore", done ? trim(score(row)) : "--");
                s.addProperty("correctRate", done ? rate(answersOf(row)) : "--");
                s.addProperty("usedTime", str(row, "usedTime"));
                s.addProperty("isRemind", str(row, "remindTime").isEmpty() ? "002" : "001");
                int noMarking = 0;
                for (JsonObject a : answersOf(row)) if (!bool(a, "objective") && !bool(a, "corrected")) noMarking++;
                s.addProperty("noMarking", noMarking);
                s.addProperty("isMark", done && noMarking == 0 ? "001" : "002");
                JsonObject res = row.getAsJsonObject("resources");
                s.addProperty("studyCount", String.valueOf(res == null ? 0 : res.size()));
                s.addProperty("sourceCount", String.valueOf(Views.array(t, "resources").size()));
                s.add("questions", done ? questionGroups(r, t, row, true) : new JsonArray());
                students.add(s);
            }
            JsonObject o = new JsonObject();
            o.add("students", students);
            return o;
        }
    }

    private static String trim(float f) {
        return f == (long) f ? String.valueOf((long) f) : String.valueOf(f);
    }

    private Object finish(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            t.addProperty("finished", true);
            return "";
        }
    }

    private Object delete(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            t.addProperty("deleted", true);
            return "";
        }
    }

    /** Reminds one student (studentId) or every student of the class who has not submitted. */
    private Object remind(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            String only = r.param("studentId");
            int n = 0;
            for (JsonObject row : classRows(t, r.param("classId"))) {
                if (STUDENT_DONE.equals(str(row, "status"))) continue;
                if (only != null && !only.equals(str(row, "studentId"))) continue;
                row.addProperty("remindTime", now());
                MessageApi.post(d, str(row, "studentId"), TASK_BOX, str(d.user(str(t, "publisher")), "realName"),
                        "请尽快完成任务：" + str(t, "title"), notice(d, t, "1003", str(d.user(str(t, "publisher")), "realName")));
                n++;
            }
            return n;
        }
    }

    /**
     * Marks subjective answers: markingJson / answerJson / the plain params studentId,
     * questionId, score (a list [{studentId, questionId, score}] also works). Right is a full score.
     */
    private Object marking(Request r) throws ApiException {
        synchronized (d) {
            List<JsonObject> marks = new ArrayList<>();
            String json = r.first("markingJson", "answerJson", "marks");
            JsonElement e = json == null ? null : new JsonParser().parse(json);
            // markingByStudent sends the task inside markingJson only.
            JsonObject t = r.param("taskId") == null && e != null && e.isJsonObject() && e.getAsJsonObject().has("taskId")
                    ? ownTask(r, str(e.getAsJsonObject(), "taskId")) : ownTask(r);
            if (json != null) {
                if (e.isJsonArray()) for (JsonElement m : e.getAsJsonArray()) marks.add(m.getAsJsonObject());
                else if (e.getAsJsonObject().has("scoreList")) {
                    // {studentId | questionId, scoreList:[{questionId | studentId, score}]}
                    for (JsonElement m : e.getAsJsonObject().getAsJsonArray("scoreList")) {
                        JsonObject mark = m.getAsJsonObject();
                        for (String f : new String[]{"studentId", "questionId"}) {
                            if (str(mark, f).isEmpty()) mark.addProperty(f, str(e.getAsJsonObject(), f));
                        }
                        marks.add(mark);
                    }
                } else marks.add(e.getAsJsonObject());
            } else {
                JsonObject m = new JsonObject();
                m.addProperty("studentId", r.required("studentId"));
                m.addProperty("questionId", r.required("questionId"));
                m.addProperty("score", r.required("score"));
                marks.add(m);
            }
            for (JsonObject m : marks) {
                JsonObject a = answerOf(row(str(t, "taskId"), str(m, "studentId")), str(m, "questionId"));
                if (a == null) throw ApiException.failed("学生未提交该题");
                float score = Float.parseFloat(str(m, "score"));
                float full = a.get("fullScore").getAsFloat();
                if (score < 0 || score > full) throw ApiException.failed("分数超出范围");
                a.addProperty("score", score);
                a.addProperty("right", score >= full);
                a.addProperty("corrected", true);
            }
            return "";
        }
    }

    /**
     * The submitted students with the answers still to mark (CorrectByStudent: studentId,
     * studentName, isMark, correcteQuestions); "未获取到" when nothing is left to mark.
     */
    /**
     * A question to mark as the correcting pages read it: the student's photo (or recording) as
     * the answer and the teacher's drawn comment, both as links on this server.
     */
    private static JsonObject withAnswerFiles(JsonObject bean, JsonObject a, Request r) {
        JsonArray files = Views.array(a, "files");
        if (files.size() > 0) bean.addProperty("studentAnswer", Views.link(r, files.get(0).getAsString()));
        bean.addProperty("comments", Views.link(r, str(a, "comments")));
        return bean;
    }

    /**
     * The fun-quiz page (GameTaskActivity's WebView): one question at a time against the clock;
     * start() and stop() are called by the app, and at the end the page hands the answers in
     * through saveAnswer and calls AndroidWebView.finish() so the app opens the result.
     */
    private Object gamePage(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = task(r.required("taskId"));
            String studentId = r.required("studentId");
            if (row(str(t, "taskId"), studentId) == null) throw ApiException.failed("您不是该任务的接收对象");
            StringBuilder qs = new StringBuilder();
            for (JsonObject q : questions(t)) {
                qs.append("<section class=\"q\" data-id=\"").append(html(str(q, "questionId")))
                        .append("\" data-type=\"").append(html(str(q, "questionType"))).append("\"><p>")
                        .append(html(str(q, "content"))).append("</p>");
                int options = 0;
                try {
                    options = Integer.parseInt(str(q, "optionSize"));
                } catch (NumberFormatException ignored) {
                    // a blank: typed in
                }
                for (int i = 0; i < options; i++) {
                    String letter = String.valueOf((char) ('A' + i));
                    qs.append("<button onclick=\"choose(this,'").append(letter).append("')\">").append(letter).append("</button>");
                }
                if (options == 0) qs.append("<input onchange=\"fill(this)\">");
                qs.append("</section>");
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>" + html(str(t, "title")) + "</title></head><body"
                    + " data-theme=\"" + html(str(t, "gameTheme")) + "\">" + qs
                    + "<script>var answers={},used=0,timer=null;"
                    + "function start(){if(!timer)timer=setInterval(function(){used++;},1000);}"
                    + "function stop(){clearInterval(timer);timer=null;}"
                    + "function choose(b,l){answers[b.parentNode.dataset.id]={questionId:b.parentNode.dataset.id,chooseAnswer:l};next(b);}"
                    + "function fill(i){answers[i.parentNode.dataset.id]={questionId:i.parentNode.dataset.id,blankAnswers:[i.value]};next(i);}"
                    + "function next(e){if(Object.keys(answers).length==document.querySelectorAll('.q').length)submit();}"
                    + "function submit(){stop();var list=Object.keys(answers).map(function(k){return answers[k];});"
                    + "var x=new XMLHttpRequest();x.open('POST','saveAnswer');"
                    + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                    + "x.onload=function(){AndroidWebView.finish();};"
                    + "x.send('answerJson='+encodeURIComponent(JSON.stringify({taskId:'" + str(t, "taskId") + "',studentId:'"
                    + studentId.replace("'", "") + "',usedTime:used,answerList:list})));}"
                    + "</script></body></html>";
            return new Handler.Bytes("text/html;charset=UTF-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /**
     * A student's self-study tasks (type 12) of a subject as levels (StudentSelfTaskBeans): in the
     * order they were published, the first one not handed in is open ("004"), the later ones stay
     * locked ("003"); handed in with answers still to mark is "009", else done ("005").
     */
    private Object selfTasks(Request r) throws ApiException {
        synchronized (d) {
            String studentId = uid(r, "studentId", "uid");
            String subjectId = r.param("subjectId", "");
            List<JsonObject[]> levels = new ArrayList<>();
            for (JsonObject row : d.findAll("taskAnswers", "studentId", studentId)) {
                JsonObject t = d.find("tasks", "taskId", str(row, "taskId"));
                if (t == null || bool(t, "deleted") || STATUS_PENDING.equals(status(t)) || !"12".equals(str(t, "taskType"))) continue;
                if (!subjectId.isEmpty() && !subjectId.equals(str(t, "subjectId"))) continue;
                levels.add(new JsonObject[]{t, row});
            }
            levels.sort((a, b) -> str(a[0], "publishTime").compareTo(str(b[0], "publishTime")));
            JsonArray tasks = new JsonArray();
            boolean openGiven = false;
            int finished = 0;
            for (JsonObject[] level : levels) {
                JsonObject t = level[0], row = level[1];
                JsonObject o = studentModel(t, row);
                o.addProperty("chapterId", str(t, "chapterId"));
                o.addProperty("describes", str(t, "describe"));
                o.addProperty("status", status(t));
                String state;
                if (STUDENT_DONE.equals(str(row, "status"))) {
                    boolean toMark = false;
                    for (JsonElement a : Views.array(row, "answers")) toMark |= !bool(a.getAsJsonObject(), "corrected");
                    state = toMark ? STATUS_TO_MARK : STUDENT_DONE;
                    finished++;
                } else if (!openGiven && !STATUS_ENDED.equals(status(t))) {
                    state = "004";
                    openGiven = true;
                } else {
                    state = STUDENT_TODO;
                }
                o.addProperty("studentStatus", state);
                o.addProperty("studentStatusName", "004".equals(state) ? "已开启" : STUDENT_TODO.equals(state) ? "未开启"
                        : STATUS_TO_MARK.equals(state) ? "待批阅" : "已完成");
                // The score rate as a fraction ("0.6667"), which the record chart reads.
                float got = 0, full = 0;
                for (JsonElement a : Views.array(row, "answers")) {
                    JsonObject ans = a.getAsJsonObject();
                    if (ans.has("score")) got += ans.get("score").getAsFloat();
                    if (ans.has("fullScore")) full += ans.get("fullScore").getAsFloat();
                }
                o.addProperty("correctRate", STUDENT_DONE.equals(str(row, "status")) && full > 0
                        ? String.format(Locale.US, "%.4f", got / full) : "");
                o.addProperty("total", submitted(t, null));
                tasks.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("finishCount", finished);
            out.addProperty("totalPublishCount", levels.size());
            out.add("tasks", tasks);
            return out;
        }
    }

    /** The rows of a student's received tasks of a subject (and chapter) in a study year, newest first. */
    private List<JsonObject[]> received(String studentId, String subjectId, String chapterId, String studyYear) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject row : d.findAll("taskAnswers", "studentId", studentId)) {
            JsonObject t = d.find("tasks", "taskId", str(row, "taskId"));
            if (t == null || bool(t, "deleted") || STATUS_PENDING.equals(status(t))) continue;
            if (!subjectId.isEmpty() && !subjectId.equals(str(t, "subjectId"))) continue;
            if (!chapterId.isEmpty() && !chapterId.equals(str(t, "chapterId"))) continue;
            if (!studyYear.isEmpty() && !str(t, "studyYear").isEmpty() && !studyYear.equals(str(t, "studyYear"))) continue;
            out.add(new JsonObject[]{t, row});
        }
        out.sort((a, b) -> str(b[0], "publishTime").compareTo(str(a[0], "publishTime")));
        return out;
    }

    /** The subject page's head (TopData): tasks handed in over tasks received in the subject. */
    private Object subjectStudyInfo(Request r) throws ApiException {
        synchronized (d) {
            List<JsonObject[]> got = received(uid(r, "studentId", "uid"), r.param("subjectId", ""), "", r.param("studyYear", ""));
            int done = 0;
            for (JsonObject[] g : got) if (STUDENT_DONE.equals(str(g[1], "status"))) done++;
            JsonObject o = new JsonObject();
            o.addProperty("finishCount", String.valueOf(done));
            o.addProperty("totalPublishCount", String.valueOf(got.size()));
            return o;
        }
    }

    /** The resources of the tasks a student received in a chapter (DataBean), each once, with "005" once studied. */
    private Object taskResources(Request r) throws ApiException {
        synchronized (d) {
            JsonArray out = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject[] g : received(uid(r, "studentId", "uid"), r.param("subjectId", ""), r.param("chapterId", ""), r.param("studyYear", ""))) {
                JsonObject studied = g[1].getAsJsonObject("resources");
                for (JsonElement e : resourceInfos(g[0], r)) {
                    JsonObject info = e.getAsJsonObject();
                    if (!seen.add(str(info, "uid"))) continue;
                    info.addProperty("status", str(studied, str(info, "uid")).isEmpty() ? STUDENT_TODO : STUDENT_DONE);
                    out.add(info);
                }
            }
            return out;
        }
    }

    /**
     * A student's weak knowledge points in a subject (AnalyKonwStudentInfo), weakest first: the
     * points of the questions the student handed in whose score rate is below full, with the
     * class's rate on the same points ("60%"), the number answered and a mastery level.
     */
    private Object weakPoints(Request r) throws ApiException {
        synchronized (d) {
            String studentId = uid(r, "studentId", "uid");
            String subjectId = r.param("subjectId", "");
            String classId = r.param("classId", "");
            Map<String, float[]> mine = new LinkedHashMap<>(), theirs = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonObject row : d.findAll("taskAnswers", "status", STUDENT_DONE)) {
                JsonObject t = d.find("tasks", "taskId", str(row, "taskId"));
                if (t == null || bool(t, "deleted") || (!subjectId.isEmpty() && !subjectId.equals(str(t, "subjectId")))) continue;
                boolean me = studentId.equals(str(row, "studentId"));
                if (!me && !classId.isEmpty() && !classId.equals(str(row, "classId"))) continue;
                for (JsonElement e : Views.array(row, "answers")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.has("score")) continue; // not marked yet
                    JsonObject q = d.find("questions", "questionId", str(a, "questionId"));
                    if (q == null) continue;
                    JsonArray ids = Views.array(q, "knowledgeIds"), kn = Views.array(q, "knowledgeNames");
                    for (int i = 0; i < ids.size(); i++) {
                        String id = ids.get(i).getAsString();
                        names.put(id, i < kn.size() ? kn.get(i).getAsString() : id);
                        for (Map<String, float[]> m : me ? Arrays.asList(mine, theirs) : Arrays.asList(theirs)) {
                            float[] s = m.computeIfAbsent(id, k -> new float[3]);
                            s[0] += a.get("score").getAsFloat();
                            s[1] += a.get("fullScore").getAsFloat();
                            s[2]++;
                        }
                    }
                }
            }
            List<Map.Entry<String, float[]>> weak = new ArrayList<>();
            for (Map.Entry<String, float[]> e : mine.entrySet()) if (e.getValue()[1] > 0 && e.getValue()[0] < e.getValue()[1]) weak.add(e);
            weak.sort((a, b) -> Float.compare(a.getValue()[0] / a.getValue()[1], b.getValue()[0] / b.getValue()[1]));
            JsonArray out = new JsonArray();
            for (Map.Entry<String, float[]> e : weak) {
                float rate = e.getValue()[0] * 100f / e.getValue()[1];
                float[] c = theirs.get(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("knowledgeId", e.getKey());
                o.addProperty("knowledgeName", names.get(e.getKey()));
                o.addProperty("exeCount", String.valueOf((int) e.getValue()[2]));
                o.addProperty("studentCorrectRate", Math.round(rate) + "%");
                o.addProperty("classCorrectRate", Math.round(c[0] * 100f / c[1]) + "%");
                o.addProperty("level", rate >= 60 ? "基本掌握" : "未掌握");
                out.add(o);
            }
            return out;
        }
    }

    /** Stored files (files/...) as the app's picture beans ({url, width, height}). */
    private static JsonArray pictures(JsonArray files, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement f : files) {
            JsonObject p = new JsonObject();
            p.addProperty("url", Views.link(r, f.getAsString()));
            p.addProperty("width", "");
            p.addProperty("height", "");
            out.add(p);
        }
        return out;
    }

    /** Recordings or videos ({url, voiceTime}) with stored files made links. */
    private static JsonArray media(JsonArray items, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("url", Views.link(r, str(m, "url")));
            out.add(m);
        }
        return out;
    }

    /** The links of the stored files of recordings or videos (their urls are the cloud keys the app uploaded them under). */
    private JsonArray links(JsonArray items, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement file = d.object("qiniuFiles").get(str(e.getAsJsonObject(), "url"));
            out.add(Views.link(r, file == null ? str(e.getAsJsonObject(), "url") : file.getAsString()));
        }
        return out;
    }

    /**
     * An open task as its receiving student sees it (OpenTaskStudentDetailsBean): the question
     * (title, text, pictures), the times, the student's own answer (studentOpenAnswer, empty until
     * handed in) and the teacher's comment once given (teacherComment).
     */
    private Object studentOpenDetail(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = task(r.required("taskId"));
            JsonObject row = row(str(t, "taskId"), uid(r, "studentId", "uid"));
            if (row == null) throw ApiException.failed("您不是该任务的接收对象");
            JsonObject o = new JsonObject();
            o.addProperty("taskId", str(t, "taskId"));
            o.addProperty("title", str(t, "title"));
            o.addProperty("desc", str(t, "describe"));
            o.addProperty("publishTime", str(t, "publishTime"));
            o.addProperty("endTime", str(t, "endTime"));
            o.addProperty("answerType", "A001,A002,A003,A004");
            o.add("pictures", pictures(Views.array(t, "attachments"), r));
            o.add("resources", new JsonArray());
            o.add("voices", new JsonArray());
            o.add("videos", new JsonArray());
            // isStudentDo "001": the task asks for an answer. studentStatus: "003" to do (the
            // screenshot page offers the answer tools only then), "004" handed in, "005" the
            // teacher has commented, "007" it ended without my answer.
            boolean done = STUDENT_DONE.equals(str(row, "status"));
            o.addProperty("studentStatus", row.has("openComment") ? STUDENT_DONE : done ? "004"
                    : STATUS_ENDED.equals(status(t)) ? "007" : STUDENT_TODO);
            o.addProperty("isStudentDo", "001");
            // Sent empty before an answer: the screenshot page reads it for every status but "003".
            JsonObject a = row.has("openAnswer") ? row.getAsJsonObject("openAnswer") : new JsonObject();
            JsonObject mine = new JsonObject();
            mine.addProperty("desc", str(a, "desc"));
            mine.add("pictures", pictures(Views.array(a, "pictures"), r));
            mine.add("voices", media(Views.array(a, "voices"), r));
            mine.add("videos", media(Views.array(a, "videos"), r));
            mine.add("voiceList", links(Views.array(a, "voices"), r));
            mine.add("videosList", links(Views.array(a, "videos"), r));
            o.add("studentOpenAnswer", mine);
            if (row.has("openComment")) {
                JsonObject c = row.getAsJsonObject("openComment").deepCopy();
                for (String f : new String[]{"imageUrl", "voice"}) c.addProperty(f, Views.link(r, str(c, f)));
                o.add("teacherComment", c);
            }
            return o;
        }
    }

    /** A receiving student of an open task as the teacher's pages read it (OpenTaskFinishedStudentBean). */
    private JsonObject openStudent(JsonObject row, Request r) {
        JsonObject s = new JsonObject();
        s.addProperty("classId", str(row, "classId"));
        s.addProperty("studentId", str(row, "studentId"));
        s.addProperty("studentName", str(d.user(str(row, "studentId")), "realName"));
        s.addProperty("status", str(row, "status"));
        s.addProperty("submitTime", str(row, "submitTime"));
        s.addProperty("isChecked", row.has("openComment") ? "1" : "0");
        s.addProperty("isRemind", str(row, "remindTime").isEmpty() ? "0" : "1");
        if (row.has("openAnswer")) {
            JsonObject a = row.getAsJsonObject("openAnswer");
            JsonObject mine = new JsonObject();
            mine.addProperty("desc", str(a, "desc"));
            mine.add("pictures", pictures(Views.array(a, "pictures"), r));
            mine.add("voices", media(Views.array(a, "voices"), r));
            mine.add("videos", media(Views.array(a, "videos"), r));
            mine.add("voiceList", links(Views.array(a, "voices"), r));
            mine.add("videosList", links(Views.array(a, "videos"), r));
            s.add("studentOpenAnswer", mine);
        }
        if (row.has("openComment")) {
            JsonObject c = row.getAsJsonObject("openComment").deepCopy();
            for (String f : new String[]{"imageUrl", "voice"}) c.addProperty(f, Views.link(r, str(c, f)));
            s.add("teacherComment", c);
        }
        return s;
    }

    /** An open task with who has and has not handed in, in a class (OpenTaskTeacherDetailsBean). */
    private Object teacherOpenDetail(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonObject o = new JsonObject();
            o.addProperty("taskId", str(t, "taskId"));
            o.addProperty("taskType", str(t, "taskType"));
            o.addProperty("title", str(t, "title"));
            o.addProperty("desc", str(t, "describe"));
            o.addProperty("endTime", str(t, "endTime"));
            o.addProperty("status", status(t));
            o.addProperty("statusName", statusName(status(t)));
            o.addProperty("subjectName", subjectName(str(t, "subjectId")));
            o.addProperty("isStudentDo", "001");
            o.addProperty("answerTypeName", "文字、图片、语音、视频");
            o.add("pictures", pictures(Views.array(t, "attachments"), r));
            o.add("resources", new JsonArray());
            o.add("voices", new JsonArray());
            JsonArray done = new JsonArray(), todo = new JsonArray();
            for (JsonObject row : classRows(t, r.param("classId"))) {
                (STUDENT_DONE.equals(str(row, "status")) ? done : todo).add(openStudent(row, r));
            }
            o.add("finishedStudents", done);
            o.add("noFinishedStudent", todo);
            return o;
        }
    }

    /** The students of a class with a given status ("005" handed in) and their answers and comments. */
    private Object openStudents(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonArray out = new JsonArray();
            for (JsonObject row : classRows(t, r.param("classId"))) {
                if (r.param("status") != null && !r.param("status").equals(str(row, "status"))) continue;
                out.add(openStudent(row, r));
            }
            return out;
        }
    }

    /**
     * Keeps the teacher's comment on a student's open answer: commentInfo = {taskId, studentId,
     * desc, score (stars), voice, voiceTime, imagePath}, an image comment as an uploadFile part.
     * Answers with the comment (TeacherCommentBean).
     */
    private Object openComment(Request r) throws ApiException {
        synchronized (d) {
            JsonObject info = new JsonParser().parse(r.required("commentInfo")).getAsJsonObject();
            JsonObject t = ownTask(r, str(info, "taskId"));
            JsonObject row = row(str(t, "taskId"), str(info, "studentId"));
            if (row == null || !row.has("openAnswer")) throw ApiException.failed("学生还未作答");
            JsonObject c = new JsonObject();
            c.addProperty("desc", str(info, "desc"));
            c.addProperty("score", str(info, "score"));
            String voice = str(info, "voice");
            c.addProperty("voice", voice);
            c.addProperty("voiceName", voice);
            c.addProperty("voiceTime", str(info, "voiceTime"));
            String image = r.files.isEmpty() ? str(info, "imagePath")
                    : d.putFile(r.files.get(0).fileName, r.files.get(0).contentType, r.files.get(0).bytes);
            c.addProperty("imagePath", image);
            c.addProperty("imageUrl", image);
            row.add("openComment", c);
            JsonObject out = c.deepCopy();
            for (String f : new String[]{"imageUrl", "voice"}) out.addProperty(f, Views.link(r, str(out, f)));
            return out;
        }
    }

    /**
     * Keeps a student's answer to an open task: resourceMap = {A001:[{url: text}], A002:[pictures,
     * sent as uploadFile parts], A003:[{url, voiceTime} recordings], A004:[videos]}.
     */
    private Object saveOpenAnswer(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = task(r.required("taskId"));
            JsonObject row = row(str(t, "taskId"), uid(r, "studentId", "uid"));
            if (row == null) throw ApiException.failed("您不是该任务的接收对象");
            // The answer can be written again until the teacher has commented on it.
            if (row.has("openComment")) throw ApiException.failed("老师已批复，不能再修改");
            if (STATUS_ENDED.equals(status(t))) throw ApiException.failed("任务已结束，不能提交");
            JsonObject map = new JsonParser().parse(r.required("resourceMap")).getAsJsonObject();
            JsonObject a = new JsonObject();
            JsonArray text = Views.array(map, "A001");
            a.addProperty("desc", text.size() > 0 ? str(text.get(0).getAsJsonObject(), "url") : "");
            JsonArray pictures = new JsonArray();
            for (Request.Part p : r.files) pictures.add(d.putFile(p.fileName, p.contentType, p.bytes));
            a.add("pictures", pictures);
            a.add("voices", Views.array(map, "A003"));
            a.add("videos", Views.array(map, "A004"));
            if (str(a, "desc").isEmpty() && pictures.size() == 0 && a.getAsJsonArray("voices").size() == 0
                    && a.getAsJsonArray("videos").size() == 0) {
                throw ApiException.failed("请填写答案");
            }
            row.add("openAnswer", a);
            row.addProperty("status", STUDENT_DONE);
            row.addProperty("submitTime", now());
            return "";
        }
    }

    /**
     * The report page a teacher shares with parents (TeacherShareOpenTaskActivity's WebView):
     * .../{taskId}/{classId}/{code}/search shows the class's report and gives its getParams() to
     * the app, which shares the same page as .../{taskId}/{classId}/{code}/view.
     */
    private Object sharePage(Request r) throws ApiException {
        synchronized (d) {
            List<String> seg = new ArrayList<>(Arrays.asList(r.path.substring(r.path.indexOf("/toShare") + 1).split("/")));
            if (seg.size() == 4) seg.add(2, ""); // no class (all classes): its "//" was folded
            if (seg.size() != 5) throw ApiException.failed("页面不存在");
            JsonObject t = task(seg.get(1));
            String classId = seg.get(2).isEmpty() ? null : seg.get(2);
            boolean open = "9".equals(str(t, "taskType"));
            StringBuilder rows = new StringBuilder();
            for (JsonObject row : classRows(t, classId)) {
                boolean done = STUDENT_DONE.equals(str(row, "status"));
                String score = !done ? "--" : open ? str(row.getAsJsonObject("openComment"), "score") : trim(score(row));
                rows.append("<tr><td>").append(html(str(d.user(str(row, "studentId")), "realName"))).append("</td><td>")
                        .append(done ? "已提交" : "未提交").append("</td><td>").append(html(score.isEmpty() ? "--" : score))
                        .append("</td><td>").append(done && !open ? rate(answersOf(row)) : "--").append("</td></tr>");
            }
            String className = classId == null ? classInfo(t) : str(d.find("classes", "classId", classId), "className");
            String page = "<html><head><meta charset=\"utf-8\"><title>" + html(str(t, "title")) + "</title></head><body>"
                    + "<h3>" + html(str(t, "title")) + "</h3><p>" + html(className) + " " + typeName(str(t, "taskType"))
                    + " 已提交 " + submitted(t, classId) + "/" + receivers(t, classId) + "</p>"
                    + "<table><tr><th>学生</th><th>状态</th><th>得分</th><th>正确率</th></tr>" + rows + "</table>"
                    + ("search".equals(seg.get(4)) ? "<script>function getParams(){AndroidWebView.getParams('"
                    + html(seg.get(2)) + "','" + html(seg.get(3)) + "');}</script>" : "") + "</body></html>";
            return new Handler.Bytes("text/html;charset=UTF-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** One student's answer to an open task with the teacher's comment (.../shareStudentTask/{taskId}/{studentId}). */
    private Object shareStudentPage(Request r) throws ApiException {
        synchronized (d) {
            String[] seg = r.path.substring(r.path.indexOf("/shareStudentTask/") + "/shareStudentTask/".length()).split("/");
            JsonObject t = task(seg[0]);
            JsonObject row = seg.length < 2 ? null : row(str(t, "taskId"), seg[1]);
            if (row == null) throw ApiException.failed("您不是该任务的接收对象");
            JsonObject a = row.getAsJsonObject("openAnswer");
            JsonObject c = row.getAsJsonObject("openComment");
            StringBuilder pictures = new StringBuilder();
            for (JsonElement p : Views.array(a, "pictures")) {
                pictures.append("<img src=\"").append(html(Views.link(r, p.getAsString()))).append("\">");
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>" + html(str(t, "title")) + "</title></head><body>"
                    + "<h3>" + html(str(t, "title")) + "</h3><p>" + html(str(d.user(seg[1]), "realName")) + "</p>"
                    + "<p>" + (a == null ? "未提交" : html(str(a, "desc"))) + "</p>" + pictures
                    + (c == null ? "" : "<p>老师点评：" + html(str(c, "score")) + "星 " + html(str(c, "desc")) + "</p>")
                    + "</body></html>";
            return new Handler.Bytes("text/html;charset=UTF-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Keeps the teacher's drawn comment on a student's answer and answers with its link. */
    private Object saveComments(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonObject a = answerOf(row(str(t, "taskId"), r.required("studentId")), r.required("questionId"));
            if (a == null) throw ApiException.failed("学生未提交该题");
            if (r.files.isEmpty()) throw ApiException.failed("请上传批注");
            Request.Part p = r.files.get(0);
            a.addProperty("comments", d.putFile(p.fileName, p.contentType == null ? "image/png" : p.contentType, p.bytes));
            return Views.link(r, str(a, "comments"));
        }
    }

    /**
     * The submitted students, each with the subjective questions they answered (CorrectByStudent:
     * correcteQuestions with status "001" marked / "002" to mark, which the app counts).
     */
    private Object toCorrectByStudent(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonArray out = new JsonArray();
            for (JsonObject row : classRows(t, r.param("classId"))) {
                if (!STUDENT_DONE.equals(str(row, "status"))) continue;
                JsonArray qs = new JsonArray();
                boolean pending = false;
                for (JsonObject q : questions(t)) {
                    JsonObject a = answerOf(row, str(q, "questionId"));
                    if (a == null || bool(a, "objective")) continue;
                    pending |= !bool(a, "corrected");
                    JsonObject bean = questionBean(r, t, q, a, true);
                    bean.addProperty("status", markStatus(a));
                    qs.add(withAnswerFiles(bean, a, r));
                }
                if (qs.size() == 0) continue;
                JsonObject s = new JsonObject();
                s.addProperty("studentId", str(row, "studentId"));
                s.addProperty("studentName", str(d.user(str(row, "studentId")), "realName"));
                s.addProperty("isMark", pending ? "002" : "001");
                s.addProperty("taskType", str(t, "taskType"));
                s.add("correcteQuestions", qs);
                out.add(s);
            }
            if (out.size() == 0) throw ApiException.failed("未获取到需要批阅的作答");
            return out;
        }
    }

    /**
     * The subjective questions the submitted students answered, each with those students
     * (ResQuestionListBean.students: status "001" marked / "002" to mark, the answer and the drawn
     * comment as links); "未获取到" when nothing is there to mark.
     */
    private Object toCorrectByQuestion(Request r) throws ApiException {
        synchronized (d) {
            JsonObject t = ownTask(r);
            JsonArray out = new JsonArray();
            for (JsonObject q : questions(t)) {
                JsonArray students = new JsonArray();
                for (JsonObject row : classRows(t, r.param("classId"))) {
                    JsonObject a = answerOf(row, str(q, "questionId"));
                    if (!STUDENT_DONE.equals(str(row, "status")) || a == null || bool(a, "objective")) continue;
                    JsonObject s = new JsonObject();
                    s.addProperty("studentId", str(row, "studentId"));
                    s.addProperty("studentName", str(d.user(str(row, "studentId")), "realName"));
                    s.addProperty("status", markStatus(a));
                    if (a.has("score")) s.addProperty("studentScore", a.get("score").getAsFloat());
                    s.addProperty("studentAnswer", str(a, "answer"));
                    students.add(withAnswerFiles(s, a, r));
                }
                if (students.size() == 0) continue;
                JsonObject bean = questionBean(r, t, q, null, true);
                bean.addProperty("taskType", str(t, "taskType"));
                bean.add("students", students);
                out.add(bean);
            }
            if (out.size() == 0) throw ApiException.failed("未获取到需要批阅的作答");
            return out;
        }
    }

    // ---------------------------------------------------------------- student

    /** The task as the app's TaskStudentModel for one student's row. */
    private JsonObject studentModel(JsonObject t, JsonObject row) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"taskId", "taskType", "title", "describe", "chapterName", "subjectId",
                "publishTime", "endTime", "packageId", "showResultType"}) {
            o.addProperty(f, str(t, f));
        }
        o.addProperty("subjectName", subjectName(str(t, "subjectId")));
        o.addProperty("teacherName", str(d.user(str(t, "publisher")), "realName"));
        String status = status(t);
        boolean done = STUDENT_DONE.equals(str(row, "status"));
        boolean open = !STATUS_ENDED.equals(status) && !STATUS_PENDING.equals(status);
        o.addProperty("status", done || !open ? STATUS_ENDED : STATUS_RUNNING);
        o.addProperty("taskStatusName", done ? "已提交" : open ? "进行中" : "已结束");
        o.addProperty("finishStatus", done ? "001" : "002");
        o.addProperty("isStudentDo", done ? "1" : "0");
        o.addProperty("studentRate", done ? rate(answersOf(row)) : "--");
        o.addProperty("questionSize", Views.array(t, "questionIds").size());
        o.addProperty("resourceSize", Views.array(t, "resources").size());
        o.addProperty("answerTime", str(row, "submitTime"));
        o.addProperty("showResult", done && ("001".equals(str(t, "showResultType")) || !open) ? "1" : "0");
        return o;
    }

    /** The tasks published to a student, newest first, filtered and paged: {list, total}. */
    private Object studentTasks(Request r) throws ApiException {
        synchronized (d) {
            String studentId = uid(r, "studentId", "uid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : d.findAll("taskAnswers", "studentId", studentId)) {
                JsonObject t = d.find("tasks", "taskId", str(row, "taskId"));
                if (t == null || bool(t, "deleted") || STATUS_PENDING.equals(status(t))) continue;
                JsonObject m = studentModel(t, row);
                if (!in(r.param("taskType"), str(t, "taskType")) || !in(r.param("status"), str(m, "status"))) continue;
                if (r.param("subjectId") != null && !r.param("subjectId").equals(str(t, "subjectId"))) continue;
                if (r.param("chapterId") != null && !r.param("chapterId").equals(str(t, "chapterId"))) continue;
                list.add(0, m);
            }
            JsonObject o = new JsonObject();
            o.add("list", page(list, r.intParam("page", 1), r.intParam("rows", 12)));
            o.addProperty("total", list.size());
            return o;
        }
    }

    private JsonObject studentRow(Request r) throws ApiException {
        String studentId = uid(r, "studentId", "uid");
        JsonObject row = row(task(r.required("taskId")).get("taskId").getAsString(), studentId);
        if (row == null) throw ApiException.failed("您不是该任务的接收对象");
        return row;
    }

    /**
     * The task as a student sees it (StudentTaskDetailBean): questions with the student's answers;
     * the key and analysis only once submitted and the task shows results (after submitting, or
     * after the end for showResultType 002).
     */
    private Object studentTaskDetail(Request r) throws ApiException {
        synchronized (d) {
            JsonObject row = studentRow(r);
            JsonObject t = task(str(row, "taskId"));
            String status = status(t);
            boolean done = STUDENT_DONE.equals(str(row, "status"));
            boolean open = !STATUS_ENDED.equals(status);
            boolean showKey = done && ("001".equals(str(t, "showResultType")) || !open);
            JsonObject o = new JsonObject();
            for (String f : new String[]{"taskId", "taskType", "sortType", "subjectId", "answerType",
                    "showResultType", "packageId", "passType"}) {
                o.addProperty(f, str(t, f));
            }
            o.addProperty("taskStatus", status);
            o.addProperty("studentStatus", done ? STUDENT_DONE : open ? STUDENT_TODO : STATUS_ENDED);
            o.addProperty("finishStatus", done ? "001" : "002");
            o.addProperty("correctRate", done ? rate(answersOf(row)) : "");
            o.addProperty("usedTime", str(row, "usedTime"));
            JsonArray questions = new JsonArray();
            for (JsonObject q : questions(t)) {
                questions.add(questionBean(r, t, q, answerOf(row, str(q, "questionId")), showKey));
            }
            o.add("questions", questions);
            o.add("questionDetails", questionGroups(r, t, row, showKey));
            JsonArray resources = new JsonArray();
            JsonObject studied = row.getAsJsonObject("resources");
            for (JsonElement info : resourceInfos(t, r)) {
                JsonObject res = new JsonObject();
                res.add("resourceInfo", info);
                String s = str(studied, str(info.getAsJsonObject(), "uid"));
                res.addProperty("resourceStatus", s.isEmpty() ? "003" : s);
                resources.add(res);
            }
            o.add("resources", resources);
            return o;
        }
    }

    /**
     * Keeps a student's answers (answerJson = {taskId, studentId, answerList:[QustionsAnswers]},
     * files uploadFile named questionId.jpg / .mp3) and scores the objective ones.
     */
    private Object saveAnswer(Request r) throws ApiException {
        synchronized (d) {
            JsonObject body = new JsonParser().parse(r.required("answerJson")).getAsJsonObject();
            String studentId = str(body, "studentId").isEmpty() ? uid(r, "studentId") : str(body, "studentId");
            JsonObject t = task(str(body, "taskId"));
            JsonObject row = row(str(t, "taskId"), studentId);
            if (row == null) throw ApiException.failed("您不是该任务的接收对象");
            if (STUDENT_DONE.equals(str(row, "status"))) throw ApiException.failed("已提交过该任务");
            if (STATUS_ENDED.equals(status(t))) throw ApiException.failed("任务已结束，不能提交");
            Map<String, String> files = new LinkedHashMap<>();
            for (Request.Part p : r.files) {
                String name = p.fileName == null ? "" : p.fileName;
                String key = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                files.put(key, d.putFile(name, p.contentType, p.bytes));
            }
            Map<String, JsonObject> given = new LinkedHashMap<>();
            for (JsonElement e : Views.array(body, "answerList")) {
                JsonObject a = e.getAsJsonObject();
                given.put(str(a, "questionId"), a);
                for (JsonElement s : Views.array(a, "subQuestionAnswers")) given.put(str(s.getAsJsonObject(), "questionId"), s.getAsJsonObject());
            }
            JsonArray answers = new JsonArray();
            int used = 0;
            for (JsonObject q : questions(t)) {
                String qid = str(q, "questionId");
                JsonObject sent = given.get(qid);
                JsonObject a = new JsonObject();
                a.addProperty("questionId", qid);
                a.addProperty("filterType", str(q, "questionType"));
                String text = sent == null ? "" : answerText(sent);
                a.addProperty("answer", text);
                JsonArray fs = new JsonArray();
                if (files.containsKey(qid)) fs.add(files.get(qid));
                a.add("files", fs);
                float full = fullScore(t, q);
                a.addProperty("fullScore", full);
                boolean objective = objective(q);
                a.addProperty("objective", objective);
                if (sent != null && sent.has("usedTime")) {
                    a.addProperty("usedTime", sent.get("usedTime").getAsInt());
                    used += sent.get("usedTime").getAsInt();
                }
                if (objective) {
                    boolean right = matches(q, text);
                    a.addProperty("right", right);
                    a.addProperty("score", right ? full : 0f);
                    a.addProperty("corrected", true);
                } else if (text.isEmpty() && fs.size() == 0) {
                    a.addProperty("right", false);
                    a.addProperty("score", 0f);
                    a.addProperty("corrected", true);
                } else {
                    a.addProperty("corrected", false);
                }
                answers.add(a);
            }
            row.add("answers", answers);
            row.addProperty("status", STUDENT_DONE);
            row.addProperty("submitTime", now());
            row.addProperty("usedTime", String.valueOf(used));
            int rank = submitted(t, null);
            JsonObject o = new JsonObject();
            o.addProperty("status", STUDENT_DONE);
            o.addProperty("taskType", str(t, "taskType"));
            o.addProperty("submitRank", String.valueOf(rank));
            o.addProperty("passType", str(t, "passType"));
            o.addProperty("isPass", "1");
            o.add("passInfo", new JsonArray());
            return o;
        }
    }

    /** A student studied a resource of the task (resourceId / resId, status "005"). */
    private Object changeResStatus(Request r) throws ApiException {
        synchronized (d) {
            JsonObject row = studentRow(r);
            String res = r.first("resourceId", "resId", "uid");
            if (res == null) throw ApiException.failed("缺少参数resourceId");
            row.getAsJsonObject("resources").addProperty(res, r.param("status", STUDENT_DONE));
            // StudentTaskUploadResultBean: the task's state for this student after the change.
            JsonObject t = task(str(row, "taskId"));
            JsonObject o = new JsonObject();
            o.addProperty("status", str(row, "status"));
            o.addProperty("taskType", str(t, "taskType"));
            o.addProperty("passType", str(t, "passType"));
            o.addProperty("isPass", "1");
            o.add("passInfo", new JsonArray());
            return o;
        }
    }

    static JsonElement none() {
        return JsonNull.INSTANCE;
    }
}
