package com.dratetia.support.filecache;

import android.content.Context;

import java.io.File;

/**
 * The app's file cache folder (cache/filecache once init has run, else under the JVM's temporary
 * folder), and its clearing.
 */
public class FileCacheManager {

    private static final FileCacheManager INSTANCE = new FileCacheManager();

    private File cacheDir;

    public static FileCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "filecache");
    }

    public synchronized String getCacheDirPath() {
        if (cacheDir == null) {
            cacheDir = new File(System.getProperty("java.io.tmpdir"), "dratetia-filecache");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public File getFile(String name) {
        return new File(getCacheDirPath(), name);
    }

    /** Deletes everything in the cache folder, keeping the folder. */
    public void clearCache() {
        File[] files = new File(getCacheDirPath()).listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        file.delete();
    }
}
