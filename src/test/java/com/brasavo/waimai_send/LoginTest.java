/*
 * Drives WorkActivity, the screen with the phone and password fields, against the stub server.
 * Tests type into the fields, click txt_work, and wait for the started activity, a dialog, the
 * error text or App.user to change. Each account number in the stub data stands for one
 * server-side user state. Static App state and the database persist across calls within a test,
 * which is why the restart case clears App.user and reruns the application's onCreate.
 */
package com.brasavo.waimai_send;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_send.activity.RegisterCrowdFirstActivity;
import com.brasavo.waimai_send.activity.RegisterFirstActivity;
import com.brasavo.waimai_send.activity.WorkActivity;
import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTestCase {

    private WorkActivity open() {
        // Each call builds a new activity, so one test can log in several times from a fresh
        // screen.
        return Robolectric.buildActivity(WorkActivity.class).setup().get();
    }

    /**
     * The text is set directly, not through key events; an empty string stands for an empty field.
     */
    private static void type(WorkActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.user_phone)).setText(account);
        ((EditText) a.findViewById(R.id.user_pwd)).setText(password);
    }

    @Test
    public void startShowsLoginScreenWithAppReady() {
        WorkActivity a = open();
        // Before any login the database is already open and no user is set.
        assertTrue(a.findViewById(R.id.txt_work).isShown());
        assertTrue(App.getDb() != null);
        assertNull(App.user);
    }

    @Test
    public void registeredCourierReachesMainScreenAndIsSaved() throws Exception {
        WorkActivity a = open();
        type(a, "13800000001", "123456");
        // The remember-password toggle is clicked before logging in, which is what makes the next
        // screen prefill the password.
        a.findViewById(R.id.ll_memory_pass).performClick();
        a.findViewById(R.id.txt_work).performClick();
        // peek leaves the intent in the queue; the wait ends only once the started activity is the
        // main screen.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                && BaseOrderFragment.class.getName().equals(
                shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(10001, App.getDb().findFirst(User.class).getUserId());
        // The work state is set to 1 after the login, so the test waits for it separately.
        waitFor(() -> App.getWorkState() == 1);

        // App.user is cleared and onCreate is run again to show that the user is reloaded from
        // stored data, not left over in memory.
        App.user = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("13800000001", App.user.getMobile());

        WorkActivity next = open();
        assertEquals("13800000001", ((EditText) next.findViewById(R.id.user_phone)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.user_pwd)).getText().toString());
    }

    @Test
    public void loginWithoutRememberingKeepsNoPassword() throws Exception {
        WorkActivity a = open();
        type(a, "13800000001", "123456");
        a.findViewById(R.id.txt_work).performClick();
        waitFor(() -> App.user != null);
        // Without the remember toggle, no value in the userInfo preferences equals the password.
        assertFalse(a.getSharedPreferences("userInfo", 0).getAll().containsValue("123456"));
    }

    @Test
    public void inputChecksToastTheirMessage() {
        WorkActivity a = open();
        // With both fields empty, the account check fires first. The password checks below are
        // reached only with an account typed.
        a.findViewById(R.id.txt_work).performClick();
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        type(a, "13800000001", "");
        a.findViewById(R.id.txt_work).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        // A three-character password is rejected by the six-character minimum before any request
        // is sent.
        type(a, "13800000001", "123");
        a.findViewById(R.id.txt_work).performClick();
        assertEquals("密码不得少于6位！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        final WorkActivity a = open();
        type(a, "13800000001", "654321");
        final StringBuilder shown = new StringBuilder();
        ((TextView) a.findViewById(R.id.tv_login_error)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.append(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        a.findViewById(R.id.txt_work).performClick();
        waitFor(() -> shown.length() > 0);
        assertEquals("账号或密码错误", shown.toString());
        // A failed login starts no activity.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    /**
     * Logs in with the given account and returns the tip text of the dialog that follows.
     * Comparing with the dialog seen before the click keeps an earlier call's dialog in the same
     * test from ending the wait.
     */
    private String dialogAfterLogin(String account) throws Exception {
        final WorkActivity a = open();
        type(a, account, "123456");
        final Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.txt_work).performClick();
        waitFor(() -> App.user != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm_tip) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm_tip)).getText().toString();
    }

    @Test
    public void userStatesShowTheirDialogs() throws Exception {
        // Accounts ending 4 and 8 give the same under-review dialog; 5, 6 and 7 each give a
        // different state's dialog.
        assertTrue(dialogAfterLogin("13800000004").startsWith("资料在审核中"));
        assertTrue(dialogAfterLogin("13800000008").startsWith("资料在审核中"));
        assertTrue(dialogAfterLogin("13800000005").startsWith("您的注册审核未通过"));
        assertTrue(dialogAfterLogin("13800000006").startsWith("您的账号已锁定"));
        assertTrue(dialogAfterLogin("13800000007").startsWith("您尚未绑定合作商"));
    }

    @Test
    public void unfinishedRegistrationOpensTheStepForTheCourierType() throws Exception {
        // Accounts ending 2 and 3 are both mid-registration, and each opens the first registration
        // step for its own courier type.
        WorkActivity a = open();
        type(a, "13800000002", "123456");
        a.findViewById(R.id.txt_work).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RegisterFirstActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        WorkActivity b = open();
        type(b, "13800000003", "123456");
        b.findViewById(R.id.txt_work).performClick();
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(RegisterCrowdFirstActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
