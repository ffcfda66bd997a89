package com.brasavo.waimai_send.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Contonts {
    /**
     * 照片存放地址: the directory on external storage where taken and cropped photos are kept.
     * Ends with a separator, so callers append the file name directly.
     */
    public static String getUrl() {
        // The path is resolved on each call, so it follows the current external storage location.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "waimai_send" + File.separator + "photo" + File.separator;
    }
}
