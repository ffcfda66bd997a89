/*
 * Tests the per-day commission list leading to that day's completed orders. The list shows ten
 * days, and tapping one starts the completed-orders screen, which must recover from a failed first
 * load and then from a failed load-more.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.widget.ListView;

import com.brasavo.waimai_send.activity.MyOrderConfirmActivity;
import com.brasavo.waimai_send.activity.MyPushMoneyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersCompletedInRangeTest extends OrdersTestBase {

    @Test
    public void aDaysCommissionOpensTheOrdersCompletedThatDay() throws Exception {
        loginOnDuty();
        MyPushMoneyActivity days = Robolectric.buildActivity(MyPushMoneyActivity.class).setup().get();
        ListView lv = (ListView) days.findViewById(R.id.lv_my_push_money);
        waitFor(() -> rows(lv).size() == 10);
        assertTrue(texts(rows(lv).get(0)).startsWith("2016-05-12|"));
        int row = lv.getHeaderViewsCount();
        // performItemClick takes the adapter position, which counts header views, so the first
        // day's position is the header count and its id comes from the adapter.
        lv.performItemClick(rows(lv).get(0), row, lv.getAdapter().getItemId(row));
        Intent next = shadowOf(days).getNextStartedActivity();
        assertEquals(MyOrderConfirmActivity.class.getName(), next.getComponent().getClassName());

        // The first order-list request fails, so the screen opens with its initial load failed;
        // the always-true wait lets that failure arrive before load-more is driven.
        failOnce("ci/orderController.do?getCourierOrderList");
        MyOrderConfirmActivity orders = Robolectric.buildActivity(MyOrderConfirmActivity.class, next).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.order_lv);
        waitFor(() -> true);
        loadMoreAfterAFailure(list, "ci/orderController.do?getCourierOrderList");
        // Only P202612120022 was completed that day, and its row carries the completed label.
        waitFor(() -> rows(list).size() == 1);
        assertTrue(texts(rows(list).get(0)).contains("订单号：P202612120022"));
        assertTrue(texts(rows(list).get(0)).contains("已完成"));
    }
}
