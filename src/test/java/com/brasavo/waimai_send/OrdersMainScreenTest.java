/*
 * Tests the main screen's three tabs with the seeded counts of 3 accepted, 5 delivering and 2
 * completed. It checks each tab's rows and action labels, the drawer opening from the user
 * picture, and a completed tab opened straight from the first with recycled rows.
 */
package com.brasavo.waimai_send;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersMainScreenTest extends OrdersTestBase {

    @Test
    public void mainScreenShowsTheThreeTabsWithTheirCountsAndTheDrawer() throws Exception {
        loginOnDuty();
        BaseOrderFragment main = openMain();
        waitFor(() -> tab(main, 0) != null && rows(list(tab(main, 0))).size() == 3
                && "2".equals(text(main, R.id.txt_completion_num)));
        assertEquals("3", text(main, R.id.txt_gun_num));
        assertEquals("5", text(main, R.id.txt_process_num));
        assertTrue(texts(rows(list(tab(main, 0))).get(0)).contains("开始配送"));

        main.findViewById(R.id.rl_process).performClick();
        waitFor(() -> rows(list(tab(main, 1))).size() == 5);
        assertTrue(texts(rows(list(tab(main, 1))).get(0)).contains("确认送达"));
        main.findViewById(R.id.rl_completion).performClick();
        waitFor(() -> tab(main, 2) != null && rows(list(tab(main, 2))).size() == 2);
        assertTrue(texts(rows(list(tab(main, 2))).get(0)).contains("已完成"));

        main.findViewById(R.id.img_userpic).performClick();
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.base_drawer)).isDrawerOpen(Gravity.START));
        // Identity check: the static mDrawerLayout must be this screen's own drawer, not one left
        // from another instance.
        assertTrue(BaseOrderFragment.mDrawerLayout == main.findViewById(R.id.base_drawer));
    }

    @Test
    public void completedTabOpenedStraightFromTheFirstLoadsItsOrders() throws Exception {
        // 20021 becomes a supply-chain, new-customer order; 20022 gets an urgent time and loses
        // rstate, so the two completed rows differ in title and tags.
        order("20021").addProperty("from_type", "supplychain");
        order("20021").addProperty("custType", "新");
        order("20022").addProperty("urgent_time", "1");
        order("20022").remove("rstate");
        loginOnDuty();
        BaseOrderFragment main = openMain();
        waitFor(() -> tab(main, 0) != null && rows(list(tab(main, 0))).size() == 3);
        // Tab 2 is opened without visiting tab 1, so it must load its orders on first show.
        main.findViewById(R.id.rl_completion).performClick();
        waitFor(() -> tab(main, 2) != null && rows(list(tab(main, 2))).size() == 2);

        // the supply-chain row, recycled for the private-kitchen order, shows that order's title and tag
        ListView lv = list(tab(main, 2));
        // The position is offset by the header count to reach the second order, and the first
        // on-screen row is passed as convertView.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, rows(lv).get(0), lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title_name).getVisibility());
        assertEquals("私厨订单", text(row, R.id.tv_title_name));
        assertEquals("急", text(row, R.id.tv_urgent));
    }
}
