/*
 * Moves bytes between streams and files in 8 KB chunks, and builds text reading, file writing,
 * copying and recursive deletion on that. Each method that opens a stream closes it through
 * closeQuietly in a finally block. Streams passed in by the caller are never closed here.
 */
package com.dratetia.support.clutils.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading, writing, copying and deleting streams and files.
 */
public class ResponseUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close, runtime ones included, is swallowed, so this never
                // throws.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        // Each pass writes what one read returned, at most 8192 bytes. For example, 20000 bytes
        // arriving in full chunks are written as 8192, 8192 and 3616, and total is a long so
        // counts past Integer.MAX_VALUE hold.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    public static String readString(InputStream input, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(input, out);
        // An unknown charset name throws UnsupportedEncodingException, an IOException, only after
        // the whole stream has been read.
        return out.toString(charset);
    }

    public static String readString(InputStream input) throws IOException {
        return readString(input, "utf-8");
    }

    public static String readString(File file, String charset) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            return readString(input, charset);
        } finally {
            closeQuietly(input);
        }
    }

    public static void writeString(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file, false);
        try {
            // A null text writes an empty file. Unlike writeToFile, missing parent folders are not
            // created here, so opening the stream fails with FileNotFoundException.
            out.write((text == null ? "" : text).getBytes("utf-8"));
        } finally {
            closeQuietly(out);
        }
    }

    /** Writes the whole stream to the file, replacing what it held; the stream stays open. */
    public static void writeToFile(File file, InputStream input) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, false);
        try {
            copy(input, out);
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream input = new FileInputStream(source);
        try {
            // writeToFile leaves the stream open, so this method owns closing input.
            writeToFile(target, input);
        } finally {
            closeQuietly(input);
        }
    }

    /** Copies the folder's files and sub-folders into target, which is made when missing. */
    public static void copyDirectory(File source, File target) throws IOException {
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot make " + target);
        }
        File[] children = source.listFiles();
        // listFiles gives null when source is not a folder or cannot be read; target has already
        // been made by this point.
        if (children == null) {
            return;
        }
        for (File child : children) {
            File to = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, to);
            } else {
                // Files in target with the same name are overwritten, and other files there are
                // left untouched.
                copyFile(child, to);
            }
        }
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete removes only empty folders. Their
                    // results are ignored, and the final delete returns false if any child
                    // remained.
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }
}
