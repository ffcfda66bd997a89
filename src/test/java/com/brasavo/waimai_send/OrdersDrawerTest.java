/*
 * Checks every drawer entry and title-bar control of the main screen. Ten entries each start their
 * own activity, the service phone dials, and the search popup opens and closes. Logging out clears
 * the user and finishes the screen.
 */
package com.brasavo.waimai_send;

import android.content.Intent;
import android.widget.PopupWindow;

import com.brasavo.waimai_send.activity.AttendanceRecordActivity;
import com.brasavo.waimai_send.activity.ManagementDescriptionActivity;
import com.brasavo.waimai_send.activity.MarketOpenActivity;
import com.brasavo.waimai_send.activity.MyBankActivity;
import com.brasavo.waimai_send.activity.MyGrossIncomeActivity;
import com.brasavo.waimai_send.activity.MySendRoundActivity;
import com.brasavo.waimai_send.activity.OrderNumActivity;
import com.brasavo.waimai_send.activity.TrainingActivity;
import com.brasavo.waimai_send.activity.UserInfoActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersDrawerTest extends OrdersTestBase {

    /**
     * Returns the intent the click started, or null if none, in which case getComponent fails with
     * NullPointerException at the caller.
     */
    private static Intent click(BaseOrderFragment main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerAndTitleBarOpenTheirScreens() {
        loginOnDuty();
        BaseOrderFragment main = openMain();
        // Each pair holds a view id and the activity it must start; getNextStartedActivity
        // consumes intents one at a time, so each click's intent is read right after that click.
        Object[][] entries = {
                {R.id.ll_mydeatil, UserInfoActivity.class}, {R.id.ll_my_gross_income, MyGrossIncomeActivity.class},
                {R.id.ll_fingerprint, AttendanceRecordActivity.class}, {R.id.ll_send, MySendRoundActivity.class},
                {R.id.ll_training, TrainingActivity.class}, {R.id.ll_management_descript, ManagementDescriptionActivity.class},
                {R.id.ll_add_merchant, MarketOpenActivity.class}, {R.id.ll_bank_list, MyBankActivity.class},
                {R.id.rl_order_num, OrderNumActivity.class}, {R.id.ll_scan_code, MipcaActivityCapture.class}};
        for (Object[] e : entries) {
            assertEquals(((Class<?>) e[1]).getName(), click(main, (Integer) e[0]).getComponent().getClassName());
        }
        // The service number uses ACTION_DIAL, which only fills the dialer, unlike the row's
        // customer call, which uses ACTION_CALL.
        Intent call = click(main, R.id.customer_phone);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        main.findViewById(R.id.img_search).performClick();
        // The search popup is not in the activity's view tree, so it is found as the application's
        // latest popup window.
        PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(search.isShowing());
        search.getContentView().findViewById(R.id.mysearch_back).performClick();
        assertTrue(!search.isShowing());

        // Logging out starts WorkActivity, sets App.user to null and finishes the main screen.
        assertEquals(WorkActivity.class.getName(), click(main, R.id.ll_quitLogin).getComponent().getClassName());
        assertNull(App.user);
        assertTrue(main.isFinishing());
    }
}
