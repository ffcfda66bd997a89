package com.brasavo.waimai_send;

import android.content.Intent;
import android.widget.ListView;

import com.brasavo.waimai_send.activity.MyOrderConfirmActivity;
import com.brasavo.waimai_send.activity.MyPushMoneyActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersCompletedInRangeTest extends OrdersTestBase {

    /**
     * The daily commission list of the money screens (MoneyApi's), as far as this job needs it:
     * one row per day with completed orders, its count and the delivery fees.
     */
    private void dailyCommission() {
        server.on("ci/courierSalaryController.do?getEverydayDeduct", p -> {
            Map<String, int[]> days = new TreeMap<String, int[]>();
            for (JsonObject o : server.db.where("orders", "courierId", p.get("courierId"))) {
                if ("confirm".equals(o.get("state").getAsString())) {
                    int[] day = days.computeIfAbsent(o.get("done_day").getAsString(), k -> new int[2]);
                    day[0]++;
                    day[1] += o.get("delivery_fee").getAsInt();
                }
            }
            JsonArray rows = new JsonArray();
            int total = 0;
            for (Map.Entry<String, int[]> d : days.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("accountDate", d.getKey());
                row.addProperty("quantity", "" + d.getValue()[0]);
                row.addProperty("everydayDeduct", "" + d.getValue()[1]);
                rows.add(row);
                total += d.getValue()[1];
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("deduct", "" + total);
            obj.add("everydayDeductRecord", rows);
            return StubServer.ok(obj);
        });
    }

    @Test
    public void aDaysCommissionOpensTheOrdersCompletedThatDay() throws Exception {
        loginOnDuty();
        dailyCommission();
        MyPushMoneyActivity days = Robolectric.buildActivity(MyPushMoneyActivity.class).setup().get();
        ListView lv = (ListView) days.findViewById(R.id.lv_my_push_money);
        waitFor(() -> rows(lv).size() == 2);
        assertTrue(texts(rows(lv).get(1)).startsWith("2026-12-11|1|"));
        int row = lv.getHeaderViewsCount() + 1;
        lv.performItemClick(rows(lv).get(1), row, lv.getAdapter().getItemId(row));
        Intent next = shadowOf(days).getNextStartedActivity();
        assertEquals(MyOrderConfirmActivity.class.getName(), next.getComponent().getClassName());

        MyOrderConfirmActivity orders = Robolectric.buildActivity(MyOrderConfirmActivity.class, next).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.order_lv);
        waitFor(() -> rows(list).size() == 1);
        assertTrue(texts(rows(list).get(0)).contains("订单号：P202612120022"));
        assertTrue(texts(rows(list).get(0)).contains("已完成"));
    }
}
