package com.dratetia.support.downloader;

/**
 * A failed download: the HTTP status (0 when the request itself failed) and the cause.
 */
public class DownloadError extends DownloadException {

    private final int code;

    public DownloadError(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadError(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
