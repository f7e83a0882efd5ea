/*
 * Singleton that forwards listener registration and download requests straight to the downloader
 * package's DownloadManager instance. Listeners added here therefore hear every download that
 * manager runs, not only those started through this class.
 */
package com.dratetia.support.download;

import com.dratetia.support.downloader.listener.DownloadListener;

/**
 * The chat screens' door to the downloader: listeners added here hear every download.
 */
public class DownloadCenter {

    private static final DownloadCenter INSTANCE = new DownloadCenter();

    public static DownloadCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        // The manager ignores a null listener and one that is already registered.
        com.dratetia.support.downloader.DownloadManager.getInstance().addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        com.dratetia.support.downloader.DownloadManager.getInstance().removeListener(listener);
    }

    public void download(String url) {
        com.dratetia.support.downloader.DownloadManager.getInstance().download(url);
    }
}
