/*
 * Tests finishing delivery from the delivering tab. The deliver button on a paid order and on an
 * unpaid crowd order asks for confirmation and completes the order. Rows tapped while an earlier
 * reply is pending must act on their own orders after the list shrinks.
 */
package com.brasavo.waimai_send;

import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrdersFinishDeliveryTest extends OrdersTestBase {

    /**
     * Set by delivering() so tests can read the main screen's counters; null until that runs.
     */
    private BaseOrderFragment main;

    /** The delivering tab, with its five orders. */
    protected ListView delivering() throws Exception {
        main = openMain();
        main.findViewById(R.id.rl_process).performClick();
        waitFor(() -> tab(main, 1) != null && rows(list(tab(main, 1))).size() == 5
                && "2".equals(text(main, R.id.txt_completion_num)));
        return list(tab(main, 1));
    }

    /** Taps the row's deliver button and answers the dialog; returns the dialog's question. */
    private static String deliver(View row) {
        // The dialog's root is reached through its confirm view; the question is read before "yes"
        // is clicked, since the click may dismiss the dialog.
        row.findViewById(R.id.btn_startButton).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).getRootView();
        String tip = text(dialog, R.id.txt_confirm_tip);
        dialog.findViewById(R.id.txt_yes).performClick();
        return tip;
    }

    @Test
    public void paidOrderAndUnpaidCrowdOrderAreDelivered() throws Exception {
        loginOnDuty();
        ListView lv = delivering();
        View paid = rows(lv).get(0);
        assertEquals("确认送达", text(paid, R.id.btn_startButton));
        assertEquals("确定送达？", deliver(paid));
        // One delivery moves the counts: rows 5 to 4, completed 2 to 3, delivering 5 to 4.
        waitFor(() -> rows(lv).size() == 4 && "3".equals(text(main, R.id.txt_completion_num)));
        assertEquals("送达成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(main, R.id.txt_process_num));
        assertEquals("confirm", order("20011").get("state").getAsString());

        // After the removal, the crowd order 20013 is the second row. Despite its pay-and-deliver
        // label, confirming only delivers it: state confirm, pay_state still unpay, and the
        // balance unchanged at 200.
        View crowd = rows(lv).get(1);
        assertTrue(texts(crowd).contains("收入 12元"));
        assertEquals("代付并送达", text(crowd, R.id.btn_startButton));
        assertEquals("确定送达？", deliver(crowd));
        waitFor(() -> rows(lv).size() == 3 && "4".equals(text(main, R.id.txt_completion_num)));
        assertEquals("confirm", order("20013").get("state").getAsString());
        assertEquals("unpay", order("20013").get("pay_state").getAsString());
        assertEquals(200.0, courier().get("money").getAsDouble(), 0.001);
    }

    @Test
    public void rowsTappedBeforeAnEarlierReplyActOnTheirOwnOrders() throws Exception {
        order("20014").remove("rstate");
        loginOnDuty();
        ListView lv = delivering();
        // Row 4 (20015) is tapped before the reply for row 0 arrives. Once the list shrinks, that
        // order sits at index 3, yet the print confirmed afterwards must still reach 20015.
        deliver(rows(lv).get(0));
        rows(lv).get(4).findViewById(R.id.btn_paint_ticket).performClick();
        waitFor(() -> rows(lv).size() == 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        waitFor(() -> order("20015").has("printCount"));

        // Rows are now 12, 13, 14, 15. Delivering 13 and tapping start on 15 leaves 15 at index 2
        // after the shrink, and confirming completes it, bringing the completed count to 5 (2 +
        // 3).
        deliver(rows(lv).get(1));
        rows(lv).get(3).findViewById(R.id.btn_startButton).performClick();
        waitFor(() -> rows(lv).size() == 3);
        assertTrue(texts(rows(lv).get(2)).contains("P202612120015"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        waitFor(() -> rows(lv).size() == 2 && "5".equals(text(main, R.id.txt_completion_num)));
        assertEquals("confirm", order("20015").get("state").getAsString());
    }
}
