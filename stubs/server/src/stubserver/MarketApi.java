/*
 * Stub server endpoints for the market screens: merchants and suppliers (courierOpenUpMerchantController),
 * recruitment progress (courierDevelopController), partners (partnerDevelopController), shops / networks
 * (networkDevelopController) and the lookups they use (merchant codes, groups, cities, banks, sign amounts,
 * shop types). Lookups and seeded records come from data/market.json; what a courier saves is kept in the
 * collections merchants, developments, partners and networks.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class MarketApi {

    private static final String MERCHANT = "ci/courierOpenUpMerchantController.do?";
    private static final String DEVELOP = "ci/courierDevelopController.do?";
    private static final String PARTNER = "ci/partnerDevelopController.do?";
    private static final String NETWORK = "ci/networkDevelopController.do?";

    private static final String[] MERCHANT_FIELDS = {"merchantName", "mobile", "merchantSource", "groupId",
            "supportSaleType", "cityId", "address", "longitude", "latitude", "shopkeeper", "idCardNo",
            "idCardFrontImgUrl", "idCardBackImgUrl", "merchantImgUrl", "bankCardFrontImgUrl", "businessLicense",
            "foodServiceLicense", "businessLicenseImgUrl", "foodServiceLicenseImgUrl", "contractNo",
            "contractImgUrls", "bankId", "accountHolder", "sourceBank", "bankCardNo", "qrcodeLibraryId"};
    private static final String[] PARTNER_FIELDS = {"partnerName", "phone", "businessPhone", "accountAmount",
            "provCode", "cityCode", "bankId", "cardNo", "bankOfDeposit", "cardHolder", "realName", "idCard",
            "idcardPhotoFront", "idcardPhotoBack", "bankcardPhoto", "contractNo", "contractPhoto"};
    private static final String[] COMPETITION_FIELDS = {"elmAmount", "meituanAmount", "baiduAmount",
            "koubeiAmount", "otherAmount", "orderAmount"};
    private static final String[] COMMUNITY_FIELDS = {"communityName", "communityAddress", "household", "rent",
            "housePrice", "longitude", "latitude"};

    static void register(StubServer s) {
        Db db = s.db;

        // ---- lookups ----
        s.on(MERCHANT + "getMerchantCode", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("merchantCodes", "code", p.get("code"))) {
                out.add(pick(c, "codeName", "codeValue"));
            }
            return ok(out);
        });
        s.on(MERCHANT + "getMerchantGroup", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : db.where("merchantGroups", "zone", p.get("zone"))) {
                out.add(pick(g, "id", "name"));
            }
            return ok(out);
        });
        s.on(PARTNER + "getSignAmount", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : db.table("signAmounts")) {
                out.add(a.get("amount").getAsString());
            }
            return ok(out);
        });
        s.on(NETWORK + "getShopList", p -> ok(list(db, "shopTypes")));

        // ---- merchants and suppliers ----
        s.on(MERCHANT + "saveMerchantInformation", p -> {
            if (db.find("couriers", "userId", p.get("courierId")) == null) {
                return fail("骑手不存在");
            }
            JsonObject m = owned(db, "merchants", p.get("id"), p.get("courierId"));
            if (has(p, "id") && m == null) {
                return fail("商家记录不存在");
            }
            String qr = str(p, "qrcodeLibraryId");
            if (!qr.isEmpty()) {
                if (db.find("qrcodes", "id", qr) == null) {
                    return fail("二维码无效，请扫描商家二维码");
                }
                JsonObject bound = db.find("merchants", "qrcodeLibraryId", qr);
                if (bound != null && bound != m) {
                    return fail("该二维码已绑定其他商家");
                }
            }
            if (m == null) {
                m = new JsonObject();
                m.addProperty("courierId", p.get("courierId"));
                m.addProperty("createTime", now());
                db.insert("merchants", m);
            }
            for (String f : MERCHANT_FIELDS) {
                m.addProperty(f, str(p, f));
            }
            // a (re)submitted application waits for review again
            m.addProperty("state", "1");
            m.addProperty("refuseReason", "");
            return ok(null);
        });
        s.on(MERCHANT + "getOpenUpMerchantRecord", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject m : paged(newestFirst(db.where("merchants", "courierId", p.get("courierId"))), p)) {
                rows.add(pick(m, "id", "merchantName", "state", "refuseReason", "createTime"));
            }
            return ok(rows);
        });
        s.on(MERCHANT + "getMerchantApplyInfo", p -> {
            JsonObject m = db.find("merchants", "id", p.get("id"));
            if (m == null) {
                return fail("商家记录不存在");
            }
            JsonObject out = m.deepCopy();
            splitUrls(out, str(m, "contractImgUrls"));
            out.remove("contractImgUrls");
            out.addProperty("merchantSourceName", codeName(db, "merchant_source", str(m, "merchantSource")));
            out.addProperty("supportSaleTypeName", codeName(db, "support_sale_type", str(m, "supportSaleType")));
            JsonObject group = db.find("merchantGroups", "id", str(m, "groupId"));
            out.addProperty("groupName", group == null ? "" : group.get("name").getAsString());
            return ok(out);
        });

        // ---- recruitment progress ----
        s.on(DEVELOP + "save", p -> {
            if (db.find("couriers", "userId", p.get("courierId")) == null) {
                return fail("骑手不存在");
            }
            String id = str(p, "id");
            JsonObject d = "0".equals(id) || id.isEmpty() ? null : owned(db, "developments", id, p.get("courierId"));
            if (d == null && !("0".equals(id) || id.isEmpty())) {
                return fail("招商记录不存在");
            }
            List<String> ticked = tasksInOrder(db, str(p, "checkString"));
            if (ticked.isEmpty()) {
                return fail("请勾选招商进度表！");
            }
            if (d == null) {
                d = new JsonObject();
                d.addProperty("courierId", p.get("courierId"));
                d.addProperty("createTime", now());
                db.insert("developments", d);
            } else {
                for (String done : tasksInOrder(db, str(d, "checkedSubTasks"))) {
                    if (!ticked.contains(done)) {
                        return fail("已完成的任务不能取消");
                    }
                }
            }
            d.addProperty("merchantName", str(p, "targetMerchant"));
            d.addProperty("merchantHolder", str(p, "merchantHolder"));
            d.addProperty("merchantMobile", str(p, "merchantPhone"));
            d.addProperty("remark", str(p, "remark"));
            d.addProperty("checkedSubTasks", String.join("_", ticked) + "_");
            d.addProperty("updateTime", now());
            return ok(null);
        });
        s.on(DEVELOP + "getCourierDevMerchantHistory", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject d : paged(newestFirst(db.where("developments", "courierId", p.get("courierId"))), p)) {
                List<String> ticked = tasksInOrder(db, str(d, "checkedSubTasks"));
                JsonObject row = new JsonObject();
                row.addProperty("dev_id", str(d, "id"));
                row.addProperty("merchant_title", str(d, "merchantName"));
                row.addProperty("stage", stageOf(db, ticked.get(ticked.size() - 1)));
                row.addProperty("status", ticked.contains("71") ? "已完成" : "进行中");
                row.addProperty("createTime", str(d, "createTime"));
                row.addProperty("updateTime", str(d, "updateTime"));
                rows.add(row);
            }
            return ok(rows);
        });
        s.on(DEVELOP + "getCourierDevMerchantPhase", p -> {
            JsonObject d = db.find("developments", "id", p.get("devId"));
            if (d == null) {
                return fail("招商记录不存在");
            }
            JsonObject out = pick(d, "courierId", "merchantName", "merchantHolder", "merchantMobile",
                    "checkedSubTasks", "remark");
            out.addProperty("devId", str(d, "id"));
            return ok(out);
        });

        // ---- partners ----
        s.on(PARTNER + "savePartnerDevelop", p -> {
            if (db.find("couriers", "userId", p.get("courierId")) == null) {
                return fail("骑手不存在");
            }
            JsonObject m = owned(db, "partners", p.get("id"), p.get("courierId"));
            if (has(p, "id") && m == null) {
                return fail("合作商记录不存在");
            }
            if (db.find("banks", "id", str(p, "bankId")) == null) {
                return fail("请选择银行");
            }
            if (m == null) {
                m = new JsonObject();
                m.addProperty("courierId", p.get("courierId"));
                m.addProperty("createTime", now());
                db.insert("partners", m);
            }
            for (String f : PARTNER_FIELDS) {
                m.addProperty(f, str(p, f));
            }
            m.addProperty("state", "1");
            m.addProperty("refuseReason", "");
            return ok(null);
        });
        s.on(PARTNER + "getPartnerDevelopList", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject m : paged(newestFirst(db.where("partners", "courierId", p.get("courierId"))), p)) {
                JsonObject row = pick(m, "id", "state", "refuseReason", "createTime");
                row.addProperty("partner_name", str(m, "partnerName"));
                rows.add(row);
            }
            return ok(rows);
        });
        s.on(PARTNER + "getPartnerDevelopDtl", p -> {
            JsonObject m = db.find("partners", "id", p.get("id"));
            if (m == null) {
                return fail("合作商记录不存在");
            }
            JsonObject out = m.deepCopy();
            splitUrls(out, str(m, "contractPhoto"));
            JsonObject bank = db.find("banks", "id", str(m, "bankId"));
            out.addProperty("bank", bank == null ? "" : bank.get("name").getAsString());
            return ok(out);
        });

        // ---- shops (networks): each step saves its part of one record, linked by its id ----
        s.on(NETWORK + "saveCommunityInfo", p -> saveNetworkPart(db, p, COMMUNITY_FIELDS, "communitySet"));
        s.on(NETWORK + "saveCompetitionAnalysis", p -> saveNetworkPart(db, p, COMPETITION_FIELDS, "CompetitionSet"));
        s.on(NETWORK + "saveMerchantInfo", p -> saveNetworkPart(db, p,
                new String[]{"shopTotalAmount", "shopRent"}, "merchantInfoSet"));
        s.on(NETWORK + "saveShopImage", p -> {
            JsonObject type = db.find("shopTypes", "type", p.get("type"));
            if (type == null) {
                return fail("门店类型不存在");
            }
            JsonObject reply = saveNetworkPart(db, p, new String[0], "shopImageSet");
            if (reply.get("success").getAsBoolean()) {
                JsonObject n = db.find("networks", "id", reply.getAsJsonObject("obj").get("id").getAsString());
                JsonObject images = n.getAsJsonObject("shopImages");
                JsonObject img = pick(type, "type", "typeName");
                img.addProperty("shopNum", str(p, "shopNum"));
                img.addProperty("urlString", str(p, "urls"));
                images.add(str(p, "type"), img);
            }
            return reply;
        });
        s.on(NETWORK + "getNetworkRecord", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject n : paged(newestFirst(db.where("networks", "courierId", p.get("courierId"))), p)) {
                JsonObject row = pick(n, "id", "communityName", "refuseReason", "createTime");
                row.addProperty("state", networkState(n));
                rows.add(row);
            }
            return ok(rows);
        });
        s.on(NETWORK + "getNetworkDevDtl", p -> {
            JsonObject n = db.find("networks", "id", p.get("id"));
            if (n == null) {
                return fail("网点记录不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", str(n, "id"));
            out.addProperty("courierId", str(n, "courierId"));
            for (String f : COMMUNITY_FIELDS) {
                out.addProperty(f, str(n, f));
            }
            // the app reads rent and house price "0" as "community not filled in yet"
            out.addProperty("rent", n.has("rent") ? str(n, "rent") : "0");
            out.addProperty("housePrice", n.has("housePrice") ? str(n, "housePrice") : "0");
            for (String f : COMPETITION_FIELDS) {
                out.addProperty(f, str(n, f));
            }
            out.addProperty("shopTotalAmount", str(n, "shopTotalAmount"));
            out.addProperty("shopRent", str(n, "shopRent"));
            JsonArray shopList = new JsonArray();
            for (Map.Entry<String, JsonElement> e : n.getAsJsonObject("shopImages").entrySet()) {
                JsonObject img = e.getValue().getAsJsonObject().deepCopy();
                JsonArray urls = new JsonArray();
                for (String u : str(img, "urlString").split(",")) {
                    if (!u.isEmpty()) {
                        urls.add(u);
                    }
                }
                img.add("urls", urls);
                shopList.add(img);
            }
            out.add("shopList", shopList);
            out.addProperty("state", networkState(n));
            return ok(out);
        });
    }

    /** Creates the courier's network record (no id) or updates the one with the id, then answers {id, <flag>}. */
    private static JsonObject saveNetworkPart(Db db, Map<String, String> p, String[] fields, String flag) {
        if (db.find("couriers", "userId", p.get("courierId")) == null) {
            return fail("骑手不存在");
        }
        JsonObject n = owned(db, "networks", p.get("id"), p.get("courierId"));
        if (has(p, "id") && n == null) {
            return fail("网点记录不存在");
        }
        if (n == null) {
            n = new JsonObject();
            n.addProperty("courierId", p.get("courierId"));
            n.addProperty("createTime", now());
            n.addProperty("refuseReason", "");
            n.add("shopImages", new JsonObject());
            db.insert("networks", n);
        }
        for (String f : fields) {
            n.addProperty(f, str(p, f));
        }
        n.addProperty(flag, "1");
        JsonObject obj = new JsonObject();
        obj.addProperty("id", str(n, "id"));
        obj.addProperty(flag, "1");
        return ok(obj);
    }

    /** "4" (未完善资料) until community, merchants and competition are all saved, then "1" (审核中). */
    private static String networkState(JsonObject n) {
        return n.has("communitySet") && n.has("merchantInfoSet") && n.has("CompetitionSet") ? "1" : "4";
    }

    /** The ticked sub-task codes of "11_12_..._" that exist, in stage order. */
    private static List<String> tasksInOrder(Db db, String checkString) {
        List<String> given = Arrays.asList(checkString.split("_"));
        List<String> out = new ArrayList<>();
        for (JsonObject stage : db.table("devStages")) {
            for (String task : stage.get("subTasks").getAsString().split("_")) {
                if (given.contains(task)) {
                    out.add(task);
                }
            }
        }
        return out;
    }

    private static String stageOf(Db db, String task) {
        for (JsonObject stage : db.table("devStages")) {
            if (Arrays.asList(stage.get("subTasks").getAsString().split("_")).contains(task)) {
                return stage.get("name").getAsString();
            }
        }
        return "";
    }

    /** Puts the comma-separated urls into contractImgUrl0..3 (empty pieces dropped, missing ones ""). */
    private static void splitUrls(JsonObject out, String urls) {
        List<String> pieces = new ArrayList<>();
        for (String u : urls.split(",")) {
            if (!u.isEmpty()) {
                pieces.add(u);
            }
        }
        for (int i = 0; i < 4; i++) {
            out.addProperty("contractImgUrl" + i, i < pieces.size() ? pieces.get(i) : "");
        }
    }

    private static String codeName(Db db, String code, String value) {
        for (JsonObject c : db.where("merchantCodes", "code", code)) {
            if (c.get("codeValue").getAsString().equals(value)) {
                return c.get("codeName").getAsString();
            }
        }
        return "";
    }

    /** The record with the id when it belongs to the courier, else null (also for no id). */
    private static JsonObject owned(Db db, String table, String id, String courierId) {
        JsonObject r = id == null || id.isEmpty() ? null : db.find(table, "id", id);
        return r != null && str(r, "courierId").equals(courierId) ? r : null;
    }

    /** The page of rows the app asks for (page, rows). */
    private static List<JsonObject> paged(List<JsonObject> rows, Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.page(rows, p)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private static JsonArray list(Db db, String table) {
        JsonArray out = new JsonArray();
        for (JsonObject o : db.table(table)) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(from, f));
        }
        return out;
    }

    private static boolean has(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).isEmpty();
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
