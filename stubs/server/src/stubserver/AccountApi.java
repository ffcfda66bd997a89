/*
 * Stub server endpoints for accounts: login, session key, SMS codes, registration (account, full-time
 * and crowd profiles, banks, cities, agreements), password reset and change, the recharge-promotion url.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class AccountApi {

    private static final Random RANDOM = new Random();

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
        s.on("ci/courier/register.do?accountSendSms", p -> sendSms(db, p.get("mobile"), "account"));
        s.on("ci/courier/register.do?resetPassSendSms", p -> {
            if (db.find("couriers", "mobile", p.get("mobile")) == null) {
                return fail("该手机号未注册");
            }
            return sendSms(db, p.get("mobile"), "reset");
        });
        s.on("ci/courier/register.do?account", p -> {
            if (!takeSmsCode(db, p.get("mobile"), "account", p.get("verifyCode"))) {
                return fail("验证码错误");
            }
            if (db.find("couriers", "username", p.get("mobile")) != null) {
                return fail("该手机号已注册");
            }
            int userId = 10001;
            for (JsonObject c : db.table("couriers")) {
                userId = Math.max(userId, c.get("userId").getAsInt() + 1);
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("username", p.get("mobile"));
            c.addProperty("mobile", p.get("mobile"));
            c.addProperty("password", p.get("password"));
            c.addProperty("nickname", "");
            c.addProperty("image", "");
            c.addProperty("money", "0.00");
            c.addProperty("userState", "2");
            c.addProperty("courierType", p.get("courierType"));
            db.table("couriers").add(c);
            JsonObject obj = new JsonObject();
            obj.addProperty("id", String.valueOf(userId));
            obj.addProperty("mobile", p.get("mobile"));
            obj.addProperty("password", p.get("password"));
            obj.addProperty("courierType", p.get("courierType"));
            JsonObject r = ok(obj);
            r.addProperty("msg", "注册成功");
            return r;
        });
        s.on("bankController.do?getBank", p -> ok(list(db, "banks")));
        s.on("orgController.do?getOrgIdAndName", p -> ok(list(db, "orgs")));
        s.on("ci/courier/register.do?getCourierAgreement", p -> {
            JsonObject a = db.find("agreements", "courierType", p.get("courierType"));
            return a == null ? fail("暂无该类型的协议") : ok(a);
        });
        s.on("ci/courier/register.do?fill_personal_information", p -> {
            JsonObject c = db.find("couriers", "userId", p.get("id"));
            if (c == null || !c.get("password").getAsString().equals(p.get("password"))) {
                return fail("账号信息有误，请重新登录");
            }
            return submitProfile(db, c, p);
        });
        s.on("ci/courier/register.do?crowdsourcingRegister", p -> {
            JsonObject c = db.find("couriers", "userId", p.get("id"));
            if (c == null) {
                return fail("账号不存在");
            }
            JsonObject org = db.find("orgs", "orgName", p.get("city"));
            if (org != null) {
                c.addProperty("orgId", org.get("cityId").getAsString());
            }
            return submitProfile(db, c, p);
        });
        s.on("ci/wUserController.do?resetPassword", p -> {
            JsonObject c = db.find("couriers", "mobile", p.get("phone"));
            if (c == null || !takeSmsCode(db, p.get("phone"), "reset", p.get("validateCodeStr"))) {
                return fail("验证码错误");
            }
            c.addProperty("password", p.get("newPassword"));
            return ok(null);
        });
        s.on("ci/wUserController.do?updatePassword", p -> {
            JsonObject c = db.find("couriers", "userId", p.get("userId"));
            if (c == null || !c.get("password").getAsString().equals(p.get("password"))) {
                return fail("原密码错误");
            }
            c.addProperty("password", p.get("newPassword"));
            return ok(null);
        });
        s.on("ci/courierRechargePromotionController.do?getScanCampaignRechargeUrl", p -> {
            JsonObject promotion = db.find("rechargePromotions", "courierType", p.get("courierType"));
            if (promotion == null) {
                return fail("暂无充值推广活动");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("rechargeUrl", promotion.get("rechargeUrl").getAsString());
            return ok(obj);
        });
    }

    /** Issues a new 6-digit code for the mobile (replacing an earlier one of the same purpose). */
    private static JsonObject sendSms(Db db, String mobile, String purpose) {
        synchronized (db) {
            db.table("smsCodes").removeIf(x -> x.get("mobile").getAsString().equals(mobile)
                    && x.get("purpose").getAsString().equals(purpose));
        }
        JsonObject code = new JsonObject();
        code.addProperty("mobile", mobile);
        code.addProperty("purpose", purpose);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        db.insert("smsCodes", code);
        JsonObject r = ok(null);
        r.addProperty("msg", "发送成功");
        return r;
    }

    /** True when the code is the one last sent to the mobile for the purpose; it is then used up. */
    static boolean takeSmsCode(Db db, String mobile, String purpose, String code) {
        synchronized (db) {
            return db.table("smsCodes").removeIf(x -> x.get("mobile").getAsString().equals(mobile)
                    && x.get("purpose").getAsString().equals(purpose) && x.get("code").getAsString().equals(code));
        }
    }

    /** Keeps the submitted profile (one per courier) and puts the courier under review. */
    private static JsonObject submitProfile(Db db, JsonObject courier, Map<String, String> p) {
        String courierId = courier.get("userId").getAsString();
        synchronized (db) {
            db.table("profiles").removeIf(x -> x.get("courierId").getAsString().equals(courierId));
        }
        JsonObject profile = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("sessionkey")) {
                profile.addProperty(e.getKey(), e.getValue());
            }
        }
        profile.addProperty("courierId", courierId);
        db.insert("profiles", profile);
        courier.addProperty("nickname", p.get("username"));
        courier.addProperty("userState", "3");
        JsonObject r = ok(null);
        r.addProperty("msg", "提交成功");
        return r;
    }

    private static JsonArray list(Db db, String table) {
        JsonArray out = new JsonArray();
        for (JsonObject o : db.table(table)) {
            out.add(o);
        }
        return out;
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
