/*
 * Checks that the my-bank-card screen, reached by clicking the bank list entry on the main order
 * fragment, shows the logged-in courier's bound card. It checks the title, the last four card
 * digits, the bank name, the phone and the card holder.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.MyBankActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneyBankTest extends MoneyTestCase {

    @Test
    public void myBankCardShowsTheBoundCard() throws Exception {
        BaseOrderFragment main = open(BaseOrderFragment.class);
        main.findViewById(R.id.ll_bank_list).performClick();
        MyBankActivity bank = next(main, MyBankActivity.class);
        assertEquals("我的银行卡", text(bank, R.id.txt_title_name));
        // The card digits are filled in after the screen's request returns, so the test waits on
        // them before reading the other card fields.
        waitFor(() -> text(bank, R.id.bank_num).equals("4455"));
        assertEquals("中国工商银行", text(bank, R.id.bank_name));
        assertEquals("13800000001", text(bank, R.id.bank_phone));
        assertEquals("张骑手", text(bank, R.id.bank_user));
    }
}
