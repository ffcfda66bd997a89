/*
 * Stub server endpoints for the app's own helpers (version check).
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.ok;

class SystemApi {

    static void register(StubServer s) {
        Db db = s.db;
        // The stored version of the app of this "type" (3: the courier app), nested under its ids
        // in "arrayAjaxJson" as UpdateManager reads it; an unknown type gets an empty "obj".
        s.on("controller.do?execute&ids=getVersionCode", p -> {
            JsonArray obj = new JsonArray();
            JsonObject v = db.find("versions", "type", p.get("type"));
            if (v != null) {
                obj.add(v);
            }
            JsonObject byIds = new JsonObject();
            byIds.add("getVersionCode", ok(obj));
            JsonObject r = ok(null);
            r.add("arrayAjaxJson", byIds);
            return r;
        });
    }
}
