// Stand-in for the JPush SDK (a push service): keeps the alias this device is registered under
// (getAlias() lets a test read it; "" means none) and answers setAlias with code 0 on the main
// Looper. onResume/onPause only record whether an app screen is in front (isResumed()), which the
// real service uses for its usage statistics.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;

public class JPushInterface {

    private static String alias = "";
    private static boolean resumed;

    /** The real call starts the push service; the stand-in has no connection to open. */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        if (callback != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Always answers 0 (set); the real SDK can answer an error code.
                    callback.gotResult(0, newAlias, null);
                }
            });
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
