/*
 * Mutable record of one download, filled in by the downloader: the file name before the task
 * starts, the byte counts while data arrives.
 */
package com.dratetia.support.download.entity;

import java.io.File;

/**
 * One download: where from, into which folder, and how far it got.
 */
public class DownloadInfo {

    private final String url;
    private final String dirPath;
    private String fileName;
    private long loaded;
    private long total;

    public DownloadInfo(String url, String dirPath) {
        this.url = url;
        this.dirPath = dirPath;
    }

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Needs fileName set first; DownloadManager.start names it from the URL's hash when it is
     * null.
     */
    public File getFile() {
        return new File(dirPath, fileName);
    }

    public long getLoaded() {
        return loaded;
    }

    public void setLoaded(long loaded) {
        this.loaded = loaded;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Holds the body's content length, which is -1 when the server sends none.
     */
    public void setTotal(long total) {
        this.total = total;
    }
}
