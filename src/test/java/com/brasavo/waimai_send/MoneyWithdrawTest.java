/*
 * Exercises withdrawals from the wallet against the stub database. A password withdrawal of 50
 * must lower the balance, add a pending budget record, clear the amount field and show a success
 * dialog. The wallet must show the new figures once it comes back to the front. Input checks and
 * server refusals must leave the balance and the budget count untouched. An SMS-code withdrawal
 * uses the login kept from an earlier sign-in, rejects a wrong code and then takes exactly the
 * amount asked.
 */
package com.brasavo.waimai_send;

import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.DrawNextActivity;
import com.brasavo.waimai_send.activity.MyWalletActivity;
import com.brasavo.waimai_send.activity.WithDrawActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoneyWithdrawTest extends MoneyTestCase {

    /**
     * Fills both fields of the withdraw form; an empty string leaves a field blank to trigger its
     * input check.
     */
    private static void type(WithDrawActivity a, String money, String password) {
        ((EditText) a.findViewById(R.id.takeout_money)).setText(money);
        ((EditText) a.findViewById(R.id.takeout_password)).setText(password);
    }

    /**
     * Takes the last row of the budgets table as the newest record, which holds only while new
     * records are appended.
     */
    private JsonObject lastBudget() {
        List<JsonObject> budgets = server.db.table("budgets");
        return budgets.get(budgets.size() - 1);
    }

    @Test
    public void withdrawalWithPasswordLowersBalanceAndIsListed() throws Exception {
        // The controller is kept so the wallet can later be taken through its lifecycle again.
        ActivityController<MyWalletActivity> wallet = start(MyWalletActivity.class, null);
        waitFor(() -> text(wallet.get(), R.id.txt_mybalance).equals("200.00"));
        wallet.get().findViewById(R.id.btn_draw_catch).performClick();
        WithDrawActivity w = next(wallet.get(), WithDrawActivity.class);
        waitFor(() -> text(w, R.id.tv_kaihu_bank_no).equals("4455"));
        assertEquals("张骑手", text(w, R.id.tv_kauhu_name));
        assertEquals("中国工商银行", text(w, R.id.tv_kaihu_bank));

        type(w, "50", "123456");
        w.findViewById(R.id.tx_ok).performClick();
        // Worked number: the 200.00 balance minus 50 leaves 150.00 in the stub database.
        waitFor(() -> courier("money").equals("150.00"));
        // The success dialog's tip view is awaited before its text is read.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm_tip) != null);
        assertEquals("提现申请成功", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.txt_confirm_tip)).getText().toString());
        assertEquals("", text(w, R.id.takeout_money));
        assertEquals("提现", lastBudget().get("budgetType").getAsString());
        assertEquals("50.00", lastBudget().get("money").getAsString());
        assertEquals("处理中", lastBudget().get("state").getAsString());

        // Taking the wallet through pause, stop and resume makes it show the new balance, and the
        // second total moves from 2900.00 by 50.00 to 2950.00.
        wallet.pause().stop().restart().start().resume();
        waitFor(() -> text(wallet.get(), R.id.txt_mybalance).equals("150.00"));
        assertEquals("2950.00", text(wallet.get(), R.id.my_summoney));
    }

    @Test
    public void refusedWithdrawalsShowWhy() throws Exception {
        WithDrawActivity w = open(WithDrawActivity.class);
        // The budget count is taken first so the final assert can show that no refused attempt
        // wrote a record.
        int budgets = server.db.table("budgets").size();
        // An amount of 0 and an empty password are rejected at once, so their toasts are asserted
        // without waiting.
        type(w, "0", "123456");
        w.findViewById(R.id.tx_ok).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(w, "20", "");
        w.findViewById(R.id.tx_ok).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password and an amount one cent above the 200.00 balance are answered after a
        // request, so these toasts are awaited.
        type(w, "20", "654321");
        w.findViewById(R.id.tx_ok).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(w, "200.01", "123456");
        w.findViewById(R.id.tx_ok).performClick();
        waitFor(() -> "提现金额超出可用余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200.00", courier("money"));
        assertEquals(budgets, server.db.table("budgets").size());
    }

    @Test
    public void withdrawalWithSmsCodeMakesTheAmountAsked() throws Exception {
        // logged in without "remember password": the withdrawal sends what the login kept
        WorkActivity login = open(WorkActivity.class);
        ((EditText) login.findViewById(R.id.user_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("123456");
        login.findViewById(R.id.txt_work).performClick();
        // Login counts as done once it has started its next screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        WithDrawActivity w = open(WithDrawActivity.class);
        // No password is typed; the SMS button moves on to the code screen carrying the amount
        // asked.
        type(w, "80", "");
        w.findViewById(R.id.txt_sms).performClick();
        DrawNextActivity d = next(w, DrawNextActivity.class);
        assertEquals("80", text(d, R.id.tv_draw_money));
        // The code screen shows the phone number masked and the bank card with only its last four
        // digits.
        waitFor(() -> text(d, R.id.tv_msg_send_state).contains("138****0001，"));
        waitFor(() -> text(d, R.id.tv_kaihu_bank_no).equals("**** **** **** 4455"));
        // The valid code is read from the stub database's smsCodes row for the courier's mobile.
        String code = server.db.find("smsCodes", "mobile", "13800000001").get("code").getAsString();

        ((EditText) d.findViewById(R.id.auth_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The code typed before this click always differs from the real one, so this confirm must
        // fail and leave the balance at 200.00.
        d.findViewById(R.id.confirm).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200.00", courier("money"));

        ((EditText) d.findViewById(R.id.auth_code)).setText(code);
        d.findViewById(R.id.confirm).performClick();
        // The balance drops by the 80 asked, 200.00 - 80 = 120.00, and the newest budget record
        // holds 80.00.
        waitFor(() -> courier("money").equals("120.00"));
        assertEquals("80.00", lastBudget().get("money").getAsString());
    }
}
