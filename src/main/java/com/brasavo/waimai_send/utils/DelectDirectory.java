package com.brasavo.waimai_send.utils;

import java.io.File;

/**
 * 删除目录
 */
public class DelectDirectory {

    /**
     * Deletes path and everything under it. Nothing happens when path does not exist.
     */
    public static void deleteAllFilesOfDir(File path) {
        if (!path.exists()) {
            return;
        }
        if (path.isFile()) {
            path.delete();
            return;
        }
        // listFiles gives null for an unreadable directory. Then only the directory itself is
        // deleted, which fails while it still has children.
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteAllFilesOfDir(files[i]);
            }
        }
        path.delete();
    }
}
