/*
 * Holds shared helpers for the package: the two separators used to build and split strings
 * exchanged with Unity, the UnityObj base for values that render themselves in that format, a
 * file-existence check, and a flat copy of one assets folder to a directory on disk.
 */
package com.pelrenex.unitygltf;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnityGltf {
     /**
      * Separates the top-level arguments of one message, such as an id and a value.
      */
     static final String PARAM_SEPARATOR = "^";

    // 例如 0#20#2
     static final String PARAM_INNER_SEPARATOR = "#";

    /**
     * Returns true only if every path exists and stops at the first missing one; with no arguments
     * it returns true.
     */
    public static boolean isFilesExist(String ... paths){
        for (String path : paths) {
            if (!new File(path).exists()){
                return false;
            }
        }
        return true;
    }

    abstract static  class UnityObj{
        abstract String toParameter();
    }


    static String[] split(String unityString,String separator){
        // String.split takes a regex, in which ^ is an anchor, so the separator is first replaced
        // by a literal placeholder that holds no regex metacharacters.
        String newSeparator = "参数分割";
        unityString = unityString.replace(separator, newSeparator);
        return unityString.split(newSeparator);
    }

    public static void copyAssets(Context context, String srcPath, String desPath) throws IOException {
        // Copies only the direct entries of srcPath. An entry that cannot be opened raises
        // IOException, which is printed, and the loop moves on. With srcPath models and desPath
        // /data/x, entry a.glb is read from models/a.glb and written to /data/x/a.glb.
        String[] fileNames = context.getAssets().list(srcPath);
        if (fileNames == null) {
            Log.i("UnityGltf", "copyAssets,assetsDir hasn't file to copy");
            return;
        }
        for (String fileName : fileNames) {
            String dstPath = desPath + File.separator + fileName;
            String filePath = fileName;
            // An empty srcPath is the assets root, whose entries are opened by bare name.
            if (!"".equals(srcPath)) {
                filePath = srcPath + File.separator + fileName;
            }

            try (InputStream is = context.getAssets().open(filePath)) {

                File file = new File(dstPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                OutputStream os = new FileOutputStream(file);
                copyAndClose(is, os);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Both streams are closed even if copy throws.
     */
    private static void copyAndClose(InputStream is, OutputStream os) throws IOException {
        try {
            copy(is, os);
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int c = in.read(buffer);
            if (c == -1) {
                break;
            }
            out.write(buffer, 0, c);
        }
    }

}
