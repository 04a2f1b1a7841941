/* Part of the stand-in school server (stubs/server): the notice boxes and their messages. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static com.almevel.stubserver.SchoolData.str;

/**
 * Notice boxes (HttpClient.message, JSON posts): a user's boxes with their latest message and
 * unread count (MsgBoxBean), the unread total, one box's messages a page at a time
 * (MsgBoxPDetailBean.content = MsgBoxDetailBean), marking a box read, deleting a box's or one
 * message. Messages are seeded in "messages" (userId, boxId, read) and added by other areas
 * through {@link #post}.
 */
final class MessageApi {

    private final SchoolData d;

    private MessageApi(SchoolData d) {
        this.d = d;
    }

    static void register(SchoolServer s, SchoolData d) {
        MessageApi a = new MessageApi(d);
        s.route("v1/user/box/list", a::boxes);
        s.route("v1/user/message/unread/count", a::unreadCount);
        s.route("v1/user/box/message/list", a::boxMessages);
        s.route("v1/user/message/box/read", a::readBox);
        s.route("v1/user/message/box/delete", a::deleteBox);
        s.route("v1/user/message/delete", a::deleteMessage);
    }

    /**
     * Puts a message in a user's box (for the areas that notify: tasks, comments ...). detail is the
     * detailData the notice rows read: subjectId, and for the task box msgType, teacherName,
     * subjectName and taskTypeName.
     */
    static JsonObject post(SchoolData d, String userId, String boxId, String senderName, String content, JsonObject detail) {
        synchronized (d) {
            JsonObject m = new JsonObject();
            m.addProperty("id", d.newId("MSG-"));
            m.addProperty("boxId", boxId);
            m.addProperty("userId", userId);
            m.addProperty("senderName", senderName);
            m.addProperty("content", content);
            m.addProperty("createTime", SchoolData.now());
            m.addProperty("read", false);
            m.addProperty("detailData", detail.toString());
            d.array("messages").add(m);
            return m;
        }
    }

    private String userId(Request r) throws ApiException {
        String id = r.first("userId", "uid");
        if (id == null && r.user != null) id = str(r.user, "uid");
        if (id == null || d.user(id) == null) throw ApiException.failed("用户不存在");
        return id;
    }

    private List<JsonObject> messages(String userId, String boxId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : d.findAll("messages", "userId", userId)) {
            if (boxId == null || boxId.equals(str(m, "boxId"))) out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed());
        return out;
    }

    private static boolean unread(JsonObject m) {
        return !m.has("read") || !m.get("read").getAsBoolean();
    }

    private Object boxes(Request r) throws ApiException {
        synchronized (d) {
            String userId = userId(r);
            List<JsonObject> boxes = new ArrayList<>();
            for (JsonElement e : d.array("messageBoxes")) {
                JsonObject box = e.getAsJsonObject();
                List<JsonObject> ms = messages(userId, str(box, "boxId"));
                if (ms.isEmpty()) continue;
                int unread = 0;
                for (JsonObject m : ms) if (unread(m)) unread++;
                JsonObject o = new JsonObject();
                o.addProperty("boxId", str(box, "boxId"));
                o.addProperty("boxName", str(box, "boxName"));
                o.addProperty("latestMsgContent", str(ms.get(0), "content"));
                o.addProperty("latestMsgCreateTime", str(ms.get(0), "createTime"));
                o.addProperty("unReadMsgCount", String.valueOf(unread));
                boxes.add(o);
            }
            boxes.sort(Comparator.comparing((JsonObject o) -> str(o, "latestMsgCreateTime")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : boxes) out.add(o);
            return out;
        }
    }

    private Object unreadCount(Request r) throws ApiException {
        synchronized (d) {
            int n = 0;
            for (JsonObject m : messages(userId(r), null)) if (unread(m)) n++;
            return n;
        }
    }

    /** One page (pageNo from 1, pageSize) of a box's messages, newest first. */
    private Object boxMessages(Request r) throws ApiException {
        synchronized (d) {
            List<JsonObject> ms = messages(userId(r), r.required("boxId"));
            int pageNo = Math.max(1, r.intParam("pageNo", 1));
            int pageSize = Math.max(1, r.intParam("pageSize", 10));
            JsonArray content = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(ms.size(), pageNo * pageSize); i++) {
                JsonObject m = ms.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", str(m, "id"));
                o.addProperty("boxId", str(m, "boxId"));
                o.addProperty("senderName", str(m, "senderName"));
                o.addProperty("content", str(m, "content"));
                o.addProperty("createTime", str(m, "createTime"));
                o.addProperty("detailData", str(m, "detailData"));
                o.addProperty("readStatus", unread(m) ? "0" : "1");
                content.add(o);
            }
            JsonObject page = new JsonObject();
            page.add("content", content);
            page.addProperty("pageNo", pageNo);
            page.addProperty("pageSize", pageSize);
            page.addProperty("totalRecords", ms.size());
            return page;
        }
    }

    private Object readBox(Request r) throws ApiException {
        synchronized (d) {
            for (JsonObject m : messages(userId(r), r.required("boxId"))) m.addProperty("read", true);
            return "";
        }
    }

    private Object deleteBox(Request r) throws ApiException {
        synchronized (d) {
            String userId = userId(r);
            String boxId = r.required("boxId");
            for (Iterator<JsonElement> it = d.array("messages").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (userId.equals(str(m, "userId")) && boxId.equals(str(m, "boxId"))) it.remove();
            }
            return "";
        }
    }

    private Object deleteMessage(Request r) throws ApiException {
        synchronized (d) {
            String userId = userId(r);
            String msgId = r.first("msgId", "id");
            if (msgId == null) throw ApiException.failed("缺少参数msgId");
            for (Iterator<JsonElement> it = d.array("messages").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (userId.equals(str(m, "userId")) && msgId.equals(str(m, "id"))) {
                    it.remove();
                    return "";
                }
            }
            throw ApiException.failed("消息不存在");
        }
    }
}
