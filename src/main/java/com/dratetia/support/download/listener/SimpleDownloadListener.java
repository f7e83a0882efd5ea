package com.dratetia.support.download.listener;

import com.dratetia.support.downloader.listener.DownloadListener;

/**
 * A DownloadListener for those that answer only some of the events.
 */
public class SimpleDownloadListener extends DownloadListener {
}
