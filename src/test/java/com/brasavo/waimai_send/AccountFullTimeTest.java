/*
 * Takes a logged-in full-time courier through three registration screens: identity, household type
 * and home place; then marriage, nation, native place, education, emergency contact and an
 * education photo; then bank details, four photos and the agreement. Places are chosen in a popup
 * with province and city wheels, which the tests reach through the activity's "popWin" field. The
 * main test checks the profile the server stored, the courier's state "3", and the under-review
 * dialog at the next login. The others check that a dismissed place picker keeps the confirmed
 * place, that step two keeps its upload status when opened again, and the order of step three's
 * checks.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import com.brasavo.waimai_send.activity.AgreementActivity;
import com.brasavo.waimai_send.activity.RegisterFirstActivity;
import com.brasavo.waimai_send.activity.RegisterSecondActivity;
import com.brasavo.waimai_send.activity.RegisterThirdActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountFullTimeTest extends AccountTestCase {

    /** Opens the province / city picker from the row, turns the wheels to the items and confirms (or just closes it). */
    private static void pickPlace(Activity a, int row, int province, int city, boolean confirm) {
        a.findViewById(row).performClick();
        View wheels = ((PopupWindow) ReflectionHelpers.getField(a, "popWin")).getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(city);
        if (confirm) {
            wheels.findViewById(R.id.tv_city_confirm).performClick();
        } else {
            ((PopupWindow) ReflectionHelpers.getField(a, "popWin")).dismiss();
        }
    }

    /**
     * Clicks inside the latest dialog, so it must follow the row click that opened the option
     * dialog.
     */
    private static void choose(int option) {
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static RegisterFirstActivity stepOne(WorkActivity login) throws Exception {
        RegisterFirstActivity first = open(RegisterFirstActivity.class, started(login, RegisterFirstActivity.class));
        type(first, R.id.et_register_name, "李新人");
        type(first, R.id.et_idcard, "11010519491231002X");
        first.findViewById(R.id.ll_hukou_type).performClick();
        choose(R.id.tv_pop_select_two_two);
        type(first, R.id.et_hukou_address, "北京市东城区一号");
        // Wheel indexes (1, 1) give the province and city shown in the assertion below; the same
        // pair is later sent as "province" and "city".
        pickPlace(first, R.id.ll_home_city, 1, 1, true);
        assertEquals("广东省，深圳市", text(first, R.id.tv_home_city));
        type(first, R.id.et_home_address_detail, "南山区科技园二号");
        type(first, R.id.et_hope_send_address, "南山区");
        return first;
    }

    @Test
    public void threeStepsSendTheProfileAndLoginThenShowsUnderReview() throws Exception {
        RegisterFirstActivity first = stepOne(login("13800000002", "123456"));
        first.findViewById(R.id.first_next).performClick();

        RegisterSecondActivity second = open(RegisterSecondActivity.class, started(first, RegisterSecondActivity.class));
        second.findViewById(R.id.ll_merried_type).performClick();
        choose(R.id.tv_pop_select_two_one);
        type(second, R.id.et_nation, "汉族");
        // Indexes (2, 0) become the native place "浙江省，杭州市" checked in the stored profile.
        pickPlace(second, R.id.ll_select_home, 2, 0, true);
        second.findViewById(R.id.ll_education).performClick();
        // This option is sent as schooling "本科", and the first marriage option above is sent as
        // marriage "0".
        choose(R.id.tv_pop_select_seven_five);
        type(second, R.id.et_urgent_name, "李父");
        type(second, R.id.et_urgent_phone, "13700000000");
        cancelPhoto(second, R.id.ll_upload_education);
        second.findViewById(R.id.ll_upload_education).performClick();
        takePhoto(second, Color.RED);
        waitFor(() -> "上传成功".equals(text(second, R.id.tv_upload_state)));
        second.findViewById(R.id.second_next).performClick();

        RegisterThirdActivity third = open(RegisterThirdActivity.class, started(second, RegisterThirdActivity.class));
        type(third, R.id.et_bank_card_person, "李新人");
        pick(openList(third, R.id.ll_select_bank), 1);
        assertEquals("中国建设银行", text(third, R.id.et_bank_name));
        type(third, R.id.et_bank_bratch_name, "深圳南山支行");
        type(third, R.id.et_bank_card_no, "6217000000000000");
        // Each pair is a photo row and the text view that changes to "上传成功" once that upload
        // finishes; each upload is awaited before the next row is clicked.
        int[][] photos = {{R.id.ll_idcard, R.id.tv_first}, {R.id.ll_idcard_back, R.id.tv_second},
                {R.id.ll_idcard_hand, R.id.tv_third}, {R.id.ll_bank_photo, R.id.tv_four}};
        for (int[] photo : photos) {
            third.findViewById(photo[0]).performClick();
            pickPhoto(third, Color.BLUE);
            waitFor(() -> "上传成功".equals(text(third, photo[1])));
        }
        third.findViewById(R.id.ll_agreement).performClick();
        // The agreement link opens the agreement screen with type "1".
        assertEquals("1", started(third, AgreementActivity.class).getStringExtra("type"));
        third.findViewById(R.id.ll_read_and_agree).performClick();
        third.findViewById(R.id.next_and_conmit).performClick();

        started(third, WorkActivity.class);
        assertEquals("注册成功，请等待审核!", ShadowToast.getTextOfLatestToast());
        assertEquals("3", courier("13800000002").get("userState").getAsString());
        // This account's profile is stored under courier id "10002".
        JsonObject profile = server.db.find("profiles", "courierId", "10002");
        assertEquals("李新人", profile.get("username").getAsString());
        assertEquals("城镇户口", profile.get("censusType").getAsString());
        assertEquals("广东省", profile.get("province").getAsString());
        assertEquals("深圳市", profile.get("city").getAsString());
        assertEquals("浙江省，杭州市", profile.get("nativePlace").getAsString());
        assertEquals("0", profile.get("marriage").getAsString());
        assertEquals("本科", profile.get("schooling").getAsString());
        // The second bank in the list (index 1) is sent as bankId "2".
        assertEquals("2", profile.get("bankId").getAsString());
        assertEquals("李新人", profile.get("accountHolder").getAsString());
        // The education photo was taken in red, so a red pixel in the stored copy shows it reached
        // the server intact.
        int pixel = stored(profile.get("holdSchoolingFrontImgUrl").getAsString()).getPixel(50, 79);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        assertEquals(100, stored(profile.get("bankCardFrontImgUrl").getAsString()).getWidth());

        // Logging in again after submitting shows the review dialog. The wait covers the user
        // being set and a showing dialog that holds the tip view, because the dialog appears after
        // the login completes.
        login("13800000002", "123456");
        waitFor(() -> App.user != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm_tip) != null);
        assertTrue(dialogTip().startsWith("资料在审核中"));
    }

    @Test
    public void placeSentIsTheConfirmedOneAndStepTwoKeepsItsUploadWhenOpenedAgain() throws Exception {
        RegisterFirstActivity first = stepOne(login("13800000002", "123456"));
        // The wheels are turned to (3, 2) and the picker is then dismissed, so the row and the
        // later saved place must still be the confirmed ones.
        pickPlace(first, R.id.ll_home_city, 3, 2, false);
        assertEquals("广东省，深圳市", text(first, R.id.tv_home_city));
        first.findViewById(R.id.first_next).performClick();
        Intent next = started(first, RegisterSecondActivity.class);
        // Moving to step two stores the province as "sheng" and the city as "shi" in the
        // "registerInfo" preferences.
        assertEquals("广东省", first.getSharedPreferences("registerInfo", 0).getString("sheng", ""));
        assertEquals("深圳市", first.getSharedPreferences("registerInfo", 0).getString("shi", ""));

        RegisterSecondActivity second = open(RegisterSecondActivity.class, next);
        second.findViewById(R.id.ll_upload_education).performClick();
        pickPhoto(second, Color.GREEN);
        waitFor(() -> "上传成功".equals(text(second, R.id.tv_upload_state)));
        // Step two is finished and opened again with the same intent; the upload state is expected
        // to survive into the new instance.
        second.finish();
        assertEquals("上传成功", text(open(RegisterSecondActivity.class, next), R.id.tv_upload_state));
    }

    @Test
    public void stepThreeAsksForWhatIsMissing() throws Exception {
        RegisterThirdActivity third = open(RegisterThirdActivity.class, null);
        third.findViewById(R.id.next_and_conmit).performClick();
        // The checks run in this order: holder name, bank, ID front, ID back. The branch and card
        // number are filled before the ID-front check, so their messages are not covered here.
        assertEquals("请填写开户人姓名", ShadowToast.getTextOfLatestToast());
        type(third, R.id.et_bank_card_person, "李新人");
        third.findViewById(R.id.next_and_conmit).performClick();
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        pick(openList(third, R.id.ll_select_bank), 0);
        type(third, R.id.et_bank_bratch_name, "深圳南山支行");
        type(third, R.id.et_bank_card_no, "6217000000000000");
        third.findViewById(R.id.next_and_conmit).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        third.findViewById(R.id.ll_idcard).performClick();
        pickPhoto(third, Color.BLUE);
        waitFor(() -> "上传成功".equals(text(third, R.id.tv_first)));
        third.findViewById(R.id.next_and_conmit).performClick();
        assertEquals("请上传身份证反面照", ShadowToast.getTextOfLatestToast());
    }
}
