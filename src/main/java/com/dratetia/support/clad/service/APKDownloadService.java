/*
 * Starts one download for each start request whose intent carries extra_url. The system
 * DownloadManager saves the file into the app's external Downloads folder and keeps a notification
 * once it is done, while the service stops itself at once. START_NOT_STICKY keeps the system from
 * restarting the service after it is killed.
 */
package com.dratetia.support.clad.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

/**
 * Downloads the app an ad offers (extra_url) through the system download manager, named after the
 * ad's cache key, and stops.
 */
public class APKDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("extra_url");
        String key = intent == null ? null : intent.getStringExtra("extra_ad_cache_key");
        if (url != null) {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                        "ad_" + (key == null ? startId : key) + ".apk");
                manager.enqueue(request);
            }
        }
        // This runs even when nothing was enqueued.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
