/*
 * Checks the start-delivery button on the accepted-orders tab. A started order leaves that list,
 * the counters and the server state change, and the order then shows on the delivering tab. A
 * second test taps two rows before either reply arrives, to see each reply remove its own row. A
 * third test checks that the adapter resets the buttons of a reused row.
 */
package com.brasavo.waimai_send;

import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersStartDeliveryTest extends OrdersTestBase {

    /**
     * Set by accepted() and read by the tests' waitFor conditions.
     */
    private BaseOrderFragment main;

    private ListView accepted() throws Exception {
        main = openMain();
        // Waits for the first tab's fragment to exist, its list to hold the three accepted orders
        // and the process counter to read 5.
        waitFor(() -> tab(main, 0) != null && rows(list(tab(main, 0))).size() == 3
                && "5".equals(text(main, R.id.txt_process_num)));
        return list(tab(main, 0));
    }

    @Test
    public void startedOrderMovesFromAcceptedToDelivering() throws Exception {
        loginOnDuty();
        ListView lv = accepted();
        rows(lv).get(0).findViewById(R.id.btn_startButton).performClick();
        // The started order leaves tab 0 (3 to 2 rows) and the process counter goes from 5 to 6.
        waitFor(() -> rows(lv).size() == 2 && "6".equals(text(main, R.id.txt_process_num)));
        assertEquals("亲，开始配送成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(main, R.id.txt_gun_num));
        assertEquals("delivery", order("20001").get("state").getAsString());

        main.findViewById(R.id.rl_process).performClick();
        waitFor(() -> rows(list(tab(main, 1))).size() == 6);
        boolean listed = false;
        for (View row : rows(list(tab(main, 1)))) {
            listed |= texts(row).contains("订单号：P202612120001");
        }
        assertTrue(listed);
    }

    @Test
    public void twoStartsBeforeTheRepliesRemoveTheirOwnRows() throws Exception {
        loginOnDuty();
        ListView lv = accepted();
        // The views are taken once and both buttons are clicked before the looper runs, so neither
        // reply has changed the list yet.
        List<View> rows = rows(lv);
        rows.get(0).findViewById(R.id.btn_startButton).performClick();
        rows.get(1).findViewById(R.id.btn_startButton).performClick();
        waitFor(() -> rows(lv).size() == 1 && "delivery".equals(order("20002").get("state").getAsString())
                && "delivery".equals(order("20001").get("state").getAsString()));
        assertTrue(texts(rows(lv).get(0)).contains("P202612120003"));
    }

    @Test
    public void aRowRecycledFromASupplyChainOrderKeepsItsStartButtonAndTitle() throws Exception {
        loginOnDuty();
        ListView lv = accepted();
        View supply = rows(lv).get(2);
        assertEquals(View.GONE, supply.findViewById(R.id.btn_startButton).getVisibility());
        assertEquals(View.VISIBLE, supply.findViewById(R.id.btn_Button).getVisibility());
        // Reuses the supply-chain row as the convertView for the first, ordinary order; every
        // visibility the supply row changed must be set back.
        View recycled = lv.getAdapter().getView(lv.getHeaderViewsCount(), supply, lv);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_startButton).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_title_name).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.btn_Button).getVisibility());
    }
}
