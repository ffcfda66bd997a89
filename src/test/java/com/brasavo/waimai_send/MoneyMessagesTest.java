/*
 * Opens the system messages list from the main fragment and checks its three notices and their
 * read flags. It also checks that a failed pull-down refresh still resets the header hint. Opening
 * the first notice shows its detail and records a read in the stub database. Handing the detail's
 * result back to the list then marks that row read.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.widget.ListView;

import com.brasavo.waimai_send.activity.SystemMessageActivity;
import com.brasavo.waimai_send.activity.SystemMessageDetailActivity;
import com.brasavo.waimai_send.domin.Message;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoneyMessagesTest extends MoneyTestCase {

    /**
     * Reads the adapter item past the list's header rows, so position 0 is the first message and
     * not the refresh header.
     */
    private static String readStatus(SystemMessageActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.my_comment);
        return ((Message) list.getAdapter().getItem(position + list.getHeaderViewsCount())).getRead_status();
    }

    @Test
    public void systemMessagesListOpenAndGetMarkedRead() throws Exception {
        BaseOrderFragment main = open(BaseOrderFragment.class);
        main.findViewById(R.id.ll_message).performClick();
        SystemMessageActivity messages = next(main, SystemMessageActivity.class);
        waitFor(() -> rows(messages, R.id.my_comment) == 3);
        assertEquals("系统通知", rowText(messages, R.id.my_comment, 0, R.id.tv_message_name));
        assertEquals("工资发放通知", rowText(messages, R.id.my_comment, 0, R.id.tv_message_content));
        // Read status is a string flag: row 0 starts at 0 and is 1 after it is opened, while row 2
        // is already 1.
        assertEquals("0", readStatus(messages, 0));
        assertEquals("1", readStatus(messages, 2));
        // The next getNotice request is made to fail, so the pull-down below ends on an error.
        failOnce("ci/wUserController.do?getNotice");
        pullDown((ListView) messages.findViewById(R.id.my_comment));
        waitFor(() -> true);
        assertEquals("下拉刷新", text(messages, R.id.xlistview_header_hint_textview)); // stopped pulling

        ListView list = (ListView) messages.findViewById(R.id.my_comment);
        // Builds the first data row's view at the header-adjusted position and clicks its inner
        // item view to open the detail.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.system_message_list).performClick();
        // The started intent is only peeked, so next can still consume it, and it is kept so the
        // result can later be matched to it.
        Intent opened = shadowOf(messages).peekNextStartedActivity();
        SystemMessageDetailActivity detail = next(messages, SystemMessageDetailActivity.class);
        assertEquals("工资发放通知", text(detail, R.id.tv_message_title));
        assertEquals("2016-05-10 08:00", text(detail, R.id.tv_message_time));
        assertEquals("4月工资已发放，请在收支记录中查看。", text(detail, R.id.tv_message_content));
        waitFor(() -> server.db.find("noticeReads", "noticeId", "N003") != null);

        detail.findViewById(R.id.back).performClick();
        // Robolectric does not route the detail's result back on its own, so the result code and
        // intent are delivered to the list by hand.
        shadowOf(messages).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> "1".equals(readStatus(messages, 0)));
        // Row 1 stays unread, so only the opened notice changed.
        assertEquals("0", readStatus(messages, 1));
    }
}
