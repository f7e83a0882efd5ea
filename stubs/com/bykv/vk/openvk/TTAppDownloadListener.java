// Stand-in for the Pangle (ByteDance) ad SDK (com.bykv.vk.openvk), which is not served on Maven
// Central: the download progress of an app an ad offers. The stand-in serves no ad, so nothing is
// ever downloaded.
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
