/*
 * Saves images into the photo directory, either by handing a URL to DownloadService or by writing
 * the file directly. saveImage decodes base64 data URLs on the calling thread. Other URLs get a
 * connection here and are read on a new thread. After writing a file named by the current time in
 * milliseconds plus .jpg, it registers the file through ScreenUtils.scanFile and shows a toast
 * naming the directory.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import cn.branonex.dratetia.service.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * @Description 下载图片并保存到本地
 */
public class ImageDownloader {

    public static void startDownloadService(Context context, String imageUrl, String title) {
        // A null context or an empty URL starts nothing. The title is passed on as given, even
        // when null.
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra_url", imageUrl);
        intent.putExtra("extra_title", title);
        context.startService(intent);
    }

    /**
     * @Description 保存图片到相册，并通知相册更新
     */
    public static void saveImage(final Context context, String url, final WeakReference<Handler> handlerRef) {
        // A data URL is handled inline only if it contains a comma, and a data URL without one
        // falls to the network branch. The URL must split into exactly two parts whose header
        // mentions base64; otherwise nothing is saved and no toast appears.
        if (URLUtil.isDataUrl(url) && url.contains(",")) {
            try {
                String[] arrUrl = url.split(",");
                if (arrUrl.length == 2 && arrUrl[0].contains("base64")) {
                    byte[] bytes = Base64.decode(arrUrl[1], Base64.DEFAULT);

                    // 创建保存目录
                    File photoDir = StorageUtils.getPhotoDir();
                    InputStream is = new ByteArrayInputStream(bytes);
                    File file = new File(photoDir, System.currentTimeMillis() + ".jpg");
                    ResponseUtils.writeToFile(file, is);
                    ResponseUtils.closeQuietly(is);
                    // 通知系统相册更新
                    ScreenUtils.scanFile(context, Uri.fromFile(file));
                    Toast.makeText(context, "图片已保存至" + photoDir.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any failure while decoding or writing, including malformed base64, shows the
                // unsupported-download toast.
                Toast.makeText(context, "暂不支持下载", Toast.LENGTH_LONG).show();
            }
        } else {
            URLConnection connection;
            try {
                // openConnection only parses the URL and prepares the connection, so a malformed
                // URL fails here with a toast. The 30,000 ms read timeout is set before the body
                // is read.
                connection = new URL(url).openConnection();
                connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(30));
            } catch (Exception e) {
                Toast.makeText(context, "暂不支持下载", Toast.LENGTH_LONG).show();
                return;
            }
            // 执行保存
            new Thread() {
                @Override
                public void run() {
                    try {
                        // 创建保存目录
                        File photoDir = StorageUtils.getPhotoDir();
                        // getInputStream makes the actual request, on this background thread, so
                        // the caller is not blocked.
                        InputStream is = connection.getInputStream();
                        File file = new File(photoDir, System.currentTimeMillis() + ".jpg");
                        ResponseUtils.writeToFile(file, is);
                        ResponseUtils.closeQuietly(is);
                        ScreenUtils.scanFile(context, Uri.fromFile(file));
                        String msg = "图片已保存至" + photoDir.getAbsolutePath();
                        // Toasts are posted through the caller's handler only while it is still
                        // reachable. If it has been collected, the file is still saved but nothing
                        // is shown.
                        Handler handler = handlerRef.get();
                        if (handler != null) {
                            handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_LONG).show());
                        }
                    } catch (Exception e) {
                        Handler handler = handlerRef.get();
                        if (handler != null) {
                            handler.post(() -> Toast.makeText(context, "", Toast.LENGTH_LONG).show());
                        }
                    }
                }
            }.start();
        }
    }
}
