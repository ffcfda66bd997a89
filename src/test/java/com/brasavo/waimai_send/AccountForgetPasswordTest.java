/*
 * Resets a password through an SMS code from the login screen. In the success case the code is
 * sent, the SMS button switches to a countdown, the code the server sent is entered with the new
 * password, and the app returns to login. The stored hash then matches the new password, and
 * logging in with it reaches the orders. The failure case walks the checks in order, including a
 * phone the server does not know and a wrong code, and proves that the stored hash is unchanged.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.ForgetPasswordActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.utils.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountForgetPasswordTest extends AccountTestCase {

    private static final String PHONE = "13800000001";

    private ForgetPasswordActivity openFromLogin() throws Exception {
        WorkActivity login = open(WorkActivity.class, null);
        login.findViewById(R.id.txt_findpwd).performClick();
        return open(ForgetPasswordActivity.class, started(login, ForgetPasswordActivity.class));
    }

    private static void fill(ForgetPasswordActivity a, String code, String password, String again) {
        type(a, R.id.auth_code, code);
        type(a, R.id.new_pwd, password);
        type(a, R.id.again_new_pwd, again);
        a.findViewById(R.id.confirm_pwd).performClick();
    }

    @Test
    public void resetPasswordIsTheOneLoginThenTakes() throws Exception {
        ForgetPasswordActivity a = openFromLogin();
        type(a, R.id.my_phone, PHONE);
        a.findViewById(R.id.txt_sms).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once a code has been sent, the SMS button shows a countdown that ends with the seconds
        // character.
        assertTrue(text(a, R.id.txt_sms).endsWith("秒"));
        fill(a, smsCode(PHONE), "newpass88", "newpass88");
        started(a, WorkActivity.class);
        assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());

        // The server stores the MD5 of the password with a fixed suffix appended, so the expected
        // hash is built the same way from "newpass88".
        assertEquals(MD5.GetMD5Code("newpass88PASSWORD_SALT_PLACEHOLDER"), courier(PHONE).get("password").getAsString());
        started(login(PHONE, "newpass88"), BaseOrderFragment.class);
    }

    @Test
    public void checksAndAWrongCodeKeepTheOldPassword() throws Exception {
        String hash = courier(PHONE).get("password").getAsString();
        ForgetPasswordActivity a = openFromLogin();
        a.findViewById(R.id.txt_sms).performClick();
        // With the phone field empty, the SMS button stops locally and no request is made.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.my_phone, "13900000099");
        a.findViewById(R.id.txt_sms).performClick();
        // An unregistered phone is refused by the server, so this toast arrives later and must be
        // waited for.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.my_phone, PHONE);
        fill(a, "", "newpass88", "newpass88");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The dummy code "123456" is enough here because each of these checks fails before any
        // code is compared. The order is code, empty password, length from 6 to 20 ("new" has 3),
        // then the match.
        fill(a, "123456", "", "newpass88");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "new", "new");
        assertEquals("密码必须在6到20位之间", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "newpass88", "newpass89");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.txt_sms).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that is sure to differ from the one sent: 000001 if the sent code is
        // 000000, otherwise 000000.
        fill(a, smsCode(PHONE).equals("000000") ? "000001" : "000000", "newpass88", "newpass88");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hash, courier(PHONE).get("password").getAsString());
    }
}
