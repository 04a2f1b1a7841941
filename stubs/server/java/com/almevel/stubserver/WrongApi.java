/* Part of the stand-in school server (stubs/server): the wrong-question server and the task server's reports. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The wrong-question server (HttpClient.wrong) and the task server's class reports, computed from
 * what the task server keeps (see {@link TaskApi}): a question a student answered wrongly in a
 * task (taskAnswers answer with right == false) is in that student's wrong-question book and in
 * the list of the student's class. A redo or a practice is published as a new task into the same
 * sections (tasks + one taskAnswers row per receiving student), so the students answer it through
 * the task server.
 *
 * <h3>Stored data (sections of SchoolData)</h3>
 * <ul>
 * <li><b>wrongMarks</b>: what a student did with a question of the book
 *   {studentId, questionId, status ("001" mastered, "002" to clear), markTime, tasks (the taskIds
 *   of its wrong answers when it was marked), remarkId, remark}. A question answered wrongly in
 *   another task after it was marked mastered is "002" again.</li>
 * </ul>
 * The source of a wrong question is the task it was answered in (source = taskId, sourceName = the
 * task's title).
 */
final class WrongApi {

    static final String TO_CLEAR = "002";
    static final String MASTERED = "001";
    /** Task types of the tasks published here (as the app names them). */
    static final String STUDENT_REDO = "5";
    static final String STUDENT_PRACTICE = "6";
    static final String CLASS_REDO = "3";
    static final String CLASS_PRACTICE = "4";

    private final SchoolData d;

