package com.dratetia.support.download;

/**
 * The download folder as the send screens ask for it (see DownloadConfig).
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public String getDownloadDir() {
        return DownloadConfig.getInstance().getDownloadDir();
    }
}
