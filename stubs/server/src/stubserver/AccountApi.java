/*
 * Stub server endpoints for accounts: login, session key (and, later, registration and passwords).
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class AccountApi {

    static void register(StubServer s) {
        Db db = s.db;
        s.on("ci/wUserController.do?userLogin", p -> {
            JsonObject c = db.find("couriers", "username", p.get("username"));
            if (c == null || !c.get("password").getAsString().equals(p.get("password"))) {
                JsonObject r = fail("账号或密码错误");
                r.addProperty("stateCode", "01");
                return r;
            }
            JsonArray obj = new JsonArray();
            obj.add(publicUser(c));
            JsonObject r = ok(obj);
            r.addProperty("stateCode", "00");
            return r;
        });
        s.on("ci/wUserController.do?getSessionKey", p -> {
            JsonObject c = db.find("couriers", "userId", p.get("userId"));
            if (c == null) {
                return fail("用户不存在");
            }
            JsonObject r = ok(null);
            r.addProperty("sessionkey", newSessionKey(c));
            return r;
        });
    }

    private static String newSessionKey(JsonObject courier) {
        String key = UUID.randomUUID().toString();
        courier.addProperty("sessionkey", key);
        return key;
    }

    /** The courier as the app's User bean reads it: without the password hash and the session key. */
    static JsonObject publicUser(JsonObject c) {
        JsonObject u = c.deepCopy();
        u.remove("password");
        u.remove("sessionkey");
        return u;
    }
}
