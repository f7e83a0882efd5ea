/*
 * Checked base type for download failures; DownloadError adds the HTTP status code.
 */
package com.dratetia.support.downloader;

/**
 * Why a download failed.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
