/*
 * Tests of the order-number grid opened from the main screen, where each tile is a delivering
 * order. Tapping a tile completes a paid order or pays for an unpaid one, and the batch button
 * completes the rest. Tiles are read by asking the adapter for fresh views. Results are checked
 * both in the fake server's records and in the main screen's counters.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brasavo.waimai_send.activity.OrderNumActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersBatchCompletionTest extends OrdersTestBase {

    /** The grid's tiles as shown: number and "需代付" mark. */
    private static List<String> tiles(GridView gv) {
        // A fresh view per position, with a null convertView, keeps recycled state out of the
        // text; each tile becomes its view's texts joined, e.g. "12|需代付|" for a tile that needs
        // payment.
        List<String> tiles = new ArrayList<String>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            tiles.add(texts(gv.getAdapter().getView(i, null, gv)));
        }
        return tiles;
    }

    /**
     * Clicks the item layout of a freshly built view for the position rather than an on-screen
     * child, so it works before the grid lays out; the test relies on the click acting on the
     * order at that position.
     */
    private static void tap(GridView gv, int position) {
        gv.getAdapter().getView(position, null, gv).findViewById(R.id.layout_orderitem).performClick();
    }

    @Test
    public void tilesCompleteOrPayOneByOneAndTheRestInABatch() throws Exception {
        loginOnDuty();
        BaseOrderFragment main = openMain();
        // Before any tap there are 5 delivering and 2 completed orders; after the two single taps
        // these become 3 and 4.
        waitFor(() -> "5".equals(text(main, R.id.txt_process_num)) && "2".equals(text(main, R.id.txt_completion_num)));
        main.findViewById(R.id.rl_order_num).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        OrderNumActivity grid = Robolectric.buildActivity(OrderNumActivity.class, next).setup().get();
        GridView gv = (GridView) grid.findViewById(R.id.gv);
        waitFor(() -> gv.getAdapter().getCount() == 5);
        assertEquals("[11|, 12|需代付|, 13|需代付|, 14|, 15|]", tiles(gv).toString());

        // The first tile, 20011, is paid, so tapping completes it. The next tile, 12, needs
        // payment and is paid from the balance: 200.00 - 35.50 = 164.50.
        tap(gv, 0);
        waitFor(() -> gv.getAdapter().getCount() == 4);
        assertEquals("confirm", order("20011").get("state").getAsString());
        tap(gv, 0);
        waitFor(() -> gv.getAdapter().getCount() == 3);
        assertEquals("164.50", courier().get("money").getAsString());
        assertEquals("[13|需代付|, 14|, 15|]", tiles(gv).toString());
        waitFor(() -> "3".equals(text(main, R.id.txt_process_num)) && "4".equals(text(main, R.id.txt_completion_num)));

        // The batch completes 20014 and 20015 but leaves 20013, which still needs payment, in
        // delivery, though the grid empties. The counters go to 1 delivering and 6 completed (4 +
        // 2).
        grid.findViewById(R.id.allNum_ok).performClick();
        waitFor(() -> gv.getAdapter().getCount() == 0);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("confirm", order("20014").get("state").getAsString());
        assertEquals("confirm", order("20015").get("state").getAsString());
        assertEquals("delivery", order("20013").get("state").getAsString());
        assertEquals("1", text(main, R.id.txt_process_num));
        assertEquals("6", text(main, R.id.txt_completion_num));
    }

    @Test
    public void aPaymentThatFailedClosesItsWaitDialog() throws Exception {
        // Every request to the pay endpoint throws on the fake server, so the payment fails.
        server.on("ci/orderController.do?courierPayOrder", p -> {
            throw new IllegalStateException("down");
        });
        loginOnDuty();
        // Opened without an intent, the grid loads the five delivering orders by itself.
        OrderNumActivity grid = Robolectric.buildActivity(OrderNumActivity.class).setup().get();
        GridView gv = (GridView) grid.findViewById(R.id.gv);
        waitFor(() -> gv.getAdapter().getCount() == 5);
        // Tile 1 needs payment; its wait dialog is showing right after the tap and must be
        // dismissed once the failure comes back, with all five tiles left.
        tap(gv, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The always-true condition only lets the failed request finish before the dialog is
        // checked again.
        waitFor(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, gv.getAdapter().getCount());
    }
}
