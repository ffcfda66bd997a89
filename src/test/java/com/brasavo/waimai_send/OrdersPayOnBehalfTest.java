/*
 * Tests paying for an unpaid order from the delivering tab. Confirming pay-on-behalf opens the pay
 * screen with the amount due and the courier's balance. From there come balance payment, a short
 * balance, and the WeChat and Alipay paths.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasavo.waimai_send.activity.PayMoneyActivity;
import com.brasavo.waimai_send.activity.PayStateCheckActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrdersPayOnBehalfTest extends OrdersTestBase {

    /**
     * Set by each payScreen call so tests can read the main screen afterwards; a second call
     * replaces it.
     */
    private BaseOrderFragment main;

    /** From the delivering tab: "代付并送达" on order 20012 (35.50 unpaid), confirmed; the pay screen with its balance. */
    private PayMoneyActivity payScreen(String balance) throws Exception {
        main = openMain();
        main.findViewById(R.id.rl_process).performClick();
        waitFor(() -> tab(main, 1) != null && rows(list(tab(main, 1))).size() == 5);
        // Row 1 of the delivering tab is 20012; its confirmation asks about paying rather than
        // delivering, and the pay screen built from the started intent shows 35.50 due.
        View row = rows(list(tab(main, 1))).get(1);
        assertEquals("代付并送达", text(row, R.id.btn_startButton));
        row.findViewById(R.id.btn_startButton).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).getRootView();
        assertEquals("确定代付？", text(dialog, R.id.txt_confirm_tip));
        dialog.findViewById(R.id.txt_yes).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PayMoneyActivity.class.getName(), next.getComponent().getClassName());
        PayMoneyActivity pay = Robolectric.buildActivity(PayMoneyActivity.class, next).setup().get();
        assertEquals("35.50", text(pay, R.id.pay_money_need));
        waitFor(() -> balance.equals(text(pay, R.id.tv_balance)));
        return pay;
    }

    @Test
    public void payingFromTheBalanceLowersItAndCompletesTheOrder() throws Exception {
        loginOnDuty();
        PayMoneyActivity pay = payScreen("200.0");
        // Paying from the balance gives 200.00 - 35.50 = 164.50. The order becomes paid and
        // confirmed, and leaves the delivering tab (5 to 4 rows, count 4).
        pay.findViewById(R.id.pay_money_confirm).performClick();
        waitFor(() -> pay.findViewById(R.id.pay_money_sccess).getVisibility() == View.VISIBLE);
        assertEquals("支付成功", text(pay, R.id.txt_title_name));
        assertEquals("164.50", courier().get("money").getAsString());
        assertEquals("pay", order("20012").get("pay_state").getAsString());
        assertEquals("confirm", order("20012").get("state").getAsString());
        ListView delivering = list(tab(main, 1));
        waitFor(() -> rows(delivering).size() == 4 && "4".equals(text(main, R.id.txt_process_num)));
    }

    @Test
    public void shortBalanceIsRefusedAndTheWholeBalanceIsEnough() throws Exception {
        loginOnDuty();
        // A balance of 35.00 is 0.50 short of 35.50; the toast is checked right after the click,
        // so the refusal happens without a server reply and the order stays unpaid.
        courier().addProperty("money", "35.00");
        PayMoneyActivity pay = payScreen("35.0");
        pay.findViewById(R.id.pay_money_confirm).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("unpay", order("20012").get("pay_state").getAsString());

        // A balance exactly equal to the amount is enough: 35.50 - 35.50 leaves "0.00".
        courier().addProperty("money", "35.50");
        PayMoneyActivity again = payScreen("35.5");
        again.findViewById(R.id.pay_money_confirm).performClick();
        waitFor(() -> again.findViewById(R.id.pay_money_sccess).getVisibility() == View.VISIBLE);
        assertEquals("0.00", courier().get("money").getAsString());
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaidAndShowTheFailure() throws Exception {
        loginOnDuty();
        PayMoneyActivity pay = payScreen("200.0");
        // WeChat gives its not-installed toast and starts no activity.
        pay.findViewById(R.id.ll_wechat).performClick();
        waitFor(() -> "微信客户端未安装".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // Alipay ends on the state-check screen showing failure with a retry button; the order
        // stays unpaid and the balance remains 200.00.
        pay.findViewById(R.id.ll_alipay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayStateCheckActivity.class.getName(), result.getComponent().getClassName());
        PayStateCheckActivity state = Robolectric.buildActivity(PayStateCheckActivity.class, result).setup().get();
        assertEquals("支付失败", text(state, R.id.txt_title_name));
        assertEquals("重新支付", text(state, R.id.pay_confirm));
        assertEquals("unpay", order("20012").get("pay_state").getAsString());
        assertEquals("200.00", courier().get("money").getAsString());
    }
}
