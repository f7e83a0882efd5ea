/*
 * Turns a WebView download request into an ACTION_VIEW intent for its URL, so another app performs
 * the download, and shows a toast either way. Only the URL argument is used.
 */
package com.dratetia.support.clwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

class ExternalDownloadListener implements DownloadListener {

    private Context context;

    public ExternalDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        Uri uri = Uri.parse(s);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Checking for a handler first avoids ActivityNotFoundException when no app can open the
        // URL.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "你的浏览器不支持下载", Toast.LENGTH_SHORT).show();
        }
    }

}
