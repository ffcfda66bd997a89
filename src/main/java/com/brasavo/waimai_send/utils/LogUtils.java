/*
 * Writes the given text to the Android info log under the tag "System".
 */
package com.brasavo.waimai_send.utils;

import android.util.Log;

/**
 * 打印Log
 *
 * @function Log日志记录
 */
public class LogUtils {

    /**
     * 以System为标签打印Log
     */
    public static void setLog(String methodName) {
        Log.i("System", methodName);
    }

}
