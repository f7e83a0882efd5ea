package com.dratetia.support.downloader.listener;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadError;
import com.dratetia.support.downloader.DownloadException;

import java.io.File;

/**
 * Hears a download's events, on the main thread. A finished download reaches onComplete, which
 * hands on to onSuccess; a failed one reaches onError, which hands on to onFailure; so a listener
 * answers under whichever name it chose.
 */
public abstract class DownloadListener {

    public void onStart(DownloadInfo info) {
    }

    public void onProgress(DownloadInfo info, long loaded, long total) {
    }

    public void onPause(DownloadInfo info) {
    }

    public void onComplete(DownloadInfo info, File file) {
        onSuccess(info, file);
    }

    public void onSuccess(DownloadInfo info, File file) {
    }

    public void onError(DownloadInfo info, DownloadError error) {
        onFailure(info, error);
    }

    public void onFailure(DownloadInfo info, DownloadError error) {
        onFailure(info, (DownloadException) error);
    }

    public void onFailure(DownloadInfo info, DownloadException e) {
    }
}
