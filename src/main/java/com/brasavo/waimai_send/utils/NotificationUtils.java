/*
 * Plays an app sound resource by setting it as the sound of one reused Notification and posting
 * it. Every call posts with id 1, so a later call replaces the earlier notification instead of
 * adding another.
 */
package com.brasavo.waimai_send.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

/**
 * 发送通知
 *
 * @function 发送通知和播放音频
 */
public class NotificationUtils {
    private NotificationManager notificationManager;
    private Notification notification;
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
    }

    public void playVoice(int resId) {
        String packageName = context.getPackageName();
        notification.sound = Uri.parse("android.resource://" + packageName + "/" + resId);
        notificationManager.notify(1, notification);
    }
}
