/*
 * Reads a prepared fetch connection off the main thread, escapes the body and posts the result
 * back through FetchResultPoster; on any failure the result is -1 with no body.
 */
package com.dratetia.support.clwebview;

import android.webkit.WebView;

import com.dratetia.support.clutils.utils.ResponseUtils;

import java.net.URLConnection;

class FetchThread extends Thread {

    final CLWebViewClient client;
    final URLConnection connection;
    final JsResult callback;
    final WebView view;

    FetchThread(CLWebViewClient client, URLConnection connection, JsResult callback, WebView view) {
        this.client = client;
        this.connection = connection;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            String body = ResponseUtils.readString(connection.getInputStream());

            // A backslash followed by any character other than u, t, r or n gets two more
            // backslashes in front, so a backslash and x become three backslashes and x.
            body = body.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
            // Next, each double quote not already preceded by a backslash gets one.
            body = body.replaceAll("(?<!\\\\)(\")", "\\\\\"");
            // Raw CR and LF become the two-character sequences backslash-r and backslash-n.
            body = body.replace("\r", "\\r").replace("\n", "\\n");

            callback.putString("body", body);
            view.post(new FetchResultPoster(this));
        } catch (Exception e) {
            callback.setResult(-1);
            view.post(new FetchResultPoster(this));
        }

    }
}
