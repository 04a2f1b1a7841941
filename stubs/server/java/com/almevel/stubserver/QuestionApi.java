/* Part of the stand-in school server (stubs/server): the question bank (the question server's external/*.api paths). */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The teacher's question bank over the seeded questions and books: chapter and point trees,
 * question search with its filters, the question basket (cart), favourites, shares, error reports,
 * and the papers (packs) a teacher composes. Kept sections: questionCarts (uid -> cart),
 * questionFavorites (uid -> question ids), questionShares, questionCorrections, packs,
 * packFavorites (uid -> pack ids).
 */
final class QuestionApi {

    static final int PAGE_SIZE = 10;

    private final SchoolData d;

    private QuestionApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        QuestionApi a = new QuestionApi(d);
        s.route("external/chapterTree.api", r -> a.tree(r, "chapters"));
        s.route("external/pointTree.api", r -> a.tree(r, "points"));
        s.route("external/queryQuestion.api", a::queryQuestion);
        s.route("external/getQuestionTypeBySubject.api", a::questionTypes);
        s.route("external/selectQuestionSubject.api", a::questionSubjects);
        s.route("external/selectPackSubject.api", a::packSubjects);
        s.route("external/selectMyQuestionNum.api", a::myQuestionNum);
        s.route("external/getMyQustionPackNum.api", a::myPackNum);
        s.route("external/getScope.api", r -> filters("1", "本校", "2", "公共"));
        s.route("external/getQuestionRates.api", r -> filters("1", "常考题", "2", "易错题", "3", "好题"));
        s.route("external/getAppliedGrades.api", a::appliedGrades);
        s.route("external/getQuestionCart.api", a::cart);
        s.route("external/saveOrUpdateQuestionCart.api", a::saveCart);
        s.route("external/delCart.api", a::delCart);
        s.route("external/addQuestionFavorite.api", r -> a.favorite(r, true));
        s.route("external/removeQuestionFavorite.api", r -> a.favorite(r, false));
        s.route("external/removeBatchQuestionFavorite.api", a::removeFavorites);
        s.route("external/addQuestionShared.api", a::share);
        s.route("external/cancelQuestionShared.api", a::cancelShare);
        s.route("external/addCorrect.api", a::addCorrect);
        s.route("external/savePack.api", a::savePack);
        s.route("external/queryPack.api", a::queryPack);
        s.route("external/packDetail.api", a::packDetail);
        s.route("external/delPack.api", a::delPack);
        s.route("external/updatePackSearchTimes.api", a::packSearched);
        s.route("external/addQuestionPackShared.api", r -> a.packShared(r, true));
        s.route("external/removeQuestionPackShared.api", r -> a.packShared(r, false));
        s.route("external/addQuestionPackFavorite.api", r -> a.packFavorite(r, true));
        s.route("external/removeQuestionPackFavorite.api", r -> a.packFavorite(r, false));
    }

    // ---------------------------------------------------------------- trees

    /** A book's chapter or point tree (DirOrPointBean: nodeId, nodeName, pid, level, sort, subTreeList). */
    private Object tree(Request r, String kind) throws ApiException {
        synchronized (d) {
            JsonObject book = d.find("books", "bookId", r.param("bookId"));
            if (book == null && r.param("subjectId") != null) book = d.find("books", "subjectId", r.param("subjectId"));
            if (book == null) throw ApiException.failed("教材不存在");
            return nodes(book.getAsJsonArray(kind), "", 1);
        }
    }

    private static JsonArray nodes(JsonArray seeded, String pid, int level) {
        JsonArray out = new JsonArray();
        if (seeded == null) return out;
        int sort = 0;
        for (JsonElement e : seeded) {
            JsonObject n = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("nodeId", str(n, "nodeId"));
            o.addProperty("nodeName", str(n, "nodeName"));
            o.addProperty("pid", pid);
            o.addProperty("level", level);
            o.addProperty("sort", ++sort);
            o.add("subTreeList", nodes(n.getAsJsonArray("children"), str(n, "nodeId"), level + 1));
            out.add(o);
        }
        return out;
    }

    /** The node and every node under it, by id, in the books' chapter and point trees. */
    private List<String> nodeAndBelow(String nodeId) {
        List<String> out = new ArrayList<>();
        for (JsonElement b : d.array("books")) {
            for (String kind : new String[]{"chapters", "points"}) {
                collect(b.getAsJsonObject().getAsJsonArray(kind), nodeId, false, out);
            }
        }
        if (out.isEmpty()) out.add(nodeId);
        return out;
    }

    private static void collect(JsonArray nodes, String id, boolean inside, List<String> out) {
        if (nodes == null) return;
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            boolean in = inside || id.equals(str(n, "nodeId"));
            if (in) out.add(str(n, "nodeId"));
            collect(n.getAsJsonArray("children"), id, in, out);
        }
    }

    // ---------------------------------------------------------------- questions

    /** A page of questions (PackageNewBean: dataList, totalRecords), filtered as the app asks. */
    private Object queryQuestion(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.first("userId", "uid");
            List<String> chapters = r.param("chapterId") == null ? null : nodeAndBelow(r.param("chapterId"));
            String point = r.param("pointId");
            List<String> points = point == null || "*".equals(point) ? null : nodeAndBelow(point);
            String queryType = r.param("queryType", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : d.array("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.has("cardOf")) continue; // an answer card's question, not the bank's
                if (chapters != null && !chapters.contains(str(q, "chapterId"))) continue;
                if (points != null && !anyIn(q.getAsJsonArray("knowledgeIds"), points)) continue;
                if (!matches(r.param("subjectId"), str(q, "subjectId"))) continue;
                if (!matches(r.param("questionType"), str(q, "questionType"))) continue;
                if (!matches(r.param("difficult"), str(q, "difficulty"))) continue;
                if (!fromSource(r.param("source"), q, uid)) continue;
                if (!matches(r.param("questionRate"), str(q, "questionRate"))) continue;
                if (!matches(r.param("scope"), str(q, "scope"))) continue;
                if (!fromYear(r.param("year"), str(q, "year"))) continue;
                if ("myFavorite".equals(queryType) && !SchoolData.contains(favorites(uid), str(q, "questionId"))) continue;
                if ("myCreate".equals(queryType) && !str(q, "creator").equals(uid)) continue;
                found.add(q);
            }
            sort(found, r.intParam("sortType", 2), "uploadTime", "useTimes");
            int page = Math.max(1, r.intParam("pageNum", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
                list.add(question(r, found.get(i), uid, -1));
            }
            JsonObject o = new JsonObject();
            o.add("dataList", list);
            o.addProperty("totalRecords", found.size());
            return o;
        }
    }

    /**
     * The question pools of ExerciseFromPop: public and textbook = the platform's own (seeded)
     * questions, schoolShared / commonShared = questions teachers shared that way, allPublic = all.
     */
    private boolean fromSource(String source, JsonObject q, String uid) {
        if (source == null || "allPublic".equals(source)) return true;
        String id = str(q, "questionId");
        if ("self".equals(source)) return !str(q, "creator").isEmpty() && str(q, "creator").equals(uid);
        if ("myFavorites".equals(source)) return SchoolData.contains(favorites(uid), id);
        if ("myShared".equals(source)) return sharedBy(uid).contains(id);
        if ("public".equals(source) || "textbook".equals(source)) return str(q, "creator").isEmpty();
        return shareTypes(str(q, "questionId")).contains(source);
    }

    /** How a question is shared: the share types (schoolShared, commonShared) it has now. */
    private List<String> shareTypes(String questionId) {
        List<String> types = new ArrayList<>();
        for (JsonElement e : d.array("questionShares")) {
            JsonObject s = e.getAsJsonObject();
            if (!SchoolData.contains(ids(s), questionId)) continue;
            for (String t : str(s, "shareType").split(",")) {
                if (!t.trim().isEmpty() && !types.contains(t.trim())) types.add(t.trim());
            }
        }
        return types;
    }

    /** The ids of the questions a teacher shared. */
    private List<String> sharedBy(String uid) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : d.array("questionShares")) {
            JsonObject s = e.getAsJsonObject();
            if (uid == null || !uid.equals(str(s, "uid"))) continue;
            for (JsonElement id : ids(s)) if (!out.contains(id.getAsString())) out.add(id.getAsString());
        }
        return out;
    }

    private String shareType(String questionId) {
        return String.join(",", shareTypes(questionId));
    }

    private static JsonArray ids(JsonObject share) {
        JsonArray a = new JsonArray();
        String ids = str(share, "questionId").isEmpty() ? str(share, "questionIds") : str(share, "questionId");
        for (String id : ids.split(",")) a.add(id.trim());
        return a;
    }

    /** A year, or "more" = before the last three years; "" or absent = any. */
    private static boolean fromYear(String wanted, String year) {
        if (wanted == null) return true;
        if ("more".equals(wanted)) {
            return !year.isEmpty() && Integer.parseInt(year) < java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2;
        }
        return wanted.equals(year);
    }

    /**
     * sortType 1/2: by upload time (questions' uploadTime, papers' updateTime) ascending/descending,
     * 3/4: by use count (questions' useTimes, papers' useTime) descending/ascending. The sort is
     * stable, so records without these keep their order.
     */
    private static void sort(List<JsonObject> questions, int sortType, String time, String uses) {
        java.util.Comparator<JsonObject> byUpload = java.util.Comparator.comparing(q -> str(q, time));
        java.util.Comparator<JsonObject> byUse = java.util.Comparator.comparingInt(
                q -> q.has(uses) ? q.get(uses).getAsInt() : 0);
        if (sortType == 1) questions.sort(byUpload);
        if (sortType == 2) questions.sort(byUpload.reversed());
        if (sortType == 3) questions.sort(byUse.reversed());
        if (sortType == 4) questions.sort(byUse);
    }

    /** "", "*" (the filters' 全部) or absent asks for all; a comma list asks for any of its values. */
    private static boolean matches(String wanted, String value) {
        if (wanted == null || wanted.isEmpty() || "*".equals(wanted)) return true;
        for (String w : wanted.split(",")) if (w.trim().equals(value)) return true;
        return false;
    }

    private static boolean anyIn(JsonArray ids, List<String> wanted) {
        if (ids == null) return false;
        for (JsonElement e : ids) if (wanted.contains(e.getAsString())) return true;
        return false;
    }

    /** A question as ResQuestionListBean reads it; score is the seeded one unless a pack set another (>= 0). */
    private JsonObject question(Request r, JsonObject q, String uid, float score) {
        JsonObject o = new JsonObject();
        String id = str(q, "questionId");
        o.addProperty("questionId", id);
        o.addProperty("id", id);
        o.addProperty("uid", id);
        for (String f : new String[]{"content", "analysis", "questionType", "questionTypeName", "operType",
                "operTypeName", "objective", "optionSize", "difficultyName", "subjectId", "chapterId", "creator", "useTimes"}) {
            o.addProperty(f, str(q, f));
        }
        o.addProperty("difficulty", q.has("difficulty") ? q.get("difficulty").getAsInt() : 0);
        o.addProperty("filterType", str(q, "questionType"));
        o.addProperty("filterTypeName", str(q, "questionTypeName"));
        o.addProperty("source", str(q, "creator").isEmpty() ? "2" : "1"); // 2: the platform's, 1: a teacher's
        o.addProperty("sourceName", "官网题库");
        JsonObject book = d.find("books", "bookId", str(q, "bookId"));
        o.addProperty("phaseCode", book == null ? "" : str(book, "studyPhase"));
        o.add("answer", q.has("answer") ? q.get("answer").deepCopy() : new JsonArray());
        o.add("knowledgeIds", q.has("knowledgeIds") ? q.get("knowledgeIds").deepCopy() : new JsonArray());
        o.add("knowledgeNames", q.has("knowledgeNames") ? q.get("knowledgeNames").deepCopy() : new JsonArray());
        o.add("subjectIds", one(str(q, "subjectId")));
        JsonObject subject = d.find("subjects", "subjectId", str(q, "subjectId"));
        o.add("subjectNames", one(str(subject, "subjectName")));
        o.add("bookIds", one(str(q, "bookId")));
        o.add("bookNames", one(str(book, "bookName")));
        o.add("chapterIds", one(str(q, "chapterId")));
        float s = score >= 0 ? score : q.has("score") ? q.get("score").getAsFloat() : 0;
        JsonArray scores = new JsonArray();
        scores.add(s);
        o.add("score", scores);
        o.addProperty("scoreTotal", s);
        o.addProperty("favoriteFlag", uid != null && SchoolData.contains(favorites(uid), id) ? "001" : "002");
        o.addProperty("shareType", shareType(id));
        o.add("attachments", Views.attachments(r, q));
        return o;
    }

    private static JsonArray one(String value) {
        JsonArray a = new JsonArray();
        if (value != null && !value.isEmpty()) a.add(value);
        return a;
    }

    /** The subjects (TeaGiveLessons) of the questions of one of a teacher's pools (source). */
    private Object questionSubjects(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            List<String> subjects = new ArrayList<>();
            for (JsonElement e : d.array("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (!q.has("cardOf") && fromSource(r.param("source"), q, uid) && !subjects.contains(str(q, "subjectId"))) {
                    subjects.add(str(q, "subjectId"));
                }
            }
            return lessons(subjects);
        }
    }

    /** The subjects (TeaGiveLessons) of the papers of one of a teacher's lists (source = queryType). */
    private Object packSubjects(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            List<String> subjects = new ArrayList<>();
            for (JsonObject p : packsOf(uid, r.param("source", "myCreate"))) {
                if (!subjects.contains(subjectOf(p))) subjects.add(subjectOf(p));
            }
            return lessons(subjects);
        }
    }

    private JsonArray lessons(List<String> subjectIds) {
        JsonArray out = new JsonArray();
        for (String id : subjectIds) {
            JsonObject subject = d.find("subjects", "subjectId", id);
            if (subject == null) continue;
            JsonObject book = d.find("books", "subjectId", id);
            JsonObject phase = d.find("phases", "phaseCode", str(book, "studyPhase"));
            JsonObject o = new JsonObject();
            o.addProperty("subjectId", id);
            o.addProperty("subjectName", str(subject, "subjectName"));
            o.addProperty("studyPhase", str(book, "studyPhase"));
            o.addProperty("studyPhaseName", str(phase, "phaseName"));
            o.addProperty("phaseCode", str(book, "studyPhase"));
            o.addProperty("phaseCodeName", str(phase, "phaseName"));
            out.add(o);
        }
        return out;
    }

    /** How many questions a teacher created, favourited and shared (PackResult). */
    private Object myQuestionNum(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            int mine = 0;
            for (JsonElement e : d.array("questions")) {
                if (uid.equals(str(e.getAsJsonObject(), "creator")) && !e.getAsJsonObject().has("cardOf")) mine++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("myCount", mine);
            o.addProperty("favoriteCount", favorites(uid).size());
            o.addProperty("sharedCount", sharedBy(uid).size());
            return o;
        }
    }

    /** How many papers a teacher created, favourited and shared (PackResult). */
    private Object myPackNum(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.first("teacherId", "userId");
            if (uid == null) throw ApiException.failed("缺少参数teacherId");
            JsonObject o = new JsonObject();
            o.addProperty("myCreatePackNum", packsOf(uid, "myCreate").size());
            o.addProperty("myFavoritePackNum", packsOf(uid, "myFavorite").size());
            o.addProperty("mySharePackNum", packsOf(uid, "myShared").size());
            return o;
        }
    }

    /** The question types a subject's questions have (ExercisesTypeBean: typeId, typeName). */
    private Object questionTypes(Request r) {
        synchronized (d) {
            Map<String, String> types = new LinkedHashMap<>();
            for (JsonElement e : d.array("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (matches(r.param("subjectId"), str(q, "subjectId"))) {
                    types.putIfAbsent(str(q, "questionType"), str(q, "questionTypeName"));
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, String> t : types.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("typeId", t.getKey());
                o.addProperty("typeName", t.getValue());
                out.add(o);
            }
            return out;
        }
    }

    /** QuestionFilterBean list (code, name) from code/name pairs. */
    private static Object filters(String... codeNames) {
        JsonArray out = new JsonArray();
        for (int i = 0; i + 1 < codeNames.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("code", codeNames[i]);
            o.addProperty("name", codeNames[i + 1]);
            out.add(o);
        }
        return out;
    }

    /** The school's grades (GradeBySchool: gradeId, gradeCode, gradeName). */
    private Object appliedGrades(Request r) {
        synchronized (d) {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.array("grades")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("gradeId", str(g, "gradeId"));
                o.addProperty("gradeCode", str(g, "gradeCode"));
                o.addProperty("gradeName", str(g, "gradeName"));
                out.add(o);
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- basket, favourites, shares, reports

    /**
     * The teacher's basket (QuestionBasketBean: cartInfo as saved, and questionList, the questions
     * it holds); "" when none was saved.
     */
    private Object cart(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.first("userId", "uid", "creator");
            if (uid == null && r.user != null) uid = str(r.user, "uid");
            JsonElement cart = uid == null ? null : d.object("questionCarts").get(uid);
            if (cart == null) return "";
            JsonObject o = cart.getAsJsonObject().deepCopy();
            JsonArray questions = new JsonArray();
            for (JsonElement g : o.getAsJsonObject("cartInfo").getAsJsonArray("questionOrderInfos")) {
                JsonArray details = g.getAsJsonObject().getAsJsonArray("details");
                if (details == null) continue;
                for (JsonElement e : details) {
                    JsonObject q = d.find("questions", "questionId", str(e.getAsJsonObject(), "questionId"));
                    if (q != null) questions.add(question(r, q, uid, scoreOf(e.getAsJsonObject())));
                }
            }
            o.add("questionList", questions);
            return o;
        }
    }

    /** Keeps the teacher's basket (QuestionBasketBean.cartInfo) as sent; answers the cart id. */
    private Object saveCart(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.first("creator", "userId");
            if (uid == null) throw ApiException.failed("缺少参数creator");
            JsonObject cartInfo = new JsonObject();
            String cartId = r.param("cartId");
            JsonElement old = d.object("questionCarts").get(uid);
            if (cartId == null && old != null) cartId = str(old.getAsJsonObject().getAsJsonObject("cartInfo"), "cartId");
            cartInfo.addProperty("cartId", cartId == null ? d.newId("CART") : cartId);
            cartInfo.add("questionOrderInfos", jsonParam(r, "questionOrderInfos"));
            JsonObject cart = new JsonObject();
            cart.add("cartInfo", cartInfo);
            d.object("questionCarts").add(uid, cart);
            return str(cartInfo, "cartId");
        }
    }

    private Object delCart(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            if (d.object("questionCarts").remove(uid) == null) throw ApiException.failed("试题篮为空");
            return "";
        }
    }

    private JsonArray favorites(String uid) {
        JsonObject all = d.object("questionFavorites");
        if (uid == null) return new JsonArray();
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private Object favorite(Request r, boolean add) throws ApiException {
        synchronized (d) {
            String qid = r.required("questionId");
            if (d.find("questions", "questionId", qid) == null) throw ApiException.failed("试题不存在");
            JsonArray favs = favorites(r.required("userId"));
            boolean has = SchoolData.contains(favs, qid);
            if (add == has) throw ApiException.failed(add ? "已收藏该试题" : "未收藏该试题");
            if (add) {
                favs.add(qid);
            } else {
                removeValue(favs, qid);
            }
            return "";
        }
    }

    private Object removeFavorites(Request r) throws ApiException {
        synchronized (d) {
            JsonArray favs = favorites(r.required("userId"));
            for (String qid : r.required("questionIds").split(",")) removeValue(favs, qid.trim());
            return "";
        }
    }

    private static void removeValue(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) a.remove(i);
        }
    }

    /** Keeps a share of questions as sent (the ids, who, and the school/common flags). */
    private Object share(Request r) throws ApiException {
        synchronized (d) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) o.addProperty(p.getKey(), p.getValue());
            if (r.first("questionId", "questionIds") == null) throw ApiException.failed("缺少参数questionId");
            if (r.param("shareType") == null) throw ApiException.failed("请先选择要分享的平台");
            o.addProperty("createTime", SchoolData.now());
            d.array("questionShares").add(o);
            return "";
        }
    }

    /** Takes the given share types (all when none is given) off the questions. */
    private Object cancelShare(Request r) throws ApiException {
        synchronized (d) {
            List<String> ids = new ArrayList<>();
            for (String q : r.required("questionId").split(",")) ids.add(q.trim());
            List<String> cancel = new ArrayList<>();
            for (String t : r.param("shareType", "schoolShared,commonShared").split(",")) cancel.add(t.trim());
            JsonArray shares = d.array("questionShares");
            int changed = 0;
            for (int i = shares.size() - 1; i >= 0; i--) {
                JsonObject s = shares.get(i).getAsJsonObject();
                boolean hit = false;
                for (String id : ids) hit |= SchoolData.contains(ids(s), id);
                if (!hit) continue;
                List<String> left = new ArrayList<>();
                for (String t : str(s, "shareType").split(",")) {
                    if (!t.trim().isEmpty() && !cancel.contains(t.trim())) left.add(t.trim());
                }
                changed++;
                if (left.isEmpty()) {
                    shares.remove(i);
                } else {
                    s.addProperty("shareType", String.join(",", left));
                }
            }
            if (changed == 0) throw ApiException.failed("该试题未分享");
            return "";
        }
    }

    /** Keeps an error report on a question as sent. */
    private Object addCorrect(Request r) throws ApiException {
        synchronized (d) {
            String qid = r.required("questionId");
            if (d.find("questions", "questionId", qid) == null) throw ApiException.failed("试题不存在");
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) o.addProperty(p.getKey(), p.getValue());
            o.addProperty("createTime", SchoolData.now());
            d.array("questionCorrections").add(o);
            return "";
        }
    }

    // ---------------------------------------------------------------- packs (papers)

    private static JsonArray jsonParam(Request r, String name) {
        JsonElement e = r.json != null ? r.json.get(name) : null;
        if (e == null && r.param(name) != null) e = new JsonParser().parse(r.param(name));
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** Saves a new paper or changes one (packId given); answers {"id": packId}. */
    private Object savePack(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            String name = r.required("packName");
            JsonArray orders = jsonParam(r, "questionOrderInfos");
            if (detailCount(orders) == 0) throw ApiException.failed("试题不能为空");
            JsonObject pack = d.find("packs", "packId", r.param("packId"));
            if (pack == null) {
                pack = new JsonObject();
                pack.addProperty("packId", d.newId("PK"));
                pack.addProperty("creator", uid);
                pack.addProperty("createTime", SchoolData.now());
                pack.addProperty("useTime", 0);
                pack.addProperty("searchTimes", 0);
                pack.addProperty("schoolShared", "0");
                pack.addProperty("commonShared", "0");
                pack.addProperty("packType", r.param("packType", "0")); // 0 a paper, 1 an answer card
                d.array("packs").add(pack);
            } else if (!uid.equals(str(pack, "creator"))) {
                throw ApiException.failed("只能修改自己的题组");
            }
            pack.addProperty("packName", name);
            pack.addProperty("scope", r.param("scope", ""));
            pack.addProperty("appliedGrade", r.param("appliedGrade", ""));
            if (r.param("subjectId") != null) pack.addProperty("subjectId", r.param("subjectId"));
            if (r.param("phaseCode") != null) pack.addProperty("phaseCode", r.param("phaseCode"));
            pack.add("phaseCodes", jsonParam(r, "phaseCodes"));
            pack.add("bookIds", jsonParam(r, "bookIds"));
            if ("1".equals(str(pack, "packType"))) keepCardQuestions(pack, orders, uid);
            pack.add("questionOrderInfos", orders);
            pack.addProperty("updateTime", SchoolData.now());
            JsonObject o = new JsonObject();
            o.addProperty("id", str(pack, "packId"));
            return o;
        }
    }

    /** The names of the question types an answer card offers (QuestionCardAddQuestionActivity). */
    private static final Map<String, String> CARD_TYPES = new LinkedHashMap<>();

    static {
        CARD_TYPES.put("QT001", "单选题");
        CARD_TYPES.put("QT002", "多选题");
        CARD_TYPES.put("QT003", "填空题");
        CARD_TYPES.put("QT004", "判断题");
        CARD_TYPES.put("QT005", "主观题");
        CARD_TYPES.put("QT007", "主观填空题");
    }

    /**
     * An answer card's questions have no stem and come with the card's own numbering for ids: each
     * one not kept yet becomes a question record (type, option count, answers, score; cardOf = the
     * pack) and the card's details name it by its new id from then on. A record the card already
     * has takes the type, answers and score sent again.
     */
    private void keepCardQuestions(JsonObject pack, JsonArray orders, String uid) {
        for (JsonElement g : orders) {
            JsonArray details = g.getAsJsonObject().getAsJsonArray("details");
            if (details == null) continue;
            for (JsonElement e : details) {
                JsonObject detail = e.getAsJsonObject();
                JsonObject q = d.find("questions", "questionId", str(detail, "questionId"));
                if (q != null && !str(pack, "packId").equals(str(q, "cardOf"))) continue; // a bank question
                if (q == null) {
                    q = new JsonObject();
                    q.addProperty("questionId", d.newId("QC"));
                    q.addProperty("cardOf", str(pack, "packId"));
                    q.addProperty("creator", uid);
                    q.addProperty("content", "");
                    q.addProperty("uploadTime", SchoolData.now());
                    d.array("questions").add(q);
                    detail.addProperty("questionId", str(q, "questionId"));
                }
                String type = str(detail, "filterType").isEmpty() ? str(detail, "questionType") : str(detail, "filterType");
                q.addProperty("questionType", type);
                q.addProperty("questionTypeName", CARD_TYPES.getOrDefault(type, ""));
                q.addProperty("operType", str(detail, "operType"));
                q.addProperty("objective", type.compareTo("QT005") < 0 ? "1" : "0");
                q.addProperty("optionSize", detail.has("optionCount") ? str(detail, "optionCount") : "");
                q.addProperty("subjectId", str(pack, "subjectId"));
                q.add("answer", detail.has("answers") ? detail.get("answers").deepCopy() : new JsonArray());
                q.addProperty("score", Math.max(0, scoreOf(detail)));
            }
        }
    }

    private static int detailCount(JsonArray orders) {
        int n = 0;
        for (JsonElement g : orders) {
            JsonArray details = g.getAsJsonObject().getAsJsonArray("details");
            if (details != null) n += details.size();
        }
        return n;
    }

    private static List<String> questionIds(JsonArray orders) {
        List<String> ids = new ArrayList<>();
        for (JsonElement g : orders) {
            JsonArray details = g.getAsJsonObject().getAsJsonArray("details");
            if (details == null) continue;
            for (JsonElement q : details) {
                String id = str(q.getAsJsonObject(), "questionId");
                if (!id.isEmpty()) ids.add(id);
            }
        }
        return ids;
    }

    private static float scoreOf(JsonObject detail) {
        JsonElement s = detail.get("score");
        if (s == null || s.isJsonNull()) return -1;
        if (s.isJsonArray()) return s.getAsJsonArray().size() == 0 ? -1 : s.getAsJsonArray().get(0).getAsFloat();
        return s.getAsFloat();
    }

    private float totalScore(JsonObject pack) {
        float total = 0;
        for (JsonElement g : pack.getAsJsonArray("questionOrderInfos")) {
            JsonArray details = g.getAsJsonObject().getAsJsonArray("details");
            if (details == null) continue;
            for (JsonElement q : details) total += Math.max(0, scoreOf(q.getAsJsonObject()));
        }
        return total;
    }

    private String subjectOf(JsonObject pack) {
        if (!str(pack, "subjectId").isEmpty()) return str(pack, "subjectId");
        for (String qid : questionIds(pack.getAsJsonArray("questionOrderInfos"))) {
            JsonObject q = d.find("questions", "questionId", qid);
            if (q != null) return str(q, "subjectId");
        }
        return "";
    }

    private JsonArray packFavorites(String uid) {
        JsonObject all = d.object("packFavorites");
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    /** A page of papers (QuestionGroupBean / DataListBeans: dataList), by queryType (myCreate by default). */
    private Object queryPack(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : packsOf(uid, r.param("queryType", "myCreate"))) {
                if (!matches(r.param("subjectId"), subjectOf(p))) continue;
                if (!matches(r.param("packType"), str(p, "packType"))) continue;
                found.add(p);
            }
            sort(found, r.intParam("sortType", 0), "updateTime", "useTime");
            int page = Math.max(1, r.intParam("pageNum", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
                list.add(packItem(found.get(i), uid));
            }
            JsonObject o = new JsonObject();
            o.add("dataList", list);
            o.addProperty("totalRecords", found.size());
            return o;
        }
    }

    /** A teacher's papers of one list (myCreate, myFavorite, myShared; else the shared ones), newest first. */
    private List<JsonObject> packsOf(String uid, String queryType) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray packs = d.array("packs");
        for (int i = packs.size() - 1; i >= 0; i--) {
            JsonObject p = packs.get(i).getAsJsonObject();
            boolean mine = uid.equals(str(p, "creator"));
            boolean shared = "1".equals(str(p, "schoolShared")) || "1".equals(str(p, "commonShared"));
            if ("myCreate".equals(queryType)) {
                if (!mine) continue;
            } else if ("myFavorite".equals(queryType)) {
                if (!SchoolData.contains(packFavorites(uid), str(p, "packId"))) continue;
            } else if ("myShared".equals(queryType)) {
                if (!(mine && shared)) continue;
            } else if (!shared) {
                continue;
            }
            out.add(p);
        }
        return out;
    }

    private JsonObject packItem(JsonObject p, String uid) {
        JsonObject o = new JsonObject();
        String id = str(p, "packId");
        int size = detailCount(p.getAsJsonArray("questionOrderInfos"));
        JsonObject creator = d.user(str(p, "creator"));
        o.addProperty("packId", id);
        o.addProperty("id", id);
        o.addProperty("uid", id);
        o.addProperty("packName", str(p, "packName"));
        o.addProperty("name", str(p, "packName"));
        o.addProperty("creator", str(p, "creator"));
        o.addProperty("creatorName", str(creator, "realName"));
        o.addProperty("shareMan", str(creator, "realName"));
        o.addProperty("questionSize", size);
        o.addProperty("questionCount", size);
        o.addProperty("totalScore", totalScore(p));
        o.addProperty("createTime", str(p, "createTime"));
        o.addProperty("updateTime", str(p, "updateTime"));
        o.addProperty("uploadTime", str(p, "updateTime"));
        o.addProperty("scope", str(p, "scope"));
        o.addProperty("appliedGrade", str(p, "appliedGrade"));
        JsonObject grade = d.find("grades", "gradeCode", str(p, "appliedGrade"));
        o.addProperty("appliedgradeName", str(grade, "gradeName"));
        o.addProperty("packType", str(p, "packType"));
        o.addProperty("schoolShared", str(p, "schoolShared"));
        o.addProperty("commonShared", str(p, "commonShared"));
        o.addProperty("searchTimes", p.get("searchTimes").getAsInt());
        o.addProperty("useTime", p.get("useTime").getAsInt());
        o.addProperty("favoriteFlag", SchoolData.contains(packFavorites(uid), id) ? "001" : "002");
        o.add("resumes", new JsonArray());
        return o;
    }

    /** One paper with its structure and questions (ExercisesNewDetail). */
    private Object packDetail(Request r) throws ApiException {
        synchronized (d) {
            JsonObject p = d.find("packs", "packId", r.required("packId"));
            if (p == null) throw ApiException.failed("题组不存在");
            JsonObject o = new JsonObject();
            o.addProperty("packId", str(p, "packId"));
            o.addProperty("packName", str(p, "packName"));
            o.addProperty("scope", str(p, "scope"));
            o.addProperty("appliedGrade", str(p, "appliedGrade"));
            o.add("phaseCodes", p.get("phaseCodes").deepCopy());
            o.addProperty("totalScore", totalScore(p));
            JsonArray templates = new JsonArray();
            JsonArray questions = new JsonArray();
            for (JsonElement g : p.getAsJsonArray("questionOrderInfos")) {
                JsonObject group = g.getAsJsonObject();
                JsonObject t = new JsonObject();
                t.addProperty("operTypeName", str(group, "operTypeName"));
                t.addProperty("operTypes", str(group, "operTypes"));
                JsonArray details = new JsonArray();
                JsonArray sent = group.getAsJsonArray("details");
                if (sent != null) {
                    for (JsonElement e : sent) {
                        JsonObject detail = e.getAsJsonObject();
                        JsonObject q = d.find("questions", "questionId", str(detail, "questionId"));
                        if (q == null) continue;
                        JsonObject td = new JsonObject();
                        td.addProperty("questionId", str(q, "questionId"));
                        td.add("packOrCartSubQuestionDetailTemplates", new JsonArray());
                        details.add(td);
                        questions.add(question(r, q, r.user == null ? null : str(r.user, "uid"), scoreOf(detail)));
                    }
                }
                t.add("packOrCartDetailTemplates", details);
                templates.add(t);
            }
            o.add("questionOrderInfoTemplates", templates);
            o.add("questions", questions);
            String subjectId = subjectOf(p);
            o.add("subjectIds", one(subjectId));
            o.add("subjectNames", one(str(d.find("subjects", "subjectId", subjectId), "subjectName")));
            return o;
        }
    }

    private Object delPack(Request r) throws ApiException {
        synchronized (d) {
            String id = r.required("packId");
            JsonArray packs = d.array("packs");
            for (int i = 0; i < packs.size(); i++) {
                JsonObject p = packs.get(i).getAsJsonObject();
                if (id.equals(str(p, "packId"))) {
                    if (r.user != null && !str(r.user, "uid").equals(str(p, "creator"))) {
                        throw ApiException.failed("只能删除自己的题组");
                    }
                    packs.remove(i);
                    return "";
                }
            }
            throw ApiException.failed("题组不存在");
        }
    }

    private Object packSearched(Request r) throws ApiException {
        synchronized (d) {
            JsonObject p = d.find("packs", "packId", r.required("packId"));
            if (p == null) throw ApiException.failed("题组不存在");
            p.addProperty("searchTimes", p.get("searchTimes").getAsInt() + 1);
            return "";
        }
    }

    /** Shares a teacher's own paper with the school and/or everyone, or takes the shares back. */
    private Object packShared(Request r, boolean share) throws ApiException {
        synchronized (d) {
            JsonObject p = d.find("packs", "packId", r.required("packId"));
            if (p == null) throw ApiException.failed("题组不存在");
            if (share) {
                if (!str(p, "creator").equals(r.required("userId"))) throw ApiException.failed("只能分享自己的题组");
                String school = r.param("schoolShared", "0");
                String common = r.param("commonShared", "0");
                if (!"1".equals(school) && !"1".equals(common)) throw ApiException.failed("请先选择要分享的平台");
                p.addProperty("schoolShared", school);
                p.addProperty("commonShared", common);
            } else {
                p.addProperty("schoolShared", "0");
                p.addProperty("commonShared", "0");
            }
            return "";
        }
    }

    private Object packFavorite(Request r, boolean add) throws ApiException {
        synchronized (d) {
            String id = r.required("packId");
            if (d.find("packs", "packId", id) == null) throw ApiException.failed("题组不存在");
            JsonArray favs = packFavorites(r.required("userId"));
            if (add == SchoolData.contains(favs, id)) throw ApiException.failed(add ? "已收藏该题组" : "未收藏该题组");
            if (add) {
                favs.add(id);
            } else {
                removeValue(favs, id);
            }
            return "";
        }
    }
}
