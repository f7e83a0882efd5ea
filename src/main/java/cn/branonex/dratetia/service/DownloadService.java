/*
 * Downloads files in the background, one task per URL, and reports progress in a notification.
 * onStartCommand either queues a DownloadTask on AsyncTask's thread pool, refusing a URL already
 * in pendingUrls, or handles a cancel intent, which the notification itself carries. Each task
 * hands its URL to DownloadManager and updates the notification from the listener. On success it
 * builds an ACTION_VIEW intent with the package-archive type, opening it at once only when
 * isZipFile accepts the file. Finished tasks remove their URL from pendingUrls, and the service
 * stops once the set is empty.
 */
package cn.branonex.dratetia.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.FileUriHelper;

import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.compat.notification.channel.ChannelHelper;
import com.dratetia.support.downloader.DownloadError;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Executor;

public class DownloadService extends Service {

    private NotificationManager notificationManager;
    private int notificationId;
    private Context context;
    /**
     * Latest URL started; it is used as the cancel target when a cancel intent carries no URL.
     */
    private String currentUrl;
    /**
     * URLs with a started task. Vector synchronizes each call, and the set is touched from
     * onStartCommand and from the download listener.
     */
    private Vector<String> pendingUrls = new Vector<>();

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkUtils.init(this);
        if (intent != null) {
            boolean isCancel = intent.getBooleanExtra("extra_cancel", false);
            String url = intent.getStringExtra("extra_url");
            String title = intent.getStringExtra("extra_title");

            // A start request needs cancel false and a non-empty URL. Notification ids come from
            // url.hashCode, so the same URL maps to the same notification.
            if (!isCancel && !TextUtils.isEmpty(url)) {
                currentUrl = url;
                notificationId = url.hashCode();
                // A URL already pending only shows a toast, so a repeated request does not start a
                // second download.
                if (pendingUrls.contains(url)) {
                    Toast.makeText(this, R.string.download_in_progress, Toast.LENGTH_LONG).show();
                    return super.onStartCommand(intent, flags, startId);
                }

                pendingUrls.add(url);
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                executor.execute(new DownloadTask().setUrlAndTitle(url, title));
            }

            // The cancel branch uses the intent's URL or, if it has none, currentUrl. It cancels
            // the download, drops the URL from pendingUrls and removes its notification.
            String cancelUrl = TextUtils.isEmpty(url) ? currentUrl : url;
            if (isCancel && !TextUtils.isEmpty(cancelUrl)) {
                DownloadManager.getInstance().cancel(cancelUrl);
                pendingUrls.remove(cancelUrl);
                notificationManager.cancel(cancelUrl.hashCode());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private static byte[] zipLocalSignature = new byte[]{0x50, 0x4B, 0x03, 0x04};
    private static byte[] zipEndSignature = new byte[]{0x50, 0x4B, 0x05, 0x06};

    /**
     * 通过文件头判断是否为 ZIP 格式
     */
    public static boolean isZipFile(File file) {
        // Reads the first four bytes and matches them against zipLocalSignature or
        // zipEndSignature. Null, a directory, a read that returns fewer than four bytes, or an
        // IOException gives false.
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return false;
        }

        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] headerBytes = new byte[4];
            boolean readResult = inputStream.read(headerBytes, 0, 4) == 4;
            return readResult
                    && (Arrays.equals(zipLocalSignature, headerBytes)
                    || Arrays.equals(zipEndSignature, headerBytes));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private class DownloadTask implements Runnable {

        private String url;
        private String title;
        /**
         * Last percentage pushed to the notification. Starting at -1, progress 0 and 1 are skipped
         * and the first update goes out at 2.
         */
        private int lastProgress = -1;
        /**
         * Per-task id from url.hashCode, used both for the notification and as the cancel
         * PendingIntent's request code.
         */
        private int notificationId;

        @Override
        public void run() {
            // One builder is reused for every update, so later changes keep earlier settings such
            // as the icons and title.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelHelper.getChannelId(context));
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.ic_notify_logo)
                    .setTicker(getString(R.string.download_in_background))
                    .setContentTitle(getString(R.string.download_beginning) + "(点击取消)");
            if (!TextUtils.isEmpty(title)) {
                builder.setContentText(title);
            }

            // Tapping the ongoing notification sends this intent to onStartCommand's cancel branch
            // for this URL. FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same
            // request code.
            Intent cancelIntent = new Intent(context, DownloadService.class);
            cancelIntent.putExtra("extra_cancel", true);
            cancelIntent.putExtra("extra_url", url);

            builder
                    .setContentIntent(PendingIntent.getService(context, notificationId, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT));

            // The bar stays indeterminate until the first progress report.
            builder.setProgress(100, 0, true);
            notificationManager.notify(notificationId, builder.build());

            DownloadManager.getInstance().start(url, new DownloadListener() {
                @Override
                public void onProgress(DownloadInfo downloadInfo, long fully, long total) {
                    // A total of 0 is treated as 1 so the division cannot fail.
                    if (total == 0) {
                        total = 1;
                    }
                    // For example, 350 of 1000 bytes gives 35. With lastProgress at 32, the jump
                    // of 3 exceeds 2, so the notification updates and 35 is recorded. A value of
                    // 100 or more always updates.
                    long progress = (fully * 100 / total);
                    builder.setProgress(100, (int) progress, false);
                    if ((progress - lastProgress) > 2 || progress >= 100) {
                        notificationManager.notify(notificationId, builder.build());
                        lastProgress = (int) progress;
                    }
                }

                @Override
                public void onSuccess(DownloadInfo downloadInfo, File saveFile) {
                    // FileUriHelper is given this intent with the saved file and the
                    // package-archive type. The same intent is reused below for the completion
                    // notification.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FileUriHelper.INSTANCE.openFileIntent(context, saveFile, intent, "application/vnd.android.package-archive", false);
                    intent.putExtra("return-data", false);
                    // APK 即 ZIP 格式，文件头校验通过才自动打开安装
                    if (isZipFile(saveFile)) {
                        // It also needs an activity that can handle the intent; otherwise only the
                        // notification offers it.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }

                    // Tapping the finished notification fires the same view intent, whether or not
                    // it was opened automatically.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setProgress(100, 100, false);
                    builder.setContentText("下载完成");
                    builder.setOngoing(false);
                    builder.setContentIntent(pendingIntent);
                    notificationManager.notify(notificationId, builder.build());

                    // Removing the URL before the empty check stops the service only when no other
                    // download is pending.
                    pendingUrls.remove(url);
                    if (pendingUrls.isEmpty()) {
                        stopSelf();
                    }
                }

                @Override
                public void onFailure(DownloadInfo info, DownloadError error) {
                    // The failed notification becomes dismissible and auto-cancels on tap; its
                    // content intent is still the cancel intent set at start.
                    builder.setContentTitle("下载失败, 请重试");
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setProgress(100, 0, true);
                    notificationManager.notify(notificationId, builder.build());

                    pendingUrls.remove(url);
                    if (pendingUrls.isEmpty()) {
                        stopSelf();
                    }
                }
            });
        }

        /**
         * Returns this so setup chains into the execute call; url must be non-null because
         * hashCode is called on it.
         */
        public Runnable setUrlAndTitle(String url, String title) {
            this.url = url;
            this.title = title;
            this.notificationId = url.hashCode();
            return this;
        }
    }

}
