/*
 * Covers crowd courier sign-up: SMS registration, then two profile steps (name, ID number, city
 * and ID photos, then bank holder, bank, card number and bank photo), ending in a success dialog
 * that leads back to login. Both steps share the "Crow" preferences, which hold the courier id
 * written at registration and one entry per uploaded photo keyed by file name; the test polls
 * those entries to know an upload has finished. At the end the server's profile record is compared
 * with what was entered. The second test presses confirm on each step with fields left empty and
 * expects the toast to name the first missing field.
 */
package com.brasavo.waimai_send;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.RegisterActivity;
import com.brasavo.waimai_send.activity.RegisterCrowdFirstActivity;
import com.brasavo.waimai_send.activity.RegisterCrowdSecondActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.utils.Contonts;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountCrowdTest extends AccountTestCase {

    private static final String PHONE = "13900000022";

    /**
     * Returns the latest toast right after the click, so it only fits checks that toast
     * synchronously; if the click shows no toast, an older toast text comes back.
     */
    private static String toastAfter(android.app.Activity a, int button) {
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void crowdCourierRegistersInTwoStepsAndSeesTheSuccessDialog() throws Exception {
        RegisterActivity r = open(RegisterActivity.class, null);
        type(r, R.id.my_phone, PHONE);
        r.findViewById(R.id.txt_sms).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from what the server sent to this phone, so no fixed code is needed.
        type(r, R.id.auth_code, smsCode(PHONE));
        type(r, R.id.new_pwd, "abc123");
        type(r, R.id.again_new_pwd, "abc123");
        r.findViewById(R.id.ll_register_btn3).performClick();
        r.findViewById(R.id.confirm).performClick();

        RegisterCrowdFirstActivity first = open(RegisterCrowdFirstActivity.class, started(r, RegisterCrowdFirstActivity.class));
        SharedPreferences crow = first.getSharedPreferences("Crow", 0);
        // The crowd steps know the courier by the server's userId, stored as "id" in the "Crow"
        // preferences during registration.
        assertEquals(courier(PHONE).get("userId").getAsString(), crow.getString("id", ""));
        type(first, R.id.et_name, "王众包");
        type(first, R.id.et_idcard, "44030419900307123X");
        pick(openList(first, R.id.ll_home_city), 1);
        assertEquals("广州", text(first, R.id.tv_home_city));
        ImageView front = (ImageView) first.findViewById(R.id.iv_idcard_front);
        // The photo chooser is backed out of once before the real capture, so a cancelled pick
        // must not stop a later one from working.
        cancelPhoto(first, R.id.rl_idcard_front);
        first.findViewById(R.id.rl_idcard_front).performClick();
        takePhoto(first, Color.RED);
        // Both conditions are needed: the "idcard.jpg" entry marks the upload as done, and the
        // BitmapDrawable shows that the local image is on screen.
        waitFor(() -> !crow.getString("idcard.jpg", "").isEmpty() && front.getDrawable() instanceof BitmapDrawable);
        // the photo file is gone from the phone: the next redraw loads the front from where it was uploaded
        Drawable local = front.getDrawable();
        assertTrue(new File(Contonts.getUrl() + "idcard.jpg").delete());
        first.findViewById(R.id.rl_idcard_back).performClick();
        pickPhoto(first, Color.BLUE);
        // Comparing with the saved drawable proves that a fresh load happened after the file was
        // deleted, not that the old bitmap was kept.
        waitFor(() -> front.getDrawable() != local && front.getDrawable() instanceof BitmapDrawable);
        // The back photo is blue, so a red pixel in the front view shows that the reloaded front
        // came from the uploaded red image and was not replaced by the back pick.
        int pixel = ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(50, 79);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        first.findViewById(R.id.btn_confirm).performClick();

        RegisterCrowdSecondActivity second = open(RegisterCrowdSecondActivity.class, started(first, RegisterCrowdSecondActivity.class));
        type(second, R.id.et_name, "王众包");
        pick(openList(second, R.id.ll_bank_list), 0);
        assertEquals("中国工商银行", text(second, R.id.tv_bank_name));
        type(second, R.id.et_bank_card_no, "6222000000000000");
        cancelPhoto(second, R.id.rl_bank_front);
        second.findViewById(R.id.rl_bank_front).performClick();
        pickPhoto(second, Color.GREEN);
        // Here only the upload record for the bank photo is awaited; its colour is checked on the
        // server copy at the end.
        waitFor(() -> !crow.getString("bank.jpg", "").isEmpty());
        second.findViewById(R.id.ll_read_and_agree).performClick();
        second.findViewById(R.id.btn_confirm).performClick();

        // The loop waits for the dialog that holds the second tip view, because another dialog may
        // be the latest one until then.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm_tip2) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog sits over step two, which stays open until the dialog's confirm sends
        // the user to login.
        assertTrue(done.isShowing() && !second.isFinishing());
        assertEquals("3", courier(PHONE).get("userState").getAsString());
        assertEquals("注册成功，请等待审核!", ((TextView) done.findViewById(R.id.txt_confirm_tip2)).getText().toString());
        done.findViewById(R.id.dialog_confirm).performClick();
        started(second, WorkActivity.class);
        assertTrue(second.isFinishing());

        JsonObject profile = server.db.find("profiles", "courierId", crow.getString("id", ""));
        assertEquals("2", courier(PHONE).get("orgId").getAsString());
        assertEquals("广州", profile.get("city").getAsString());
        assertEquals("44030419900307123X", profile.get("IdCard").getAsString());
        // The first bank in the list (index 0) is sent as bankId "1".
        assertEquals("1", profile.get("bankId").getAsString());
        // The ID-back upload is stored 100 pixels wide, and its pixels are read from the server
        // copy, not from the phone.
        assertEquals(100, stored(profile.get("idCardBackImgUrl").getAsString()).getWidth());
        int bank = stored(profile.get("bankCardFrontImgUrl").getAsString()).getPixel(50, 79);
        assertTrue(Color.green(bank) > 200 && Color.red(bank) < 50);
    }

    @Test
    public void eachStepTellsWhatIsMissing() throws Exception {
        // This account logs straight into the first crowd step, so it can check validation without
        // going through registration.
        WorkActivity login = login("13800000003", "123456");
        RegisterCrowdFirstActivity first = open(RegisterCrowdFirstActivity.class, started(login, RegisterCrowdFirstActivity.class));
        // Each press reports only the first missing field, so fields are filled one at a time, in
        // the order the screen checks them.
        assertEquals("请输入姓名！", toastAfter(first, R.id.btn_confirm));
        type(first, R.id.et_name, "王众包");
        assertEquals("请输入身份证号！", toastAfter(first, R.id.btn_confirm));
        type(first, R.id.et_idcard, "44030419900307123X");
        assertEquals("请选择所属城市！", toastAfter(first, R.id.btn_confirm));
        pick(openList(first, R.id.ll_home_city), 0);
        assertEquals("请上传身份证正面照", toastAfter(first, R.id.btn_confirm));

        // Step two is opened with no intent and validates in the same way.
        RegisterCrowdSecondActivity second = open(RegisterCrowdSecondActivity.class, null);
        assertEquals("请输入开户人姓名！", toastAfter(second, R.id.btn_confirm));
        type(second, R.id.et_name, "王众包");
        assertEquals("请输入开户银行！", toastAfter(second, R.id.btn_confirm));
        pick(openList(second, R.id.ll_bank_list), 0);
        assertEquals("请输入银行卡号！", toastAfter(second, R.id.btn_confirm));
        type(second, R.id.et_bank_card_no, "6222000000000000");
        assertEquals("请上传银行卡正面照", toastAfter(second, R.id.btn_confirm));
        // Failed checks keep step two open.
        assertFalse(second.isFinishing());
    }
}
