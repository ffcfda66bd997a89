/*
 * Drives the main screen's search popup against the stub server. It checks that each found order
 * shows the action its state allows, and that using that action updates both the results and the
 * server. Each step taps a view and then calls waitFor, which idles the main looper until the
 * condition holds and no request is still pending. rows() builds fresh views from the adapter on
 * every call, so an index always refers to the current results.
 */
package com.brasavo.waimai_send;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brasavo.waimai_send.activity.PayMoneyActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrdersSearchTest extends OrdersTestBase {

    /**
     * Gives the start button's caption for each result row, or "-" where the button is not
     * visible, so one string compares the whole list.
     */
    private static List<String> buttons(ListView lv) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(lv)) {
            View b = row.findViewById(R.id.btn_startButton);
            texts.add(b.getVisibility() == View.VISIBLE ? text(row, R.id.btn_startButton) : "-");
        }
        return texts;
    }

    @Test
    public void foundRowsActByTheirState() throws Exception {
        // Order 20021 loses its rstate field in the stub database before the screen loads, so the
        // screen has to handle a record without that field.
        order("20021").remove("rstate");
        loginOnDuty();
        BaseOrderFragment main = openMain();
        // The counters show that the main screen has its data before the search popup is opened.
        waitFor(() -> "3".equals(text(main, R.id.txt_gun_num)) && "2".equals(text(main, R.id.txt_completion_num)));
        main.findViewById(R.id.img_search).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) panel.findViewById(R.id.txt_search)).setText("科技园南区");
        panel.findViewById(R.id.startsearch).performClick();
        ListView lv = (ListView) panel.findViewById(R.id.search_scrollerlist);
        waitFor(() -> rows(lv).size() == 10);
        assertEquals("[开始配送, 开始配送, -, 确认送达, 代付并送达, 代付并送达, -, 确认送达, 已完成, 已完成]",
                buttons(lv).toString());
        // Hands row 2, whose button is hidden, to the adapter as the convertView for the first
        // result; a reused view must get its button shown again.
        View recycled = lv.getAdapter().getView(lv.getHeaderViewsCount(), rows(lv).get(2), lv);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_startButton).getVisibility());

        // Starting delivery takes the order out of the results (10 to 9 rows) and lowers the
        // counter from 3 to 2.
        rows(lv).get(0).findViewById(R.id.btn_startButton).performClick();
        waitFor(() -> rows(lv).size() == 9 && "2".equals(text(main, R.id.txt_gun_num)));
        assertEquals("亲，开始配送成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("delivery", order("20001").get("state").getAsString());

        // After the start, row 2 is the first 确认送达 row (order 20011). The looper does not run
        // before row 6 is clicked, so the list still has nine rows and index 6 is the other 确认送达
        // row.
        rows(lv).get(2).findViewById(R.id.btn_startButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        rows(lv).get(6).findViewById(R.id.btn_startButton).performClick(); // before 20011's reply
        waitFor(() -> rows(lv).size() == 8 && "3".equals(text(main, R.id.txt_completion_num)));
        assertEquals("confirm", order("20011").get("state").getAsString());
        // Confirms the dialog that the second click opened; order 20015 then leaves the list and
        // the completion count goes from 3 to 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        waitFor(() -> rows(lv).size() == 7 && "4".equals(text(main, R.id.txt_completion_num)));
        assertEquals("confirm", order("20015").get("state").getAsString());
        assertEquals("[开始配送, -, 代付并送达, 代付并送达, -, 已完成, 已完成]", buttons(lv).toString());

        rows(lv).get(2).findViewById(R.id.btn_paint_ticket).performClick();
        waitFor(() -> "小票已发送到打印机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order("20012").get("printCount").getAsInt());
        // Confirming 代付并送达 opens PayMoneyActivity instead of finishing the order, so the check is
        // on the activity that was started.
        rows(lv).get(2).findViewById(R.id.btn_startButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertEquals(PayMoneyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((EditText) panel.findViewById(R.id.txt_search)).setText("没有这个人");
        panel.findViewById(R.id.startsearch).performClick();
        waitFor(() -> rows(lv).size() == 0);
        assertEquals("没有搜索到相关内容", ShadowToast.getTextOfLatestToast());
    }
}
