/*
 * Covers the work report reached from the gross-income menu, the follow-up on an order opened from
 * a comment, and the courier ranking. The report test waits for rank, score and the first ten
 * comments, then pages the comments after a failed load. It then opens a comment's order and
 * confirms a follow-up that the stub database must record. The second test makes the follow-up
 * endpoint throw and then return a failure message, checking after each that the confirm button
 * stays enabled. The third checks that ranks one to three fill the podium views and that the list
 * starts at rank four.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brasavo.waimai_send.activity.MyDetailActivity;
import com.brasavo.waimai_send.activity.MyGrossIncomeActivity;
import com.brasavo.waimai_send.activity.MyRankActivity;
import com.brasavo.waimai_send.activity.OrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyReportTest extends MoneyTestCase {

    @Test
    public void reportShowsFiguresScoreAndCommentsWhoseOrderOpens() throws Exception {
        MyGrossIncomeActivity menu = open(MyGrossIncomeActivity.class);
        menu.findViewById(R.id.ll_work).performClick();
        MyDetailActivity report = next(menu, MyDetailActivity.class);
        // Rank, score and comment rows are awaited in one condition, so no assert runs until all
        // three have been filled.
        waitFor(() -> text(report, R.id.txt_rank).equals("3") && text(report, R.id.tv_myserverscore).equals("4.7")
                && rows(report, R.id.my_comment) == 10);
        assertEquals("326", text(report, R.id.txt_orders));
        assertEquals("￥4218.50", text(report, R.id.txt_income));
        // The rating bar holds a float, so it is compared with a tolerance of 0.01.
        assertEquals(4.7f, ((RatingBar) report.findViewById(R.id.store_score_rating)).getRating(), 0.01f);
        assertEquals("周女士", rowText(report, R.id.my_comment, 0, R.id.commment_name));
        assertEquals("2016-05-12", rowText(report, R.id.my_comment, 0, R.id.commment_time));
        loadMoreAfterAFailure(report.findViewById(R.id.my_comment), "ci/commentController.do?queryByCourierId");
        waitFor(() -> rows(report, R.id.my_comment) == 12);

        ListView comments = (ListView) report.findViewById(R.id.my_comment);
        // Clicks the order-detail link inside the first comment row, found past the header rows.
        comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments)
                .findViewById(R.id.tv_comment_order_detail).performClick();
        OrderDetailActivity order = next(report, OrderDetailActivity.class);
        waitFor(() -> rows(order, R.id.lv_search_order) == 1);
        assertEquals("订单号：P202612120022", rowText(order, R.id.lv_search_order, 0, R.id.tv_order_no));
        order.findViewById(R.id.ll_bottom_confirm).performClick();
        waitFor(() -> "回访成功".equals(ShadowToast.getTextOfLatestToast()));
        // The confirm must write a follows row for order 20022 that carries the logged-in
        // courier's userId.
        JsonObject follow = server.db.find("follows", "orderId", "20022");
        assertEquals("10001", follow.get("userId").getAsString());
    }

    @Test
    public void aFollowUpThatFailedCanBeSentAgain() throws Exception {
        // The first handler throws; the handler set later returns a failure message, so both error
        // paths reach the same button.
        server.on("ci/courierController.do?confirm_follow", p -> {
            throw new IllegalStateException("down");
        });
        // The order screen is built directly with an OrderNo extra, without going through a
        // comment.
        OrderDetailActivity order = start(OrderDetailActivity.class,
                new Intent().putExtra("OrderNo", "20022")).get();
        waitFor(() -> rows(order, R.id.lv_search_order) == 1);
        order.findViewById(R.id.ll_bottom_confirm).performClick();
        waitFor(() -> true);
        // After the failed send the confirm button must still be enabled so the follow-up can be
        // sent again.
        assertTrue(order.findViewById(R.id.ll_bottom_confirm).isEnabled());
        server.on("ci/courierController.do?confirm_follow", p -> StubServer.fail("系统繁忙"));
        order.findViewById(R.id.ll_bottom_confirm).performClick();
        // The failure message returned by the stub server is shown to the user as a toast.
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.findViewById(R.id.ll_bottom_confirm).isEnabled());
    }

    @Test
    public void rankingPutsTheFirstThreeOnThePodium() throws Exception {
        MyDetailActivity report = open(MyDetailActivity.class);
        report.findViewById(R.id.layout_rank).performClick();
        MyRankActivity rank = next(report, MyRankActivity.class);
        waitFor(() -> text(rank, R.id.tv_rank1).equals("李新人"));
        assertEquals("412单", text(rank, R.id.tv_rank_orderno1));
        assertEquals("￥5102.00", text(rank, R.id.tv_rank_money1));
        assertEquals("赵审核", text(rank, R.id.tv_rank2));
        assertEquals("张骑手", text(rank, R.id.tv_rank3));
        // Three rows remain in the list once the first three ranks fill the podium views, and the
        // first list row carries rank 4.
        assertEquals(3, rows(rank, R.id.myrank_listview));
        assertEquals("4", rowText(rank, R.id.myrank_listview, 0, R.id.myrank_num));
        assertEquals("郑众包", rowText(rank, R.id.myrank_listview, 0, R.id.myrank_username));
        assertEquals("288", rowText(rank, R.id.myrank_listview, 0, R.id.tv_my_rank_orderno));
        // With rows present, the empty placeholder is hidden.
        assertEquals(View.GONE, rank.findViewById(R.id.ll_rank_empty_not).getVisibility());
    }
}
