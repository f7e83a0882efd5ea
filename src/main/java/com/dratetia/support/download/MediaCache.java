package com.dratetia.support.download;

import java.io.File;

/**
 * Chat media (voice, pictures) kept in the download folder: a cached file, or a download that
 * fills it.
 */
public class MediaCache {

    private static final MediaCache INSTANCE = new MediaCache();

    public static MediaCache getInstance() {
        return INSTANCE;
    }

    /** The file of a finished download of url, or null. */
    public File getCachedFile(String url) {
        return com.dratetia.support.downloader.DownloadManager.getInstance().getCachedFile(url);
    }

    public void download(String url) {
        com.dratetia.support.downloader.DownloadManager.getInstance().download(url);
    }
}
