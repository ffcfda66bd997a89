/*
 * Stub server endpoints for the money screens: wallet, bank card, withdrawals and the spending list,
 * the month's salary and its parts, yesterday's income, the report with comments and ranking,
 * training resources, management rules and system notices.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class MoneyApi {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Db db = s.db;
        // Wallet: the balance is the courier's "money"; the totals are sums over its budget records.
        s.on("ci/wUserController.do?getBalanceNew", p -> {
            JsonObject c = db.find("couriers", "userId", p.get("userId"));
            if (c == null) {
                return fail("用户不存在");
            }
            BigDecimal deduct = BigDecimal.ZERO;
            BigDecimal withdrawal = BigDecimal.ZERO;
            for (JsonObject b : db.where("budgets", "userId", p.get("userId"))) {
                if ("扣款".equals(str(b, "budgetType"))) {
                    deduct = deduct.add(num(b, "money"));
                } else if ("提现".equals(str(b, "budgetType")) && !"已驳回".equals(str(b, "state"))) {
                    withdrawal = withdrawal.add(num(b, "money"));
                }
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("balance", str(c, "money"));
            obj.addProperty("deduct", money(deduct));
            obj.addProperty("withdrawal", money(withdrawal));
            return ok(obj);
        });
        s.on("controller.do?execute&ids=getBankCard", p -> {
            JsonArray obj = new JsonArray();
            for (JsonObject card : db.where("bankCards", "userId", p.get("userId"))) {
                obj.add(card);
            }
            return ok(obj);
        });
        s.on("withdrawalsController.do?saveWithdrawals", p -> {
            JsonObject c = db.find("couriers", "userId", p.get("userId"));
            if (c == null) {
                return fail("用户不存在");
            }
            if (!str(c, "password").equals(p.get("password"))) {
                return fail("密码错误");
            }
            // the code sent by AccountApi's accountSendSms
            if (p.containsKey("verifyCode")
                    && !AccountApi.takeSmsCode(db, str(c, "mobile"), "account", p.get("verifyCode"))) {
                return fail("验证码错误");
            }
            BigDecimal m;
            try {
                m = new BigDecimal(p.get("money"));
            } catch (Exception e) {
                return fail("请输入正确的提现金额");
            }
            if (m.signum() <= 0 || m.scale() > 2) {
                return fail("请输入正确的提现金额");
            }
            BigDecimal balance = num(c, "money");
            if (m.compareTo(balance) > 0) {
                return fail("提现金额超出可用余额");
            }
            if (db.find("bankCards", "userId", p.get("userId")) == null) {
                return fail("请先绑定银行卡");
            }
            c.addProperty("money", money(balance.subtract(m)));
            JsonObject b = new JsonObject();
            b.addProperty("userId", p.get("userId"));
            b.addProperty("budgetType", "提现");
            b.addProperty("money", money(m));
            b.addProperty("state", "处理中");
            b.addProperty("stateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.insert("budgets", b);
            return ok(null);
        });
        // Spending list: newest first, paged by page/rows.
        s.on("ci/wUserController.do?getBudget", p -> {
            List<JsonObject> rows = db.where("budgets", "userId", p.get("userId"));
            rows.sort(Comparator.comparing((JsonObject b) -> str(b, "stateTime")).reversed());
            return ok(Db.page(rows, p));
        });

        // The month's salary: the courier's latest month; each total is the sum of its parts.
        s.on("ci/courierSalaryController.do?getTotalIncome", p -> {
            JsonObject sal = salary(db, p.get("courierId"));
            if (sal == null) {
                return fail("暂无工资数据");
            }
            BigDecimal att = attendanceSalary(sal);
            BigDecimal deduct = deduct(sal);
            BigDecimal reward = subsidyAndReward(sal);
            BigDecimal other = other(sal);
            JsonObject obj = new JsonObject();
            obj.addProperty("year", str(sal, "year"));
            obj.addProperty("month", str(sal, "month"));
            obj.addProperty("state", str(sal, "state"));
            obj.addProperty("attendanceSalary", money(att));
            obj.addProperty("deduct", money(deduct));
            obj.addProperty("subsidyAndReward", money(reward));
            obj.addProperty("other", money(other));
            obj.addProperty("realPaySalary", money(att.add(deduct).add(reward).add(other)));
            return ok(obj);
        });
        s.on("ci/courierSalaryController.do?getAttendanceSalary", p -> {
            JsonObject sal = salary(db, p.get("courierId"));
            if (sal == null) {
                return fail("暂无工资数据");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("attendanceSalary", money(attendanceSalary(sal)));
            obj.addProperty("lowestWorkhoursPerday", str(sal, "lowestWorkhoursPerday"));
            obj.add("attendanceSalaryRecord", Db.page(newestFirst(sal, "attendanceSalaryRecord", "attendanceDate"), p));
            return ok(obj);
        });
        s.on("ci/courierSalaryController.do?getEverydayDeduct", p -> {
            JsonObject sal = salary(db, p.get("courierId"));
            if (sal == null) {
                return fail("暂无工资数据");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("deduct", money(deduct(sal)));
            obj.add("everydayDeductRecord", Db.page(newestFirst(sal, "everydayDeductRecord", "accountDate"), p));
            return ok(obj);
        });
        s.on("ci/courierSalaryController.do?getSubsidyAndReward", p -> {
            JsonObject sal = salary(db, p.get("courierId"));
            if (sal == null) {
                return fail("暂无工资数据");
            }
            JsonObject obj = copy(sal, "mealSubsidy", "lodgingSubsidy", "attendenceReward",
                    "requiredAttendanceDays", "realAttendanceDays");
            obj.addProperty("subsidyAndReward", money(subsidyAndReward(sal)));
            return ok(obj);
        });
        s.on("ci/courierSalaryController.do?getOther", p -> {
            JsonObject sal = salary(db, p.get("courierId"));
            if (sal == null) {
                return fail("暂无工资数据");
            }
            JsonObject obj = copy(sal, "otherSupply", "otherDebit", "personalIncomeTax", "personalSoicalInsurance");
            obj.addProperty("other", money(other(sal)));
            return ok(obj);
        });
        s.on("ci/orderController.do?getYesterdayIncome", p -> {
            JsonObject in = db.find("dailyIncomes", "userId", p.get("userId"));
            if (in == null) {
                return fail("暂无收入");
            }
            JsonObject obj = copy(in, "orders", "orderDeduct", "indirectOrders", "indirectDeduct", "reward");
            obj.addProperty("total", money(num(in, "orderDeduct").add(num(in, "indirectDeduct")).add(num(in, "reward"))));
            return ok(obj);
        });

        // Report and ranking: couriers ranked by their orders.
        s.on("ci/wUserController.do?getCourierReport", p -> {
            List<JsonObject> ranking = ranking(db);
            BigDecimal totalOrders = BigDecimal.ZERO;
            JsonObject obj = null;
            for (int i = 0; i < ranking.size(); i++) {
                JsonObject r = ranking.get(i);
                totalOrders = totalOrders.add(num(r, "myOrders"));
                if (str(r, "courierId").equals(p.get("courierId"))) {
                    obj = copy(r, "myOrders", "myIncome", "myTrans");
                    obj.addProperty("myRank", String.valueOf(i + 1));
                }
            }
            if (obj == null) {
                return fail("暂无成绩");
            }
            obj.addProperty("totalRank", String.valueOf(ranking.size()));
            obj.addProperty("totalOrders", totalOrders.toPlainString());
            return ok(obj);
        });
        s.on("ci/wUserController.do?getCourierRank", p -> {
            JsonArray obj = new JsonArray();
            List<JsonObject> ranking = ranking(db);
            for (int i = 0; i < ranking.size(); i++) {
                JsonObject r = ranking.get(i);
                JsonObject c = db.find("couriers", "userId", str(r, "courierId"));
                JsonObject row = new JsonObject();
                row.addProperty("courier_id", str(r, "courierId"));
                row.addProperty("username", c == null ? "" : str(c, "nickname"));
                row.addProperty("photoUrl", c == null ? "" : str(c, "image"));
                row.addProperty("total", str(r, "myOrders"));
                row.addProperty("total_income", str(r, "myIncome"));
                row.addProperty("rank", String.valueOf(i + 1));
                obj.add(row);
            }
            return ok(obj);
        });
        s.on("ci/commentController.do?queryCommentScore", p -> {
            List<JsonObject> shown = comments(db, p.get("target"), p.get("targetId"), "Y");
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject c : shown) {
                sum = sum.add(num(c, "score"));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("score", shown.isEmpty() ? BigDecimal.ZERO
                    : sum.divide(new BigDecimal(shown.size()), 1, BigDecimal.ROUND_HALF_UP));
            return ok(obj);
        });
        s.on("ci/commentController.do?queryByCourierId", p -> {
            return ok(Db.page(comments(db, p.get("target"), p.get("targetId"), p.get("display")), p));
        });
        s.on("ci/orderController.do?getOrderDetail", p -> {
            JsonArray obj = new JsonArray();
            for (JsonObject o : db.where("orders", "id", p.get("orderId"))) {
                obj.add(o);
            }
            return obj.size() == 0 ? fail("订单不存在") : ok(obj);
        });
        s.on("ci/courierController.do?confirm_follow", p -> {
            if (db.find("orders", "id", p.get("orderId")) == null) {
                return fail("订单不存在");
            }
            for (JsonObject f : db.where("follows", "orderId", p.get("orderId"))) {
                if (str(f, "userId").equals(p.get("userId"))) {
                    return fail("该订单已回访");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", p.get("userId"));
            f.addProperty("orderId", p.get("orderId"));
            db.insert("follows", f);
            return ok(null);
        });

        // Training resources for the courier's type, newest first.
        s.on("ci/courierTrainResourceController.do?getCourierTrainInfo", p -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.where("trainings", "type", p.get("type"))) {
                if (str(t, "courierType").equals(p.get("courierType"))) {
                    rows.add(t);
                }
            }
            rows.sort(Comparator.comparing((JsonObject t) -> str(t, "createTime")).reversed());
            return ok(Db.page(rows, p));
        });
        s.on("ci/wUserController.do?getRegulationName", p -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : db.table("regulations")) {
                rows.add(copy(r, "id", "title"));
            }
            return ok(Db.page(rows, p));
        });
        s.on("ci/wUserController.do?getRegulationContent", p -> {
            JsonObject r = db.find("regulations", "id", p.get("id"));
            return r == null ? fail("规则不存在") : ok(copy(r, "type", "content", "href"));
        });

        // System notices, newest first, each with the courier's read state.
        s.on("ci/wUserController.do?getNotice", p -> {
            List<JsonObject> rows = new ArrayList<>();
            int unread = 0;
            for (JsonObject n : db.table("notices")) {
                JsonObject m = n.deepCopy();
                m.addProperty("read_status", read(db, p.get("userId"), str(n, "id")) ? "1" : "0");
                unread += read(db, p.get("userId"), str(n, "id")) ? 0 : 1;
                rows.add(m);
            }
            rows.sort(Comparator.comparing((JsonObject n) -> str(n, "time")).reversed());
            JsonObject obj = new JsonObject();
            obj.add("Notice", Db.page(rows, p));
            obj.addProperty("countUnread", String.valueOf(unread));
            return ok(obj);
        });
        s.on("ci/wUserController.do?readNotice", p -> {
            for (String id : p.get("noticeIds").split(",")) {
                if (db.find("notices", "id", id) != null && !read(db, p.get("userId"), id)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("userId", p.get("userId"));
                    r.addProperty("noticeId", id);
                    db.insert("noticeReads", r);
                }
            }
            return ok(null);
        });
    }

    private static boolean read(Db db, String userId, String noticeId) {
        for (JsonObject r : db.where("noticeReads", "noticeId", noticeId)) {
            if (str(r, "userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The comments on a target with the given display flag, newest first. */
    private static List<JsonObject> comments(Db db, String target, String targetId, String display) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : db.where("comments", "targetId", targetId)) {
            if (str(c, "target").equals(target) && str(c, "display").equals(display)) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JsonObject c) -> c.get("time").getAsLong()).reversed());
        return rows;
    }

    /** The report records, most orders first. */
    private static List<JsonObject> ranking(Db db) {
        List<JsonObject> rows = new ArrayList<>(db.table("reports"));
        rows.sort(Comparator.comparing((JsonObject r) -> num(r, "myOrders")).reversed());
        return rows;
    }

    /** The courier's latest month of salary, or null. */
    private static JsonObject salary(Db db, String courierId) {
        JsonObject latest = null;
        for (JsonObject sal : db.where("salaries", "courierId", courierId)) {
            if (latest == null || Integer.parseInt(str(sal, "year")) * 100 + Integer.parseInt(str(sal, "month"))
                    > Integer.parseInt(str(latest, "year")) * 100 + Integer.parseInt(str(latest, "month"))) {
                latest = sal;
            }
        }
        return latest;
    }

    private static BigDecimal attendanceSalary(JsonObject sal) {
        return sum(sal.getAsJsonArray("attendanceSalaryRecord"), "daySalary");
    }

    private static BigDecimal deduct(JsonObject sal) {
        return sum(sal.getAsJsonArray("everydayDeductRecord"), "everydayDeduct");
    }

    private static BigDecimal subsidyAndReward(JsonObject sal) {
        return num(sal, "mealSubsidy").add(num(sal, "lodgingSubsidy")).add(num(sal, "attendenceReward"));
    }

    private static BigDecimal other(JsonObject sal) {
        return num(sal, "otherSupply").subtract(num(sal, "otherDebit"))
                .subtract(num(sal, "personalIncomeTax")).subtract(num(sal, "personalSoicalInsurance"));
    }

    private static List<JsonObject> newestFirst(JsonObject sal, String list, String dateField) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : sal.getAsJsonArray(list)) {
            rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, dateField)).reversed());
        return rows;
    }

    private static BigDecimal sum(JsonArray rows, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : rows) {
            total = total.add(num(e.getAsJsonObject(), field));
        }
        return total;
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String f : fields) {
            to.addProperty(f, str(from, f));
        }
        return to;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static BigDecimal num(JsonObject o, String field) {
        return new BigDecimal(str(o, field));
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
