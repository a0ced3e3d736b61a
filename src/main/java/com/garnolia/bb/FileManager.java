/*
 * Thin file-system helpers over java.io.File for native callers.
 */
package com.garnolia.bb;

import android.util.Log;

import java.io.File;

public class FileManager {

    public static void deleteFile(String path) {
        File file = new File(path);
        if (!file.delete()) {
            //Failed to delete file, only log it.
            Log.i("", "file was not deleted or there was no file to delete");
        }
    }

    public static String[] listFiles(String abs_path) {
        return (new File(abs_path)).list();
    }

    /**
     * Creates the parent directories of a file path, so "/a/b/c.txt" makes "/a/b"; a path with no
     * slash throws, because lastIndexOf gives -1.
     */
    public static void ensureDirsExist(String abs_path) {
        int separatorIndex = abs_path.lastIndexOf("/");
        String dir = abs_path.substring(0, separatorIndex);

        new File(dir).mkdirs();
    }
}
