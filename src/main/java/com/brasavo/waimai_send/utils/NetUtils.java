/*
 * Asks the device whether an active network is connected and whether any activity can open a web
 * url.
 */
package com.brasavo.waimai_send.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.List;

/**
 * 网络相关
 */
public class NetUtils {

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that case counts as offline.
        if (cm == null) {
            return false;
        }
        // This is null when no network is active, and that also counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 判断是否有浏览器: true when some activity can open an http url.
     */
    public static boolean isBrowserExists(Context context) {
        // The bare http scheme is enough to match browsers. MATCH_DEFAULT_ONLY keeps only the
        // activities that accept implicit ACTION_VIEW intents.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }
}