    private WrongApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        WrongApi a = new WrongApi(d);
        s.route("api/wrongQuestion/student/getWrongQuestions", a::studentList);
        s.route("api/wrongQuestion/student/getWrongQuestionSize", a::studentSize);
        s.route("api/wrongQuestion/student/getQuestionSourceByClassAndSubjectId", r -> a.filterList(r, "source"));
        s.route("api/wrongQuestion/student/getQuestionTypeByClassAndSubjectId", r -> a.filterList(r, "type"));
        s.route("api/wrongQuestion/student/getChapterByClassAndSubjectId", r -> a.filterList(r, "chapter"));
        s.route("api/wrongQuestion/student/getPointByClassAndSubjectId", r -> a.filterList(r, "point"));
        s.route("api/wrongQuestion/teacher/getQuestionTypeByClassAndSubjectId", r -> a.filterList(r, "type"));
        s.route("api/wrongQuestion/teacher/getChapterByClassAndSubjectId", r -> a.filterList(r, "chapter"));
        s.route("api/wrongQuestion/teacher/getPointByClassAndSubjectId", r -> a.filterList(r, "point"));
        s.route("api/wrongQuestion/student/getStudentQuestionDetail", a::studentDetail);
        s.route("api/wrongQuestion/student/changeQuestionErrorStatus", a::markMastered);
        s.route("api/wrongQuestion/student/saveOrUpdateRemark", a::saveRemark);
        s.route("api/wrongQuestion/student/publishWrongReDo", a::studentRedo);
        s.route("api/wrongQuestion/student/publishExercises", a::studentPractice);
        s.route("api/wrongQuestion/common/getQuestionsByInfo", a::questionsByInfo);
        s.route("api/wrongQuestion/teacher/getWrongQuestions", a::classList);
        s.route("api/wrongQuestion/teacher/publishWrongReDo", a::classRedo);
        s.route("api/wrongQuestion/teacher/downloadQuestions", a::download);
        s.route("api/task/teacher/report/getChaptersAnalysis", r -> a.rates(r, false));
        s.route("api/task/teacher/report/getPointAnalysis", r -> a.rates(r, true));
        s.route("api/wrongQuestion/getQuestionForExercisesStudyYear", a::exercisesFor);
        s.route("api/task/teacher/wrongQuestion/publishExercises", a::classPractice);
        s.route("api/task/teacher/wrongQuestion/publishWrongReDo", a::classRedoOfTasks);
    }

    // ---------------------------------------------------------------- the book

    /** One question of a student's book: the question, its newest wrong answer and its tasks. */
    private static final class Wrong {
        JsonObject question;
        JsonObject answer;
        String studentId;
        String submitTime = "";
        final List<JsonObject> tasks = new ArrayList<>();
        String status = TO_CLEAR;
        JsonObject mark;
    }

    private static Set<String> csv(String s) {
        Set<String> out = new LinkedHashSet<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private JsonObject mark(String studentId, String questionId) {
        for (JsonObject m : d.findAll("wrongMarks", "studentId", studentId)) {
            if (questionId.equals(str(m, "questionId"))) return m;
        }
        return null;
    }

    /** The book of one student (newest wrong answer first), in a subject and study term when given. */
    private List<Wrong> book(String studentId, String subjectId, String studyYear, String studyPeriod) {
        Map<String, Wrong> out = new LinkedHashMap<>();
        for (JsonObject w : TaskApi.wrongAnswers(d, studentId, subjectId)) {
            JsonObject task = d.find("tasks", "taskId", str(w, "taskId"));
            if (studyYear != null && !studyYear.equals(str(task, "studyYear"))) continue;
            if (studyPeriod != null && !str(task, "studyPeriod").isEmpty() && !studyPeriod.equals(str(task, "studyPeriod"))) continue;
            if (!w.has("question") || !w.get("question").isJsonObject()) continue;
            String qid = str(w.getAsJsonObject("question"), "questionId");
            Wrong e = out.get(qid);
            if (e == null) {
                e = new Wrong();
                e.question = w.getAsJsonObject("question");
                e.answer = w.getAsJsonObject("answer");
                e.studentId = studentId;
                out.put(qid, e);
            }
            if (str(w, "submitTime").compareTo(e.submitTime) > 0) {
                e.submitTime = str(w, "submitTime");
                e.answer = w.getAsJsonObject("answer");
            }
            e.tasks.add(task);
        }
        for (Wrong e : out.values()) {
            e.mark = mark(studentId, str(e.question, "questionId"));
            if (e.mark != null && MASTERED.equals(str(e.mark, "status"))) {
                boolean again = false;
                for (JsonObject t : e.tasks) again |= !SchoolData.contains(Views.array(e.mark, "tasks"), str(t, "taskId"));
                if (!again) e.status = MASTERED;
            }
        }
        return new ArrayList<>(out.values());
    }

    /** The books of a class's students (every student's entries). */
    private List<Wrong> classBook(String classId, String subjectId, String studyYear, String studyPeriod) throws ApiException {
        JsonObject c = d.find("classes", "classId", classId);
        if (c == null) throw ApiException.failed("班级不存在");
        List<Wrong> out = new ArrayList<>();
        for (JsonElement s : Views.array(c, "students")) out.addAll(book(s.getAsString(), subjectId, studyYear, studyPeriod));
        return out;
    }

    private static boolean keep(Wrong w, Request r) {
        String status = r.param("status");
        if (status != null && r.param("studentId") != null && !status.equals(w.status)) return false;
        Set<String> chapters = csv(r.first("chapterId", "chapterIds"));
        if (!chapters.isEmpty() && !chapters.contains(str(w.question, "chapterId"))) return false;
        Set<String> points = csv(r.first("pointId", "pointIds"));
        if (!points.isEmpty()) {
            boolean any = false;
            for (JsonElement k : Views.array(w.question, "knowledgeIds")) any |= points.contains(k.getAsString());
            if (!any) return false;
        }
        String type = r.param("questionType");
        if (type != null && !type.equals(str(w.question, "questionType"))) return false;
        String source = r.param("questionSource");
        if (source != null) {
            boolean any = false;
            for (JsonObject t : w.tasks) any |= source.equals(str(t, "taskId"));
            if (!any) return false;
        }
        return true;
    }

    private List<Wrong> studentBook(Request r) throws ApiException {
        String studentId = r.first("studentId");
        if (studentId == null && r.user != null) studentId = str(r.user, "uid");
        if (studentId == null || d.user(studentId) == null) throw ApiException.failed("学生不存在");
        List<Wrong> out = new ArrayList<>();
        for (Wrong w : book(studentId, r.param("subjectId"), r.param("studyYear"), r.param("studyPeriod"))) {
            if (keep(w, r)) out.add(w);
        }
        return out;
    }

    private static <T> List<T> page(List<T> list, Request r) {
        int index = Math.max(1, r.intParam("pageIndex", 1));
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = Math.min(list.size(), (index - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    // ---------------------------------------------------------------- beans

    /** A question as the app's ResQuestionListBean, with the key; the answer given when not null. */
    static JsonObject questionBean(Request r, JsonObject q, JsonObject answer) {
        JsonObject o = new JsonObject();
        String id = str(q, "questionId");
        for (String f : new String[]{"content", "questionType", "questionTypeName", "operType", "operTypeName",
                "objective", "optionSize", "difficultyName", "chapterId", "analysis"}) {
            o.addProperty(f, str(q, f));
        }
        o.addProperty("questionId", id);
        o.addProperty("id", id);
        o.addProperty("uid", id);
        o.addProperty("filterType", str(q, "questionType"));
        o.addProperty("filterTypeName", str(q, "questionTypeName"));
        o.addProperty("difficulty", q.has("difficulty") ? q.get("difficulty").getAsInt() : 0);
        o.add("answer", Views.array(q, "answer"));
        JsonArray chapters = new JsonArray();
        if (!str(q, "chapterId").isEmpty()) chapters.add(str(q, "chapterId"));
        o.add("chapterIds", chapters);
        o.add("pointIds", Views.array(q, "knowledgeIds"));
        o.add("knowledgeIds", Views.array(q, "knowledgeIds"));
        o.add("knowledgeNames", Views.array(q, "knowledgeNames"));
        o.add("pointNames", Views.array(q, "knowledgeNames"));
        float full = q.has("score") ? q.get("score").getAsFloat() : 0f;
        JsonArray score = new JsonArray();
        score.add(full);
        o.add("score", score);
        o.addProperty("scoreTotal", full);
        JsonArray choices = new JsonArray();
        int options = 0;
        try {
            options = Integer.parseInt(str(q, "optionSize"));
        } catch (NumberFormatException ignored) {
            // no options
        }
        String plain = str(q, "content").replaceAll("<[^>]+>", " ");
        for (int i = 0; i < options; i++) {
            String letter = String.valueOf((char) ('A' + i));
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile(letter + "[.．、]\\s*(.*?)(?=\\s*[A-H][.．、]|$)").matcher(plain);
            JsonObject c = new JsonObject();
            c.addProperty("option", letter);
            c.addProperty("newOption", letter);
            c.addProperty("sort", i);
            c.addProperty("value", m.find() ? m.group(1).trim() : letter);
            c.addProperty("isRight", SchoolData.contains(Views.array(q, "answer"), letter));
            choices.add(c);
        }
        o.add("choiceList", choices);
        o.add("attachments", Views.attachments(r, q));
        if (answer != null) {
            o.addProperty("studentAnswer", str(answer, "answer"));
            o.addProperty("singleStatus", "0");
            if (answer.has("score")) o.addProperty("studentScore", answer.get("score").getAsFloat());
        }
        return o;
    }

    private JsonObject bookBean(Request r, Wrong w) {
        JsonObject o = questionBean(r, w.question, w.answer);
        JsonObject last = w.tasks.isEmpty() ? null : w.tasks.get(0);
        o.addProperty("source", str(last, "taskId"));
        o.addProperty("sourceName", str(last, "title"));
        o.addProperty("status", w.status);
        o.addProperty("taskType", str(last, "taskType"));
        return o;
    }

    // ---------------------------------------------------------------- student

    private Object studentList(Request r) throws ApiException {
        synchronized (d) {
            JsonArray out = new JsonArray();
            for (Wrong w : page(studentBook(r), r)) out.add(bookBean(r, w));
            return out;
        }
    }

    private Object studentSize(Request r) throws ApiException {
        synchronized (d) {
            int n = 0;
            for (Wrong w : studentBook(r)) if (TO_CLEAR.equals(w.status)) n++;
            return String.valueOf(n);
        }
    }

    /** The values the book (a student's, or a class's with classId and no studentId) can be filtered by. */
    private Object filterList(Request r, String what) throws ApiException {
        synchronized (d) {
            List<Wrong> all;
            if (r.param("studentId") != null) {
                all = studentBook(r);
            } else {
                all = classBook(r.required("classId"), r.param("subjectId"), r.param("studyYear"), r.param("studyPeriod"));
            }
            Map<String, JsonObject> items = new LinkedHashMap<>();
            Map<String, Map<String, Set<String>>> chapters = new LinkedHashMap<>();
            for (Wrong w : all) {
                JsonObject q = w.question;
                switch (what) {
                    case "source":
                        for (JsonObject t : w.tasks) items.put(str(t, "taskId"), pair("source", str(t, "taskId"), "sourceName", str(t, "title")));
                        break;
                    case "type":
                        items.put(str(q, "questionType"), pair("questionType", str(q, "questionType"), "questionTypeName", str(q, "questionTypeName")));
                        break;
                    case "point":
                        JsonArray ids = Views.array(q, "knowledgeIds"), names = Views.array(q, "knowledgeNames");
                        for (int i = 0; i < ids.size(); i++) {
                            items.put(ids.get(i).getAsString(), pair("pointId", ids.get(i).getAsString(), "pointName",
                                    i < names.size() ? names.get(i).getAsString() : ids.get(i).getAsString()));
                        }
                        break;
                    default:
                        chapters.computeIfAbsent(str(q, "subjectId"), k -> new LinkedHashMap<>())
                                .computeIfAbsent(str(q, "bookId"), k -> new LinkedHashSet<>()).add(str(q, "chapterId"));
                }
            }
            JsonArray out = new JsonArray();
            if (!"chapter".equals(what)) {
                for (JsonObject o : items.values()) out.add(o);
                return out;
            }
            for (Map.Entry<String, Map<String, Set<String>>> s : chapters.entrySet()) {
                JsonObject subject = new JsonObject();
                subject.addProperty("subjectId", s.getKey());
                subject.addProperty("subjectName", str(d.find("subjects", "subjectId", s.getKey()), "subjectName"));
                JsonArray books = new JsonArray();
                for (Map.Entry<String, Set<String>> b : s.getValue().entrySet()) {
                    JsonObject book = new JsonObject();
                    book.addProperty("bookId", b.getKey());
                    book.addProperty("bookName", str(d.find("books", "bookId", b.getKey()), "bookName"));
                    JsonArray list = new JsonArray();
                    for (String chapterId : b.getValue()) {
                        list.add(pair("chapterId", chapterId, "chapterName", nodeName(b.getKey(), "chapters", chapterId)));
                    }
                    book.add("chapters", list);
                    books.add(book);
                }
                subject.add("books", books);
                out.add(subject);
            }
            return out;
        }
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private String nodeName(String bookId, String tree, String nodeId) {
        JsonObject n = findNode(Views.array(d.find("books", "bookId", bookId), tree), nodeId);
        return n == null ? nodeId : str(n, "nodeName");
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

    private Wrong entry(Request r) throws ApiException {
        String questionId = r.required("questionId");
        String studentId = r.required("studentId");
        for (Wrong w : book(studentId, null, null, null)) {
            if (questionId.equals(str(w.question, "questionId"))) return w;
        }
        throw ApiException.failed("该题不在错题本中");
    }

    /** The student's record of a book question (WrongQuestionInfos): answer, sources, remark. */
    private Object studentDetail(Request r) throws ApiException {
        synchronized (d) {
            Wrong w = entry(r);
            JsonObject o = new JsonObject();
            o.addProperty("questionId", str(w.question, "questionId"));
            o.addProperty("studentStatus", w.status);
            o.addProperty("teacherStatus", w.status);
            JsonArray remarks = new JsonArray();
            if (w.mark != null && !str(w.mark, "remark").isEmpty()) {
                remarks.add(pair("id", str(w.mark, "remarkId"), "remark", str(w.mark, "remark")));
            }
            o.add("remarks", remarks);
            JsonArray sources = new JsonArray();
            for (JsonObject t : w.tasks) sources.add(str(t, "title"));
            o.add("sources", sources);
            JsonArray blanks = new JsonArray();
            String type = str(w.question, "questionType");
            List<String> parts = new ArrayList<>();
            if ("QT003".equals(type)) {
                parts.addAll(Arrays.asList(str(w.answer, "answer").split(",", -1)));
            } else if (Views.array(w.answer, "files").size() > 0) {
                parts.add(Views.link(r, Views.array(w.answer, "files").get(0).getAsString()));
            } else {
                parts.add(str(w.answer, "answer"));
            }
            JsonArray key = Views.array(w.question, "answer");
            for (int i = 0; i < parts.size(); i++) {
                JsonObject b = new JsonObject();
                b.addProperty("singleAnswer", parts.get(i));
                b.addProperty("singleScore", 0);
                b.addProperty("singleSort", String.valueOf(i + 1));
                boolean right = "QT003".equals(type) && i < key.size() && key.get(i).getAsString().equalsIgnoreCase(parts.get(i).trim());
                b.addProperty("singleStatus", right ? "1" : "0");
                blanks.add(b);
            }
            o.add("blankAnswerVOS", blanks);
            JsonArray out = new JsonArray();
            out.add(o);
            return out;
        }
    }

    private JsonObject markOf(Wrong w) {
        if (w.mark == null) {
            w.mark = new JsonObject();
            w.mark.addProperty("studentId", w.studentId);
            w.mark.addProperty("questionId", str(w.question, "questionId"));
            w.mark.addProperty("status", TO_CLEAR);
            d.array("wrongMarks").add(w.mark);
        }
        return w.mark;
    }

    /** The student has mastered a question of the book: it leaves the "to clear" list. */
    private Object markMastered(Request r) throws ApiException {
        synchronized (d) {
            Wrong w = entry(r);
            if (MASTERED.equals(w.status)) throw ApiException.failed("该题已消错");
            JsonObject m = markOf(w);
            m.addProperty("status", MASTERED);
            m.addProperty("markTime", TaskApi.now());
            JsonArray tasks = new JsonArray();
            for (JsonObject t : w.tasks) tasks.add(str(t, "taskId"));
            m.add("tasks", tasks);
            return "";
        }
    }

    private Object saveRemark(Request r) throws ApiException {
        synchronized (d) {
            Wrong w = entry(r);
            String remark = r.param("remark", "");
            if (remark.length() > 300) throw ApiException.failed("备注不能超过300字");
            JsonObject m = markOf(w);
            if (str(m, "remarkId").isEmpty()) m.addProperty("remarkId", d.newId("RMK-"));
            m.addProperty("remark", remark);
            return str(m, "remarkId");
        }
    }

    /** The student redoes chosen questions of the book: a task of them for the student alone. */
    private Object studentRedo(Request r) throws ApiException {
        synchronized (d) {
            String studentId = r.required("studentId");
            Set<String> ids = csv(r.param("questionIds"));
            if (ids.isEmpty()) throw ApiException.failed("请选择题目");
            Set<String> inBook = new LinkedHashSet<>();
            for (Wrong w : book(studentId, null, null, null)) inBook.add(str(w.question, "questionId"));
            if (!inBook.containsAll(ids)) throw ApiException.failed("所选题目不在错题本中");
            String classId = r.required("classId");
            JsonObject t = publishTask(studentId, STUDENT_REDO, "错题重做", r.param("subjectId", ""), classId,
                    Collections.singletonList(studentId), new ArrayList<>(ids), null, null, null);
            return pair("taskId", str(t, "taskId"), "packageId", str(t, "packageId"));
        }
    }

    /** A consolidation practice the student chose for himself: a task of the chosen questions. */
    private Object studentPractice(Request r) throws ApiException {
        synchronized (d) {
            String studentId = r.required("studentId");
            List<String> ids = new ArrayList<>(csv(r.param("questionIds")));
            if (ids.isEmpty()) throw ApiException.failed("请选择题目");
            JsonObject t = publishTask(studentId, STUDENT_PRACTICE, r.param("title") == null ? "巩固练习" : r.param("title"),
                    r.param("subjectId", ""), r.required("classId"), Collections.singletonList(studentId), ids, null, null, null);
            return pair("taskId", str(t, "taskId"), "packageId", str(t, "packageId"));
        }
    }

    // ---------------------------------------------------------------- practice questions

    /** Bank questions of a subject in these chapters or at these points, except the ones named. */
    private JsonArray practice(Request r, String subjectId, Set<String> chapters, Set<String> points, Set<String> except) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : d.array("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (subjectId != null && !subjectId.equals(str(q, "subjectId"))) continue;
            if (except.contains(str(q, "questionId"))) continue;
            boolean in = chapters.contains(str(q, "chapterId"));
            for (JsonElement k : Views.array(q, "knowledgeIds")) in |= points.contains(k.getAsString());
            if (!in) continue;
            JsonObject g = groups.computeIfAbsent(str(q, "questionType"), k -> {
                JsonObject n = new JsonObject();
                n.addProperty("operTypes", k);
                n.addProperty("operTypeName", str(q, "questionTypeName"));
                n.add("taskQuestionTemplates", new JsonArray());
                return n;
            });
            g.getAsJsonArray("taskQuestionTemplates").add(questionBean(r, q, null));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) out.add(g);
        return out;
    }

    /** Practice for chosen wrong questions: questionInfos [{questionId, chapterIds, pointIds}]. */
    private Object questionsByInfo(Request r) throws ApiException {
        synchronized (d) {
            JsonElement infos = new JsonParser().parse(r.required("questionInfos"));
            if (!infos.isJsonArray() || infos.getAsJsonArray().size() == 0) throw ApiException.failed("请选择题目");
            Set<String> chapters = new LinkedHashSet<>(), points = new LinkedHashSet<>(), ids = new LinkedHashSet<>();
            for (JsonElement e : infos.getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                ids.add(str(i, "questionId"));
                for (JsonElement c : Views.array(i, "chapterIds")) chapters.add(c.getAsString());
                for (JsonElement p : Views.array(i, "pointIds")) points.add(p.getAsString());
            }
            return practice(r, r.param("subjectId"), chapters, points, ids);
        }
    }

    /** Practice for the chapters or points the teacher picked in the analysis. */
    private Object exercisesFor(Request r) throws ApiException {
        synchronized (d) {
            Set<String> chapters = csv(r.param("chapterIds")), points = csv(r.param("knowledgeIds"));
            if (chapters.isEmpty() && points.isEmpty()) throw ApiException.failed("请选择章节或知识点");
            return practice(r, r.param("subjectId"), chapters, points, Collections.emptySet());
        }
    }

    // ---------------------------------------------------------------- teacher

    /** The class's wrong questions, with the share of wrong answers and of each chosen option. */
    private Object classList(Request r) throws ApiException {
        synchronized (d) {
            String classId = r.required("classId");
            Map<String, List<Wrong>> byQuestion = new LinkedHashMap<>();
            for (Wrong w : classBook(classId, r.param("subjectId"), r.param("studyYear"), r.param("studyPeriod"))) {
                if (keep(w, r)) byQuestion.computeIfAbsent(str(w.question, "questionId"), k -> new ArrayList<>()).add(w);
            }
            float least = 0f;
            try {
                least = r.param("errorCount") == null ? 0f : Float.parseFloat(r.param("errorCount"));
            } catch (NumberFormatException e) {
                throw ApiException.failed("失分率不正确");
            }
            List<JsonObject> list = new ArrayList<>();
            for (List<Wrong> ws : byQuestion.values()) {
                JsonObject q = ws.get(0).question;
                List<JsonObject> judged = new ArrayList<>();
                List<String> right = new ArrayList<>(), wrong = new ArrayList<>();
                for (JsonObject row : d.findAll("taskAnswers", "classId", classId)) {
                    JsonObject task = d.find("tasks", "taskId", str(row, "taskId"));
                    if (task == null || task.has("deleted") && task.get("deleted").getAsBoolean()) continue;
                    for (JsonElement e : Views.array(row, "answers")) {
                        JsonObject a = e.getAsJsonObject();
                        if (!str(a, "questionId").equals(str(q, "questionId")) || !a.has("right")) continue;
                        judged.add(a);
                        String name = str(d.user(str(row, "studentId")), "realName");
                        List<String> to = a.get("right").getAsBoolean() ? right : wrong;
                        if (!to.contains(name)) to.add(name);
                    }
                }
                int wrongCount = 0;
                Map<String, Integer> chosen = new LinkedHashMap<>();
                for (JsonObject a : judged) {
                    if (!a.get("right").getAsBoolean()) wrongCount++;
                    for (char ch : str(a, "answer").toUpperCase(Locale.ROOT).toCharArray()) {
                        if (ch >= 'A' && ch <= 'H') chosen.merge(String.valueOf(ch), 1, Integer::sum);
                    }
                }
                float percentError = judged.isEmpty() ? 0f : wrongCount / (float) judged.size();
                if (percentError < least) continue;
                JsonObject o = questionBean(r, q, null);
                JsonObject percent = new JsonObject();
                percent.addProperty("percentError", percentError);
                if (TaskApi.objective(q) && Arrays.asList("QT001", "QT002").contains(str(q, "questionType"))) {
                    for (JsonElement c : o.getAsJsonArray("choiceList")) {
                        String letter = str(c.getAsJsonObject(), "option");
                        percent.addProperty(letter, chosen.getOrDefault(letter, 0) / (float) judged.size());
                    }
                }
                o.add("percentMap", percent);
                JsonObject fill = new JsonObject();
                fill.addProperty("errorCount", wrong.size());
                fill.addProperty("successCount", right.size());
                fill.addProperty("errorStudent", String.join(",", wrong));
                fill.addProperty("successStudent", String.join(",", right));
                o.add("fillAttribute", fill);
                list.add(o);
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : page(list, r)) out.add(o);
            return out;
        }
    }

    private void requireTeaching(String teacherId, String classId) throws ApiException {
        if (d.find("classes", "classId", classId) == null || d.findAllTeaching(teacherId, classId).isEmpty()) {
            throw ApiException.failed("不是您任教的班级");
        }
    }

    private List<String> students(String classId) {
        List<String> out = new ArrayList<>();
        for (JsonElement s : Views.array(d.find("classes", "classId", classId), "students")) out.add(s.getAsString());
        return out;
    }

    /** The teacher sends chosen wrong questions of the class back to the class as a redo task. */
    private Object classRedo(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = r.required("teacherId");
            String classId = r.required("classId");
            requireTeaching(teacherId, classId);
            List<String> ids = new ArrayList<>(csv(r.param("questionIds")));
            if (ids.isEmpty()) throw ApiException.failed("请选择题目");
            for (String id : ids) if (d.find("questions", "questionId", id) == null) throw ApiException.failed("题目不存在");
            JsonObject t = publishTask(teacherId, CLASS_REDO, null, r.param("subjectId", ""), classId, students(classId), ids,
                    null, r.first("startTime", "publishTime"), r.param("endTime"));
            return str(t, "taskId");
        }
    }

    /** Redo of the class's wrong questions in chosen tasks (taskIds), one task per class (classIds). */
    private Object classRedoOfTasks(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = r.required("teacherId");
            Set<String> taskIds = csv(r.param("taskIds"));
            Set<String> classIds = csv(r.param("classIds"));
            if (taskIds.isEmpty() || classIds.isEmpty()) throw ApiException.failed("请选择任务和班级");
            JsonArray out = new JsonArray();
            for (String classId : classIds) {
                requireTeaching(teacherId, classId);
                Set<String> ids = new LinkedHashSet<>();
                for (Wrong w : classBook(classId, r.param("subjectId"), null, null)) {
                    for (JsonObject t : w.tasks) if (taskIds.contains(str(t, "taskId"))) ids.add(str(w.question, "questionId"));
                }
                if (ids.isEmpty()) throw ApiException.failed("所选任务中没有错题");
                out.add(str(publishTask(teacherId, CLASS_REDO, null, r.param("subjectId", ""), classId, students(classId),
                        new ArrayList<>(ids), null, r.first("startTime", "publishTime"), r.param("endTime")), "taskId"));
            }
            return out;
        }
    }

    /** A practice of the questions the teacher kept in the basket: questionInfo [{questionInfos:[{questionId, score}]}]. */
    private Object classPractice(Request r) throws ApiException {
        synchronized (d) {
            String teacherId = r.required("teacherId");
            String classId = r.required("classId");
            requireTeaching(teacherId, classId);
            List<String> ids = new ArrayList<>();
            JsonObject scores = new JsonObject();
            for (JsonElement g : new JsonParser().parse(r.required("questionInfo")).getAsJsonArray()) {
                for (JsonElement e : Views.array(g.getAsJsonObject(), "questionInfos")) {
                    JsonObject i = e.getAsJsonObject();
                    if (d.find("questions", "questionId", str(i, "questionId")) == null) throw ApiException.failed("题目不存在");
                    ids.add(str(i, "questionId"));
                    try {
                        scores.addProperty(str(i, "questionId"), Float.parseFloat(str(i, "score")));
                    } catch (NumberFormatException ignored) {
                        // the question's own score
                    }
                }
            }
            if (ids.isEmpty()) throw ApiException.failed("请选择题目");
            return str(publishTask(teacherId, CLASS_PRACTICE, null, r.param("subjectId", ""), classId, students(classId), ids,
                    scores, r.first("startTime", "publishTime"), r.param("endTime")), "taskId");
        }
    }

    /** Stores a task and a row per receiving student as TaskApi keeps them, and tells the students. */
    private JsonObject publishTask(String publisher, String type, String title, String subjectId, String classId,
                                   List<String> studentIds, List<String> questionIds, JsonObject scores,
                                   String publishTime, String endTime) throws ApiException {
        JsonObject first = d.find("questions", "questionId", questionIds.get(0));
        String subjectName = str(d.find("subjects", "subjectId", subjectId), "subjectName");
        if (title == null) title = subjectName + (CLASS_REDO.equals(type) ? "错题重做" : "巩固练习");
        String start = TaskApi.seconds(publishTime == null ? TaskApi.now() : publishTime);
        String end = TaskApi.seconds(endTime == null ? TaskApi.endOf(start, "3D") : endTime);
        if (end.compareTo(start) <= 0) throw ApiException.failed("截止时间必须晚于发布时间");
        JsonObject t = new JsonObject();
        String taskId = d.newId("TASK-");
        t.addProperty("taskId", taskId);
        t.addProperty("taskType", type);
        t.addProperty("title", title);
        t.addProperty("describe", "");
        t.addProperty("subjectId", subjectId);
        t.addProperty("bookId", str(first, "bookId"));
        t.addProperty("chapterId", str(first, "chapterId"));
        t.addProperty("chapterName", nodeName(str(first, "bookId"), "chapters", str(first, "chapterId")));
        t.addProperty("studyYear", str(d.object("studyYear"), "studyYear"));
        t.addProperty("studyPeriod", str(d.object("studyYear"), "studyPeriod"));
        t.addProperty("publisher", publisher);
        t.addProperty("publishTime", start);
        t.addProperty("endTime", end);
        t.addProperty("answerType", "");
        t.addProperty("showResultType", "001");
        t.addProperty("sortType", "001");
        t.addProperty("passType", "001");
        t.addProperty("packageId", "");
        JsonArray ids = new JsonArray();
        for (String id : questionIds) ids.add(id);
        t.add("questionIds", ids);
        t.add("scores", scores == null ? new JsonObject() : scores);
        t.add("resources", new JsonArray());
        JsonArray receivers = new JsonArray();
        JsonObject cls = d.find("classes", "classId", classId);
        for (String s : studentIds) {
            if (!SchoolData.contains(Views.array(cls, "students"), s)) throw ApiException.failed("学生不在该班级");
            String group = "";
            for (JsonElement g : Views.array(cls, "groups")) {
                if (SchoolData.contains(Views.array(g.getAsJsonObject(), "members"), s)) group = str(g.getAsJsonObject(), "groupId");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("classId", classId);
            rec.addProperty("studentId", s);
            rec.addProperty("groupId", group);
            receivers.add(rec);
            JsonObject row = new JsonObject();
            row.addProperty("taskId", taskId);
            row.addProperty("studentId", s);
            row.addProperty("classId", classId);
            row.addProperty("status", TaskApi.STUDENT_TODO);
            row.add("resources", new JsonObject());
            row.add("answers", new JsonArray());
            d.array("taskAnswers").add(row);
        }
        t.add("receivers", receivers);
        t.addProperty("finished", false);
        t.addProperty("deleted", false);
        d.array("tasks").add(t);
        if (!studentIds.contains(publisher)) {
            for (String s : studentIds) MessageApi.post(d, s, TaskApi.TASK_BOX, str(d.user(publisher), "realName"), "新任务：" + title,
                    TaskApi.notice(d, t, "1001", str(d.user(publisher), "realName")));
        }
        return t;
    }

    // ---------------------------------------------------------------- reports

    /** A class's score rate per chapter (or per knowledge point) over the judged answers of its tasks. */
    private Object rates(Request r, boolean points) throws ApiException {
        synchronized (d) {
            String classId = r.required("classId");
            String subjectId = r.param("subjectId");
            Map<String, float[]> sums = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonObject row : d.findAll("taskAnswers", "classId", classId)) {
                JsonObject task = d.find("tasks", "taskId", str(row, "taskId"));
                if (task == null || task.has("deleted") && task.get("deleted").getAsBoolean()) continue;
                if (subjectId != null && !subjectId.equals(str(task, "subjectId"))) continue;
                if (r.param("studyYear") != null && !r.param("studyYear").equals(str(task, "studyYear"))) continue;
                for (JsonElement e : Views.array(row, "answers")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.has("right") || !a.has("score")) continue;
                    JsonObject q = d.find("questions", "questionId", str(a, "questionId"));
                    if (q == null) continue;
                    List<String> keys = new ArrayList<>();
                    if (points) {
                        JsonArray ids = Views.array(q, "knowledgeIds"), ns = Views.array(q, "knowledgeNames");
                        for (int i = 0; i < ids.size(); i++) {
                            keys.add(ids.get(i).getAsString());
                            names.put(ids.get(i).getAsString(), i < ns.size() ? ns.get(i).getAsString() : ids.get(i).getAsString());
                        }
                    } else {
                        keys.add(str(q, "chapterId"));
                        names.put(str(q, "chapterId"), nodeName(str(q, "bookId"), "chapters", str(q, "chapterId")));
                    }
                    for (String k : keys) {
                        float[] s = sums.computeIfAbsent(k, x -> new float[2]);
                        s[0] += a.get("score").getAsFloat();
                        s[1] += a.has("fullScore") ? a.get("fullScore").getAsFloat() : 0f;
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, float[]> e : sums.entrySet()) {
                JsonObject o = new JsonObject();
                String rate = e.getValue()[1] == 0 ? "0%" : Math.round(e.getValue()[0] * 100f / e.getValue()[1]) + "%";
                if (points) {
                    o.addProperty("knowledgeId", e.getKey());
                    o.addProperty("knowledgeName", names.get(e.getKey()));
                } else {
                    o.addProperty("chapterId", e.getKey());
                    o.addProperty("chapterName", names.get(e.getKey()));
                    o.addProperty("classId", classId);
                    o.addProperty("subjectId", subjectId);
                }
                o.addProperty("avgRate", rate);
                out.add(o);
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- download

    /**
     * The chosen questions as a PDF: the title, then each question's text and, as contentSet asks,
     * its answer and analysis; labelTagSet adds the question's source and (for a student) its status.
     */
    private Object download(Request r) throws ApiException {
        synchronized (d) {
            List<String> ids = new ArrayList<>(csv(r.param("questionIds")));
            if (ids.isEmpty()) throw ApiException.failed("请选择题目");
            Set<String> content = csv(r.param("contentSet"));
            Set<String> labels = csv(r.param("labelTagSet"));
            Map<String, Wrong> mine = new LinkedHashMap<>();
            if (r.param("studentId") != null) {
                for (Wrong w : book(r.param("studentId"), null, null, null)) mine.put(str(w.question, "questionId"), w);
            }
            List<String> lines = new ArrayList<>();
            lines.add(r.param("title", "错题"));
            lines.add("");
            int n = 0;
            for (String id : ids) {
                JsonObject q = d.find("questions", "questionId", id);
                if (q == null) throw ApiException.failed("题目不存在");
                n++;
                String tag = str(q, "questionTypeName");
                Wrong w = mine.get(id);
                if (labels.contains("questionSource") && w != null && !w.tasks.isEmpty()) tag += " 来源：" + str(w.tasks.get(0), "title");
                if (labels.contains("status") && w != null) tag += MASTERED.equals(w.status) ? " 已消错" : " 待消错";
                lines.add(n + ". [" + tag.trim() + "]");
                if (content.isEmpty() || content.contains("content")) lines.add(text(str(q, "content")));
                if (content.contains("answer")) lines.add("答案：" + String.join(",", keys(q)));
                if (content.contains("analysis")) lines.add("解析：" + text(str(q, "analysis")));
                lines.add("");
            }
            return new Handler.Bytes("application/pdf", pdf(lines));
        }
    }

    private static List<String> keys(JsonObject q) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Views.array(q, "answer")) out.add(e.getAsString());
        return out;
    }

    private static String text(String html) {
        return html.replaceAll("<[^>]+>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
    }

    private static final int LINES_PER_PAGE = 40;
    private static final int CHARS_PER_LINE = 34;

    /**
     * A minimal PDF (1.4) of text lines on A4 pages, in the reader's built-in Chinese font
     * (STSong-Light, UniGB-UCS2-H: text as UTF-16 hex strings).
     */
    static byte[] pdf(List<String> lines) {
        List<String> wrapped = new ArrayList<>();
        for (String line : lines) {
            if (line.isEmpty()) wrapped.add("");
            for (int i = 0; i < line.length(); i += CHARS_PER_LINE) {
                wrapped.add(line.substring(i, Math.min(line.length(), i + CHARS_PER_LINE)));
            }
        }
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < wrapped.size(); i += LINES_PER_PAGE) {
            pages.add(wrapped.subList(i, Math.min(wrapped.size(), i + LINES_PER_PAGE)));
        }
        if (pages.isEmpty()) pages.add(Collections.emptyList());
        // objects: 1 catalog, 2 pages, 3 font, 4 descendant font, 5 descriptor, then page + content per page
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) kids.append(6 + 2 * p).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light "
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 5 0 R /DW 1000 >>");
        objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] "
                + "/ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int p = 0; p < pages.size(); p++) {
            StringBuilder s = new StringBuilder("BT /F1 14 Tf 18 TL 50 800 Td\n");
            for (String line : pages.get(p)) {
                s.append('<');
                for (char c : line.toCharArray()) s.append(String.format("%04X", (int) c));
                s.append("> Tj T*\n");
            }
            s.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (7 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
