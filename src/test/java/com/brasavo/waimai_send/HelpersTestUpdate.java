package com.brasavo.waimai_send;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;
import com.brasavo.waimai_send.utils.UpdateManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check from the main screen's 检查更新 entry; the app's own versionCode (manifest) is 1. */
public class HelpersTestUpdate extends ServerTestCase {

    private JsonObject stored;

    @Before
    public void loggedIn() {
        User u = new User();
        u.setUserId(10001);
        u.setUsername("13800000001");
        App.user = u;
        App.isUpdate = false;
        stored = server.db.find("versions", "type", "3");
    }

    private BaseOrderFragment checkVersion() throws Exception {
        BaseOrderFragment a = Robolectric.buildActivity(BaseOrderFragment.class).setup().get();
        a.findViewById(R.id.check_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_title) != null);
        return a;
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionOffersTheDownloadPage() throws Exception {
        stored.addProperty("current_version", 2);
        BaseOrderFragment a = checkVersion();
        assertEquals("发现新版本", text(R.id.update_title));
        assertEquals("1.订单列表更流畅\n2.修复已知问题", text(R.id.update_message));
        assertTrue(App.isUpdate);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://download.example/waimai_send.apk", view.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterKeepsTheMainScreen() throws Exception {
        stored.addProperty("current_version", 2);
        BaseOrderFragment a = checkVersion();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_left).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void belowMinimumOrFlaggedVersionForcesTheUpdate() throws Exception {
        stored.addProperty("min_version", 2);
        stored.addProperty("current_version", 2);
        BaseOrderFragment a = checkVersion();
        assertEquals("您的版本已经不支持", text(R.id.update_title));
        assertEquals("退出应用", text(R.id.btn_left));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        ShadowDialog.reset();
        stored.addProperty("min_version", 1);
        stored.addProperty("forceupdate", 1);
        checkVersion();
        assertEquals("您的版本已经不支持", text(R.id.update_title));
    }

    @Test
    public void sameVersionShowsNothingAndCallsTheListener() throws Exception {
        App.isUpdate = true;
        BaseOrderFragment a = Robolectric.buildActivity(BaseOrderFragment.class).setup().get();
        final boolean[] called = {false};
        UpdateManager m = new UpdateManager(a);
        m.setmListener(() -> called[0] = true);
        m.update();
        waitFor(() -> called[0]);
        assertFalse(App.isUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
