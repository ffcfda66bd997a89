/*
 * Stub server endpoints for delivery orders: the courier's lists (paged by start = page number and
 * num), start and finish of a delivery, batch completion, paying an order on the customer's behalf
 * from the courier's balance (couriers[].money) or through WeChat / Alipay (which only hand out the
 * payment request: the billing stand-ins never pay), ticket printing and the supply-chain hand-over
 * code. An order goes accept -> delivery -> confirm, and pay_state unpay -> pay.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class OrderApi {

    static void register(StubServer s) {
        Db db = s.db;
        s.on("ci/orderController.do?getCourierOrderList", p -> ok(Db.page(courierOrders(db, p), pageOf(p))));
        s.on("ci/orderController.do?deliveryBegin", p -> {
            JsonObject o = order(db, p.get("orderId"), p.get("courierId"));
            if (o == null || !"accept".equals(str(o, "state"))) {
                return fail("订单状态已变更");
            }
            o.addProperty("state", "delivery");
            return ok(null);
        });
        s.on("ci/orderController.do?deliveryDone", p -> {
            JsonObject o = order(db, p.get("orderId"), p.get("courierId"));
            if (o == null || !"delivery".equals(str(o, "state"))) {
                return fail("订单状态已变更");
            }
            if ("unpay".equals(str(o, "pay_state")) && !"crowdsourcing".equals(str(o, "from_type"))) {
                return fail("订单未支付，请先代付");
            }
            done(o);
            return message(ok(null), "送达成功");
        });
        s.on("ci/orderController.do?confirmOrders", p -> {
            List<JsonObject> orders = new ArrayList<>();
            for (String id : p.getOrDefault("orderIdsStr", "").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject o = order(db, id.trim(), p.get("courierId"));
                if (o == null || !"delivery".equals(str(o, "state")) || !"pay".equals(str(o, "pay_state"))) {
                    return fail("订单" + id + "不能完成");
                }
                orders.add(o);
            }
            if (orders.isEmpty()) {
                return fail("没有可完成的订单");
            }
            for (JsonObject o : orders) {
                done(o);
            }
            return ok(null);
        });
        s.on("ci/orderController.do?courierPayOrder", p -> {
            JsonObject o = order(db, p.get("orderid"), p.get("courierid"));
            if (o == null || !"delivery".equals(str(o, "state")) || !"unpay".equals(str(o, "pay_state"))) {
                return fail("操作有误");
            }
            JsonObject courier = db.find("couriers", "userId", p.get("courierid"));
            BigDecimal balance = new BigDecimal(str(courier, "money"));
            BigDecimal total = new BigDecimal(str(o, "totalMoney"));
            if (balance.compareTo(total) < 0) {
                return fail("余额不足");
            }
            courier.addProperty("money", balance.subtract(total).setScale(2).toPlainString());
            o.addProperty("pay_state", "pay");
            done(o);
            return message(ok(null), "代付成功");
        });
        s.on("ci/orderController.do?courierAliPayOrder", p -> {
            JsonObject o = unpaid(db, p);
            if (o == null) {
                return fail("操作有误");
            }
            return ok("partner=\"2088000000000000\"&out_trade_no=\"" + str(o, "pay_id") + "\"&subject=\"代付订单"
                    + str(o, "pay_id") + "\"&total_fee=\"" + str(o, "totalMoney") + "\"&sign_type=\"RSA\"");
        });
        s.on("ci/orderController.do?courierWeixinPayOrder", p -> {
            JsonObject o = unpaid(db, p);
            if (o == null) {
                return fail("操作有误");
            }
            JsonObject req = new JsonObject();
            req.addProperty("appid", "YOUR_WECHAT_APP_ID");
            req.addProperty("partnerid", "1900000000");
            req.addProperty("prepayid", "wx" + str(o, "pay_id"));
            req.addProperty("noncestr", Integer.toHexString(db.newId()));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            // This sign is the Java hashCode of pay_id followed by totalMoney, in hex, not a
            // WeChat Pay signature, which is computed over the request fields with the merchant's
            // key; no WeChat client checks it here.
            req.addProperty("sign", Integer.toHexString((str(o, "pay_id") + str(o, "totalMoney")).hashCode()));
            return ok(req);
        });
        s.on("ci/orderController.do?printOrder", p -> {
            JsonObject o = db.find("orders", "id", p.get("orderId"));
            if (o == null) {
                return fail("订单不存在");
            }
            o.addProperty("printCount", (o.has("printCount") ? o.get("printCount").getAsInt() : 0) + 1);
            return message(ok(null), "小票已发送到打印机");
        });
        s.on("ci/supplyOrderController.do?changeOrderId", p -> {
            JsonObject o = order(db, p.get("orderId"), p.get("courierId"));
            if (o == null || !"supplychain".equals(str(o, "from_type")) || !"delivery".equals(str(o, "state"))) {
                return fail("不是配送中的物流订单");
            }
            return ok(str(o, "pay_id"));
        });
    }

    /**
     * The courier's orders in the asked state ("done" is the completed ones, as "confirm"; none:
     * every state), completed between startDate and endDate when given, matching wordKey when given.
     */
    private static List<JsonObject> courierOrders(Db db, Map<String, String> p) {
        String state = "done".equals(p.get("state")) ? "confirm" : p.getOrDefault("state", "");
        String from = p.getOrDefault("startDate", "");
        String to = p.getOrDefault("endDate", "");
        String word = p.getOrDefault("wordKey", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.where("orders", "courierId", p.get("courierId"))) {
            String day = str(o, "done_day");
            if ((state.isEmpty() || state.equals(str(o, "state")))
                    && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || (!day.isEmpty() && day.compareTo(to) <= 0))
                    && (word.isEmpty() || matches(o, word))) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject o, String word) {
        for (String f : new String[]{"pay_id", "order_num", "realname", "mobile", "address", "title"}) {
            if (str(o, f).contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The order lists send the page number (from 1) as start. */
    private static Map<String, String> pageOf(Map<String, String> p) {
        Map<String, String> page = new HashMap<>();
        page.put("page", p.getOrDefault("start", "1"));
        page.put("rows", p.get("num"));
        return page;
    }

    /** The courier's order with this id, or null. */
    private static JsonObject order(Db db, String id, String courierId) {
        JsonObject o = db.find("orders", "id", id);
        return o != null && str(o, "courierId").equals(courierId) ? o : null;
    }

    private static JsonObject unpaid(Db db, Map<String, String> p) {
        JsonObject o = order(db, p.get("orderid"), p.get("courierid"));
        return o != null && "delivery".equals(str(o, "state")) && "unpay".equals(str(o, "pay_state")) ? o : null;
    }

    private static void done(JsonObject o) {
        o.addProperty("state", "confirm");
        o.addProperty("done_day", LocalDate.now().toString());
    }

    private static JsonObject message(JsonObject reply, String msg) {
        reply.addProperty("msg", msg);
        return reply;
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
