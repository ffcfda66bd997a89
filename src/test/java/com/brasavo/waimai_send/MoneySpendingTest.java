/*
 * Checks the transaction list opened from the wallet. It expects a first page of ten rows with the
 * newest record first, and twelve rows after a load-more that first fails. A refresh must then
 * drop the list back to ten rows, and a later load-more must bring it back to twelve.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.MyWalletActivity;
import com.brasavo.waimai_send.activity.UseMoneyListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneySpendingTest extends MoneyTestCase {

    @Test
    public void spendingListPagesByTenNewestFirst() throws Exception {
        MyWalletActivity wallet = open(MyWalletActivity.class);
        wallet.findViewById(R.id.ll_my_payments).performClick();
        UseMoneyListActivity list = next(wallet, UseMoneyListActivity.class);
        assertEquals("交易记录", text(list, R.id.txt_title_name));
        waitFor(() -> rows(list, R.id.use_money_list) == 10);
        // Row 0 is the newest record; row 11, checked after paging, holds the oldest time.
        assertEquals("扣款", rowText(list, R.id.use_money_list, 0, R.id.money_type));
        assertEquals("5.00", rowText(list, R.id.use_money_list, 0, R.id.money_money));
        assertEquals("已扣款", rowText(list, R.id.use_money_list, 0, R.id.money_state));
        assertEquals("2016-05-15 13:15:00", rowText(list, R.id.use_money_list, 0, R.id.money_time));

        loadMoreAfterAFailure(list.findViewById(R.id.use_money_list), "ci/wUserController.do?getBudget");
        waitFor(() -> rows(list, R.id.use_money_list) == 12);
        assertEquals("2016-04-10 09:00:00", rowText(list, R.id.use_money_list, 11, R.id.money_time));
        // Refresh must replace the rows rather than add to them, or the count would not fall back
        // to ten.
        list.onRefresh();
        waitFor(() -> rows(list, R.id.use_money_list) == 10);
        list.onLoadMore();
        waitFor(() -> rows(list, R.id.use_money_list) == 12);
    }
}
