/* Part of the stand-in school server (stubs/server): lesson preparation (periods, their resources and lesson-plan photos). */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.almevel.stubserver.SchoolData.str;

/**
 * A teacher's lesson periods (课时) per book chapter and term, each with a lesson plan; the
 * resources chosen for a period (courseware) and the photos of its lesson plan. Kept section:
 * prepares (prepareId, prepareName, userId, bookId, dirId, studyYear, studyPeriod, lessonPeriod,
 * lessonPlanId, resources, pics).
 */
final class LessonApi {

    /** Separates the fields of one resource in savePrepare's datas. */
    static final String FIELD_SEPARATOR = "<@_@>";

    private final SchoolData d;

    private LessonApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        LessonApi a = new LessonApi(d);
        s.route("v1/teaching/prepare/list", a::list);
        s.route("v1/teaching/prepare/add", a::add);
        s.route("v1/teaching/prepare/delete", a::delete);
        s.route("api/edu/isLessplanEdited", a::edited);
        s.route("api/edu/getResByPrepare", a::resources);
        s.route("api/edu/savePrepare", a::saveResources);
        s.route("api/edu/findLessonPics", a::pics);
        s.route("api/edu/addLessPlanPics", a::addPics);
        s.route("api/edu/delLessonPics", a::delPic);
    }

    /** The periods of a teacher for a chapter and term (PeriodBeanNew), in the order they were added. */
    private Object list(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            JsonArray out = new JsonArray();
            for (JsonObject p : d.findAll("prepares", "userId", uid)) {
                if (!str(p, "dirId").equals(r.param("dirId", "")) || !str(p, "bookId").equals(r.param("bookId", ""))) continue;
                if (r.param("studyYear") != null && !str(p, "studyYear").equals(r.param("studyYear"))) continue;
                if (r.param("studyPeriod") != null && !str(p, "studyPeriod").equals(r.param("studyPeriod"))) continue;
                out.add(period(p));
            }
            return out;
        }
    }

    private static JsonObject period(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("prepareId", str(p, "prepareId"));
        o.addProperty("prepareName", str(p, "prepareName"));
        o.addProperty("lessonPeriod", str(p, "lessonPeriod"));
        o.addProperty("status", edited(p) ? "1" : "0"); // 已完成 once something is prepared for it
        o.addProperty("studyPeriod", str(p, "studyPeriod"));
        o.addProperty("createTime", str(p, "createTime"));
        o.addProperty("updateTime", str(p, "updateTime"));
        JsonObject plan = new JsonObject();
        plan.addProperty("lessonPlanId", str(p, "lessonPlanId"));
        plan.addProperty("lessonPlanName", str(p, "prepareName") + "教案");
        plan.addProperty("status", edited(p) ? "1" : "0");
        plan.addProperty("updateTime", str(p, "updateTime"));
        o.add("teachingLessonPlan", plan);
        return o;
    }

    /** Adds a period (with its lesson plan) under a chapter; its number follows the chapter's last one. */
    private Object add(Request r) throws ApiException {
        synchronized (d) {
            String uid = r.required("userId");
            String name = r.required("prepareName");
            String dirId = r.required("dirId");
            String bookId = r.required("bookId");
            if (d.find("books", "bookId", bookId) == null) throw ApiException.failed("教材不存在");
            int number = 0;
            for (JsonObject p : d.findAll("prepares", "userId", uid)) {
                if (!dirId.equals(str(p, "dirId"))) continue;
                if (name.equals(str(p, "prepareName")) && str(p, "studyYear").equals(r.param("studyYear", ""))) {
                    throw ApiException.failed("课时名称已存在");
                }
                number = Math.max(number, Integer.parseInt(str(p, "lessonPeriod")));
            }
            JsonObject p = new JsonObject();
            p.addProperty("prepareId", d.newId("PP"));
            p.addProperty("lessonPlanId", d.newId("LP"));
            p.addProperty("prepareName", name);
            p.addProperty("userId", uid);
            p.addProperty("dirId", dirId);
            p.addProperty("bookId", bookId);
            p.addProperty("studyYear", r.param("studyYear", ""));
            p.addProperty("studyPeriod", r.param("studyPeriod", ""));
            p.addProperty("lessonPeriod", String.valueOf(number + 1));
            p.addProperty("createTime", SchoolData.now());
            p.addProperty("updateTime", SchoolData.now());
            p.add("resources", new JsonArray());
            p.add("pics", new JsonArray());
            d.array("prepares").add(p);
            return str(p, "prepareId");
        }
    }

    private Object delete(Request r) throws ApiException {
        synchronized (d) {
            String id = r.required("prepareId");
            JsonArray all = d.array("prepares");
            for (int i = 0; i < all.size(); i++) {
                if (id.equals(str(all.get(i).getAsJsonObject(), "prepareId"))) {
                    all.remove(i);
                    return "";
                }
            }
            throw ApiException.failed("课时不存在");
        }
    }

    /** A lesson plan counts as edited once it has resources or photos. */
    private static boolean edited(JsonObject p) {
        return p.getAsJsonArray("resources").size() > 0 || p.getAsJsonArray("pics").size() > 0;
    }

    private JsonObject byPlan(Request r) throws ApiException {
        JsonObject p = d.find("prepares", "lessonPlanId", r.first("lid", "lId"));
        if (p == null) throw ApiException.failed("教案不存在");
        return p;
    }

    private JsonObject byPrepare(Request r) throws ApiException {
        JsonObject p = d.find("prepares", "prepareId", r.first("pId", "pid", "prepareId"));
        if (p == null) throw ApiException.failed("课时不存在");
        return p;
    }

    private Object edited(Request r) throws ApiException {
        synchronized (d) {
            return edited(byPlan(r));
        }
    }

    /** The period's courseware in its saved order (CoursewareBean). */
    private Object resources(Request r) throws ApiException {
        synchronized (d) {
            return byPrepare(r).getAsJsonArray("resources").deepCopy();
        }
    }

    /** Replaces the period's courseware with the records of datas (id, category, sort, name, fileType). */
    private Object saveResources(Request r) throws ApiException {
        synchronized (d) {
            JsonObject p = byPrepare(r);
            String datas = r.required("datas");
            JsonArray list = new JsonArray();
            for (String record : datas.split(",")) {
                String[] f = record.split(java.util.regex.Pattern.quote(FIELD_SEPARATOR), -1);
                if (f.length < 5) throw ApiException.failed("资源格式错误");
                JsonObject o = new JsonObject();
                o.addProperty("id", d.newId("PR"));
                o.addProperty("prepareId", str(p, "prepareId"));
                o.addProperty("resInternalFileId", f[0]);
                o.addProperty("category", f[1]);
                o.addProperty("sort", Integer.parseInt(f[2]));
                o.addProperty("name", f[3]);
                o.addProperty("fileType", f[4]);
                o.addProperty("creator", r.param("userId", ""));
                o.addProperty("createTime", System.currentTimeMillis());
                o.addProperty("updateTime", System.currentTimeMillis());
                list.add(o);
            }
            p.add("resources", list);
            p.addProperty("updateTime", SchoolData.now());
            return "";
        }
    }

    /** The lesson plan's photos (PersonalLessonsBean: id, fileName, absoluteUrl). */
    private Object pics(Request r) throws ApiException {
        synchronized (d) {
            return picList(byPlan(r), r);
        }
    }

    private static JsonArray picList(JsonObject p, Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("pics")) {
            JsonObject pic = e.getAsJsonObject().deepCopy();
            pic.addProperty("absoluteUrl", Views.link(r, str(pic, "path")));
            pic.remove("path");
            out.add(pic);
        }
        return out;
    }

    /** Keeps the uploaded photos under the lesson plan; answers the photos just added. */
    private Object addPics(Request r) throws ApiException {
        synchronized (d) {
            JsonObject p = byPlan(r);
            if (r.files.isEmpty()) throw ApiException.failed("请选择图片");
            JsonObject added = new JsonObject();
            added.add("pics", new JsonArray());
            for (Request.Part part : r.files) {
                JsonObject pic = new JsonObject();
                pic.addProperty("id", d.newId("PIC"));
                pic.addProperty("fileName", part.fileName);
                pic.addProperty("path", d.putFile(part.fileName, part.contentType, part.bytes));
                p.getAsJsonArray("pics").add(pic);
                added.getAsJsonArray("pics").add(pic);
            }
            p.addProperty("updateTime", SchoolData.now());
            return picList(added, r);
        }
    }

    private Object delPic(Request r) throws ApiException {
        synchronized (d) {
            String id = r.required("picid");
            for (JsonElement e : d.array("prepares")) {
                JsonArray pics = e.getAsJsonObject().getAsJsonArray("pics");
                List<Integer> hit = new ArrayList<>();
                for (int i = 0; i < pics.size(); i++) {
                    if (id.equals(str(pics.get(i).getAsJsonObject(), "id"))) hit.add(i);
                }
                if (!hit.isEmpty()) {
                    pics.remove((int) hit.get(0));
                    return "";
                }
            }
            throw ApiException.failed("图片不存在");
        }
    }
}
