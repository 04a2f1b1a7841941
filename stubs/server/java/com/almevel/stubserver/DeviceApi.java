/* Part of the stand-in school server (stubs/server): the device policy and the user's app list. */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.almevel.stubserver.SchoolData.str;

/**
 * The device security policy (knoxlibray MainLogic.getdata: a bare BaseKnoxVO whose
 * securityPolicyInfo is the KnoxPolicyVO as JSON text) and the user's own app list
 * (v1/application/user/mobile/*: list = {records: [UserMobileApplicationVO]}, add = replace the
 * list with the jsonApplication sent).
 */
final class DeviceApi {

    private DeviceApi() {
    }

    static void register(SchoolServer s, SchoolData d) {
        s.route("api/securitypolicy/getSecurityPolicy", r -> {
            synchronized (d) {
                JsonObject policy = d.object("policy").deepCopy();
                String category = r.param("category");
                if (category != null) policy.addProperty("category", category);
                JsonObject body = new JsonObject();
                body.addProperty("securityPolicyInfo", SchoolServer.GSON.toJson(policy));
                return new Handler.Raw(SchoolServer.GSON.toJson(body));
            }
        });
        s.route("v1/application/user/mobile/list", r -> {
            synchronized (d) {
                String userId = userId(r);
                JsonArray records = new JsonArray();
                for (JsonObject app : d.findAll("apps", "userId", userId)) {
                    JsonObject o = app.deepCopy();
                    o.remove("userId");
                    o.addProperty("logo", Views.link(r, str(app, "logo")));
                    records.add(o);
                }
                JsonObject page = new JsonObject();
                page.add("records", records);
                page.addProperty("total", records.size());
                return page;
            }
        });
        s.route("v1/application/user/mobile/add", r -> {
            JsonElement sent = new JsonParser().parse(r.required("jsonApplication"));
            if (!sent.isJsonArray()) throw ApiException.failed("jsonApplication 应为数组");
            synchronized (d) {
                String userId = userId(r);
                JsonArray apps = d.array("apps");
                for (int i = apps.size() - 1; i >= 0; i--) {
                    if (userId.equals(str(apps.get(i).getAsJsonObject(), "userId"))) apps.remove(i);
                }
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject app = e.getAsJsonObject().deepCopy();
                    app.addProperty("userId", userId);
                    if (str(app, "id").isEmpty()) app.addProperty("id", String.valueOf(d.newId("")));
                    apps.add(app);
                }
                return "";
            }
        });
    }

    private static String userId(Request r) throws ApiException {
        String id = r.param("userId");
        if (id == null && r.user != null) id = str(r.user, "uid");
        if (id == null) throw ApiException.failed("缺少参数userId");
        return id;
    }
}
