package com.dratetia.support.downloader.status;

/**
 * Where a download stands.
 */
public enum DownloadStatus {
    NONE, WAITING, RUNNING, PAUSED, COMPLETED, FAILED
}
