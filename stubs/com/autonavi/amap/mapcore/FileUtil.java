// Stands in for AMap's com.autonavi.amap.mapcore.FileUtil: deletes a file, or a folder with everything in it.
package com.autonavi.amap.mapcore;

import java.io.File;

public class FileUtil {
    private FileUtil() {
    }

    /** True when nothing is left at the path. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete() || !file.exists();
    }
}
