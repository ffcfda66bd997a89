/*
 * Drives the change-password screen the way a user reaches it: log in with remember-password
 * ticked, open user info, tap change password, then fill the old, new and repeated passwords. The
 * success case checks that the screen returns to login with FLAG_ACTIVITY_CLEAR_TOP, clears both
 * the in-memory user and the stored User row, and still brings the login form back filled with the
 * phone and the new password, which then logs in. The failure case runs the local checks in order
 * (empty old password, a new one under six characters, a mismatch), then a wrong old password that
 * the server refuses, and proves the stored hash did not change.
 */
package com.brasavo.waimai_send;

import android.content.Intent;

import com.brasavo.waimai_send.activity.UpdatePasswordActivity;
import com.brasavo.waimai_send.activity.UserInfoActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountChangePasswordTest extends AccountTestCase {

    private static final String PHONE = "13800000001";

    /** Logs in with "remember password" on, then opens change password from user info. */
    private UpdatePasswordActivity openFromUserInfo() throws Exception {
        WorkActivity login = open(WorkActivity.class, null);
        type(login, R.id.user_phone, PHONE);
        type(login, R.id.user_pwd, "123456");
        // Remember password is ticked before logging in; the success case later expects the login
        // form to come back filled with this phone and the new password.
        login.findViewById(R.id.ll_memory_pass).performClick();
        login.findViewById(R.id.txt_work).performClick();
        started(login, BaseOrderFragment.class);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        info.findViewById(R.id.update_pwd).performClick();
        // The click records the intent it launched; open builds the change-password screen from
        // that intent.
        return open(UpdatePasswordActivity.class, started(info, UpdatePasswordActivity.class));
    }

    private static void fill(UpdatePasswordActivity a, String old, String password, String again) {
        type(a, R.id.old_pwd, old);
        type(a, R.id.new_pwd, password);
        type(a, R.id.again_new_pwa, again);
        a.findViewById(R.id.confirm_pwd).performClick();
    }

    @Test
    public void changedPasswordLogsInFromTheLoginScreen() throws Exception {
        UpdatePasswordActivity a = openFromUserInfo();
        fill(a, "123456", "changed99", "changed99");
        Intent back = started(a, WorkActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // After a change, both the in-memory user and the stored User row are gone, so getting
        // back in must go through the login form.
        assertNull(App.user);
        assertNull(App.getDb().findFirst(com.brasavo.waimai_send.domin.User.class));

        WorkActivity login = open(WorkActivity.class, back);
        assertEquals(PHONE, text(login, R.id.user_phone));
        assertEquals("changed99", text(login, R.id.user_pwd));
        login.findViewById(R.id.txt_work).performClick();
        started(login, BaseOrderFragment.class);
    }

    @Test
    public void wrongOldPasswordAndChecksChangeNothing() throws Exception {
        // The server-side hash is read before any attempt, so the last check can prove that none
        // of the four failed submits touched it.
        String hash = courier(PHONE).get("password").getAsString();
        UpdatePasswordActivity a = openFromUserInfo();
        fill(a, "", "changed99", "changed99");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // "short" has five characters, one below the six-character minimum that this toast names.
        fill(a, "123456", "short", "short");
        assertEquals("密码不得少于6位..", ShadowToast.getTextOfLatestToast());
        fill(a, "123456", "changed99", "changed98");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        fill(a, "654321", "changed99", "changed99");
        // Only the wrong old password reaches the server, so its toast comes later and needs
        // waitFor; the three local checks above toast at once.
        waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(hash, courier(PHONE).get("password").getAsString());
        // Failed changes leave the user logged in and the screen open.
        assertTrue(App.user != null && !a.isFinishing());
    }
}
