/*
 * Downloads a picture from a prepared connection into the web cache directory, adds it to the
 * media store and asks the media scanner to index it, all off the main thread. Success posts
 * SaveSuccessPoster and any exception posts SaveFailPoster, both run on the view's thread.
 */
package com.dratetia.support.clwebview;

import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;

class SavePictureThread extends Thread {

    final CLWebViewClient client;
    final URLConnection connection;
    final WebView view;
    final JsResult callback;

    SavePictureThread(CLWebViewClient client, URLConnection connection
                      , final WebView view, final JsResult callback) {
        this.client = client;
        this.connection = connection;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            File cacheDir = WebUtils.getCacheDir(client.context);

            InputStream is = connection.getInputStream();
            // Named by the current time in milliseconds with a .jpg suffix, whatever the content
            // type.
            File picFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");

            try {
                ResponseUtils.writeToFile(picFile, is);
            } finally {
                // The stream is closed even when writing fails, and the failure still reaches the
                // outer catch.
                ResponseUtils.closeQuietly(is);
            }

            MediaStore.Images.Media.insertImage(client.context.getContentResolver()
                    , picFile.getAbsolutePath(), picFile.getName(), null);
            ScreenUtils.notifyMediaScanner(client.context, Uri.fromFile(picFile));
            view.post(new SaveSuccessPoster(this));
        } catch (Exception e) {
            view.post(new SaveFailPoster(this));
        }
    }
}
