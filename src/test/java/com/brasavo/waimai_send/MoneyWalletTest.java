/*
 * Opens the wallet from the gross-income menu and checks the balance and two totals once they
 * load. It then checks that the withdrawal-rules link reuses the message detail screen, with the
 * draw-rules section shown and the message section hidden.
 */
package com.brasavo.waimai_send;

import android.view.View;

import com.brasavo.waimai_send.activity.MyGrossIncomeActivity;
import com.brasavo.waimai_send.activity.MyWalletActivity;
import com.brasavo.waimai_send.activity.SystemMessageDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneyWalletTest extends MoneyTestCase {

    @Test
    public void walletShowsBalanceAndTotalsAndTheWithdrawalRules() throws Exception {
        MyGrossIncomeActivity income = open(MyGrossIncomeActivity.class);
        income.findViewById(R.id.ll_mymoney).performClick();
        MyWalletActivity wallet = next(income, MyWalletActivity.class);
        // The balance is awaited first, and the two totals are read after it.
        waitFor(() -> text(wallet, R.id.txt_mybalance).equals("200.00"));
        assertEquals("75.00", text(wallet, R.id.my_sumdeduct));
        assertEquals("2900.00", text(wallet, R.id.my_summoney));

        wallet.findViewById(R.id.tv_money_menthod).performClick();
        SystemMessageDetailActivity rules = next(wallet, SystemMessageDetailActivity.class);
        assertEquals("提现说明", text(rules, R.id.txt_title_name));
        assertEquals(View.VISIBLE, rules.findViewById(R.id.ll_draw_detail).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.ll_message_detail).getVisibility());
    }
}
