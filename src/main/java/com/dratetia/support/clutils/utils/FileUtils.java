/*
 * Finds or creates the app's storage, cache and picture folders, preferring the external ones and
 * falling back to internal ones, and writes or deletes files. Writing and deleting lean on
 * ResponseUtils for closing streams and for recursive deletion.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders, and writing and deleting files.
 */
public class FileUtils {

    /** The app's own external folder, or its internal files folder when there is none. */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The result of mkdirs is not checked, so the folder returned may still be missing if it
        // could not be made.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where saved pictures go. */
    public static File getImageSaveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Writes the bytes to the file, replacing it. */
    public static void writeFile(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        // A path with no parent, such as a bare file name, skips folder creation.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Passing false opens the file for overwrite, so a longer old file is cut down to the new
        // bytes' length.
        FileOutputStream out = new FileOutputStream(file, false);
        try {
            out.write(bytes);
        } finally {
            // This runs even when write throws, and closeQuietly drops any error from close
            // itself.
            ResponseUtils.closeQuietly(out);
        }
    }

    public static void writeFile(String path, byte[] bytes) throws IOException {
        writeFile(new File(path), bytes);
    }

    public static boolean deleteFile(String path) {
        // A null path gives false here, while deleteFile((File) null) gives true because
        // ResponseUtils.delete treats a missing file as already deleted.
        return path != null && ResponseUtils.delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return ResponseUtils.delete(file);
    }
}
