package com.brasavo.waimai_send;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brasavo.waimai_send.utils.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTestSound {

    @Test
    public void eachSoundReplacesTheLastNotification() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        NotificationUtils n = new NotificationUtils(ctx);
        n.playVoice(R.raw.new_order);
        n.playVoice(R.raw.urgent_order);

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("android.resource://com.brasavo.waimai_send/" + R.raw.urgent_order, shown.sound.toString());
        try (InputStream in = ctx.getContentResolver().openInputStream(shown.sound)) {
            assertTrue(in.read() >= 0);
        }
    }
}
