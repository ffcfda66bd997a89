package com.brasavo.waimai_send.utils;

import android.content.Context;
import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送: sets the push alias (the courier's userId, or "" to stop pushes to this device).
 */
public class JpushUtil {
    private static final String TAG = "JpushUtil";
    private Context context;

    public JpushUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the alias set before. The result is only logged, so a failure is neither
     * retried nor shown to the user.
     */
    public void setAlias(String alias) {
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // 0 means the alias is set; other codes are JPush error codes.
                Log.i(TAG, "setAlias result " + code + " alias:" + alias);
            }
        });
    }
}
