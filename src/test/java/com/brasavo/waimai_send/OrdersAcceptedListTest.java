/*
 * Robolectric tests of the first order tab on the main screen: paging and pull-to-refresh of
 * accepted orders, the off-duty and no-network states, and reuse of rows by the list adapter. Each
 * test seeds or edits orders in the fake server's database before loginOnDuty and openMain. It
 * then polls with waitFor until the screen reflects the server, because orders load
 * asynchronously. The tab's own views are read by id through the shown helper.
 */
package com.brasavo.waimai_send;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersAcceptedListTest extends OrdersTestBase {

    /**
     * True when the view with this id inside the tab's root view is VISIBLE; it throws
     * NullPointerException if the tab has no view yet or the id is absent, so callers first wait
     * for tab(...) to be non-null.
     */
    private static boolean shown(Fragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void acceptedOrdersPageByTenRefreshOnPullAndShowEmptyAfterwards() throws Exception {
        // Ten clones of order 20001 get ids 20100 to 20109 and distinct pay ids; deepCopy keeps
        // the edits off the seed order. The first page stops at 10 rows, and the 13 reached after
        // load-more are these 10 plus the 3 accepted orders already seeded.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = order("20001").deepCopy();
            copy.addProperty("id", "2010" + i);
            copy.addProperty("pay_id", "P20261212010" + i);
            server.db.table("orders").add(copy);
        }
        loginOnDuty();
        BaseOrderFragment main = openMain();
        waitFor(() -> tab(main, 0) != null && rows(list(tab(main, 0))).size() == 10);
        ListView lv = list(tab(main, 0));
        // The seed order P202612120001 heads the first page, ahead of its clones.
        assertTrue(texts(rows(lv).get(0)).contains("订单号：P202612120001"));
        // Load-more on the order-list endpoint is driven through a failed attempt first; the list
        // must still end at all 13 rows.
        loadMoreAfterAFailure(lv, "ci/orderController.do?getCourierOrderList");
        waitFor(() -> rows(lv).size() == 13);
        // With every order loaded the footer content is hidden, so no further load-more is
        // offered.
        assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_content).getVisibility());

        // Handing every accepted order to courier 10002 leaves this courier's accepted list empty
        // on the server. The pull-down refresh must then clear the rows, set the tab count to "0",
        // show the empty view and toast.
        for (JsonObject o : server.db.where("orders", "state", "accept")) {
            o.addProperty("courierId", "10002");
        }
        pullDown(lv);
        waitFor(() -> rows(lv).size() == 0 && "0".equals(text(main, R.id.txt_gun_num)));
        assertTrue(shown(tab(main, 0), R.id.empty_view));
        assertEquals("这里还没有单哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offDutyShowsTheClockInViewAndNoNetworkTheErrorView() throws Exception {
        loginOnDuty();
        // Work state 0, set after login, makes the tab treat the courier as off duty, showing the
        // clock-in view instead of the list.
        App.setWorkState(0);
        BaseOrderFragment main = openMain();
        waitFor(() -> tab(main, 0) != null && shown(tab(main, 0), R.id.not_attend_view));
        assertEquals(View.GONE, list(tab(main, 0)).getVisibility());
        // The clock-in button starts the attendance screen and also opens the drawer; settle lets
        // the drawer finish moving before isDrawerOpen is checked.
        tab(main, 0).getView().findViewById(R.id.is_attend).performClick();
        assertEquals(AttendanceRecordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.base_drawer)).isDrawerOpen(Gravity.START));

        App.setWorkState(1);
        // With work state back to 1 and no active network, pause and resume make the tab recheck.
        // The network error view then replaces the off-duty view and a toast asks for the network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mainScreen.pause().resume();
        assertTrue(shown(tab(main, 0), R.id.ll_wify_error));
        assertEquals(View.GONE, tab(main, 0).getView().findViewById(R.id.not_attend_view).getVisibility());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnOrdersLabelsAndIcons() throws Exception {
        // 20001 and 20002 get different customer and order types; 20031 is given to this courier
        // without rstate, so its row must show no user-level or order-type icon.
        order("20001").addProperty("order_type", "mobile");
        order("20001").addProperty("custType", "VIP3");
        order("20002").addProperty("order_type", "mobile");
        order("20002").addProperty("custType", "新");
        order("20031").addProperty("courierId", "10001");
        order("20031").remove("rstate");
        loginOnDuty();
        BaseOrderFragment main = openMain();
        waitFor(() -> tab(main, 0) != null && rows(list(tab(main, 0))).size() == 4);
        ListView lv = list(tab(main, 0));
        // Rows are not in a fixed order, so each order id is rebuilt from the last four digits of
        // its shown number. For example "…0001" gives "20001", which is mapped to its adapter
        // position offset by the header count.
        java.util.Map<String, Integer> position = new java.util.HashMap<String, Integer>();
        for (int i = 0; i < 4; i++) {
            String no = text(rows(lv).get(i), R.id.tv_order_no);
            position.put("2" + no.substring(no.length() - 4), lv.getHeaderViewsCount() + i);
        }
        // Passing the previous row as convertView forces one view to serve 20001, 20002, 20031 and
        // then 20001 again. Each step checks that what the earlier order set was reset: 20031
        // clears both icon backgrounds, and 20001 gets its urgent label and order-type icon back.
        View row = lv.getAdapter().getView(position.get("20001"), null, lv);
        row = lv.getAdapter().getView(position.get("20002"), row, lv);
        assertEquals("新", text(row, R.id.tv_urgent));
        row = lv.getAdapter().getView(position.get("20031"), row, lv);
        assertNull(row.findViewById(R.id.iv_user_lv).getBackground());
        assertNull(row.findViewById(R.id.iv_order_type2).getBackground());
        row = lv.getAdapter().getView(position.get("20001"), row, lv);
        assertEquals("急", text(row, R.id.tv_urgent));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_order_type).getVisibility());
    }
}
