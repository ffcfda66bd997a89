/*
 * Drives the registration screen through the checks made before anything is sent, through the
 * server's refusals, and through a full sign-up. fill opens a fresh screen, types the four fields
 * and may tap a courier-type row. submit taps confirm and returns the latest toast. The full case
 * sends an SMS code, reads back the code the server stored and registers. It then checks the
 * stored courier record and the saved id, and finally logs in with the new password.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.RegisterActivity;
import com.brasavo.waimai_send.activity.RegisterFirstActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountRegisterTest extends AccountTestCase {

    private static final String PHONE = "13900000011";

    /**
     * A typeRow of 0 taps no row and leaves the courier type unchosen; any other value is a view
     * id clicked after the fields are typed.
     */
    private RegisterActivity fill(String phone, String code, String password, String again, int typeRow) {
        RegisterActivity a = open(RegisterActivity.class, null);
        type(a, R.id.my_phone, phone);
        type(a, R.id.auth_code, code);
        type(a, R.id.new_pwd, password);
        type(a, R.id.again_new_pwd, again);
        if (typeRow != 0) {
            a.findViewById(typeRow).performClick();
        }
        return a;
    }

    private String submit(RegisterActivity a) {
        a.findViewById(R.id.confirm).performClick();
        // Only the latest toast is read, so each check must be asserted right after its own
        // submit.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeredAccountGoesOnToTheFullTimeStepsAndLogsIn() throws Exception {
        WorkActivity login = open(WorkActivity.class, null);
        login.findViewById(R.id.txt_register).performClick();
        RegisterActivity a = open(RegisterActivity.class, started(login, RegisterActivity.class));
        type(a, R.id.my_phone, PHONE);
        a.findViewById(R.id.txt_sms).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(a, R.id.txt_sms).endsWith("秒"));
        type(a, R.id.auth_code, smsCode(PHONE));
        type(a, R.id.new_pwd, "abc12345");
        type(a, R.id.again_new_pwd, "abc12345");
        // Choosing this row is what makes the stored record's courierType 1, as checked below.
        a.findViewById(R.id.ll_register_btn1).performClick();
        a.findViewById(R.id.confirm).performClick();

        started(a, RegisterFirstActivity.class);
        JsonObject c = courier(PHONE);
        assertEquals("2", c.get("userState").getAsString());
        assertEquals("1", c.get("courierType").getAsString());
        // Mode 0 is Context.MODE_PRIVATE; the id kept there must equal the userId the server gave
        // the new record.
        assertEquals(c.get("userId").getAsString(), a.getSharedPreferences("registerInfo", 0).getString("id", ""));
        assertTrue(a.isFinishing());

        // Logging in again with the new password must lead to the same RegisterFirstActivity step
        // and set App.user to the new record.
        WorkActivity again = login(PHONE, "abc12345");
        started(again, RegisterFirstActivity.class);
        assertEquals(c.get("userId").getAsInt(), App.user.getUserId());
    }

    @Test
    public void eachCheckShowsItsMessage() {
        // Each case breaks one rule while the other fields stay valid. For example, "abc12" has 5
        // characters, and the last case passes 0, so no type is chosen.
        assertEquals("请输入手机号", submit(fill("", "1", "abc123", "abc123", R.id.ll_register_btn1)));
        assertEquals("手机号输入有误", submit(fill("1390000", "1", "abc123", "abc123", R.id.ll_register_btn1)));
        assertEquals("请输入验证码", submit(fill(PHONE, "", "abc123", "abc123", R.id.ll_register_btn1)));
        assertEquals("请输入密码", submit(fill(PHONE, "1", "", "abc123", R.id.ll_register_btn1)));
        assertEquals("请输入密码", submit(fill(PHONE, "1", "abc123", "", R.id.ll_register_btn1)));
        assertEquals("密码不能包含空格", submit(fill(PHONE, "1", "abc 123", "abc 123", R.id.ll_register_btn1)));
        assertEquals("密码必须大于6位小于20位", submit(fill(PHONE, "1", "abc12", "abc12", R.id.ll_register_btn1)));
        assertEquals("两次输入密码不一致", submit(fill(PHONE, "1", "abc123", "abc124", R.id.ll_register_btn1)));
        assertEquals("密码中不能输入汉字", submit(fill(PHONE, "1", "abc123密码", "abc123密码", R.id.ll_register_btn1)));
        assertEquals("请选择快递员注册类型", submit(fill(PHONE, "1", "abc123", "abc123", 0)));
        // None of the refused submits may have created a courier record for the number.
        assertNull(courier(PHONE));
    }

    @Test
    public void serverRefusesAWrongCodeAndATakenNumber() throws Exception {
        RegisterActivity a = fill(PHONE, "000000", "abc123", "abc123", R.id.ll_register_btn2);
        a.findViewById(R.id.txt_sms).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A real code could happen to be 000000, so in that case another wrong code is typed to
        // keep the refusal certain.
        if (smsCode(PHONE).equals("000000")) {
            type(a, R.id.auth_code, "000001");
        }
        a.findViewById(R.id.confirm).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(courier(PHONE));

        // This number already belongs to a courier in the server data, so even a correct SMS code
        // gets the taken-number refusal and no next screen starts.
        RegisterActivity b = fill("13800000001", "", "abc123", "abc123", R.id.ll_register_btn2);
        b.findViewById(R.id.txt_sms).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(b, R.id.auth_code, smsCode("13800000001"));
        b.findViewById(R.id.confirm).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
