/*
 * Empties a directory recursively.
 */
package com.hikvision.common.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 删除目录下的全部文件和子目录，目录本身保留
     */
    public static void deleteAllChildFiles(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subdirectory is emptied first, because File.delete fails on a directory that
                // still has contents.
                deleteAllChildFiles(child);
            }
            child.delete();
        }
    }
}
