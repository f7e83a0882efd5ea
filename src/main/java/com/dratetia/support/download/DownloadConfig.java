/*
 * Singleton holding the download folder. init points it at a download subfolder of the app's
 * external cache, or of the internal cache when there is none. getDownloadDir fills in a
 * temporary-folder default and creates the folder on each read.
 */
package com.dratetia.support.download;

import android.content.Context;

import java.io.File;

/**
 * Where downloads are saved: the app's cache folder once init has run, else the JVM's temporary
 * folder.
 */
public class DownloadConfig {

    private static final DownloadConfig INSTANCE = new DownloadConfig();

    private File downloadDir;

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        File base = context.getApplicationContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable.
        if (base == null) {
            base = context.getApplicationContext().getCacheDir();
        }
        setDownloadDir(new File(base, "download"));
    }

    public synchronized void setDownloadDir(File dir) {
        this.downloadDir = dir;
    }

    public synchronized String getDownloadDir() {
        if (downloadDir == null) {
            downloadDir = new File(System.getProperty("java.io.tmpdir"), "dratetia-download");
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir.getAbsolutePath();
    }
}
