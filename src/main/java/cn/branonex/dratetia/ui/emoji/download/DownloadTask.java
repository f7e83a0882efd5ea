/*
 * Runnable that downloads one emoji pack zip into the pack root directory and installs it;
 * EmojiDownloadManager submits it to its single-thread executor. Progress goes to the
 * DownloadProgressListener as a percentage from 0 to 100. On success, the file becomes
 * packageName.zip and is extracted into the pack directory, replacing any old copy. A version file
 * holding the URL is then written, the zip is deleted, and a local broadcast announces the update.
 * Each success, failure or caught exception ends with manager.cancel(packageName), which drops
 * this task from the manager. Toasts and the broadcast are posted through a Handler.
 */
package cn.branonex.dratetia.ui.emoji.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.ui.emoji.storage.EmojiPackStorage;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.ZipUtils;

import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.support.downloader.DownloadException;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

public class DownloadTask implements Runnable {
    /**
     * The Handler binds to the Looper of the thread that constructs the task, so the task must be
     * created on the main thread for the toasts and broadcast posted here to run there.
     */
    private Handler handler = new Handler();

    private Context context;
    private String packageName;
    private String url;

    private int progress;
    private EmojiDownloadManager manager;
    private EmojiDownloadManager.DownloadProgressListener listener;

    public DownloadTask(Context context, String packageName, String url, EmojiDownloadManager manager, EmojiDownloadManager.DownloadProgressListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.url = url;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Nothing is downloaded for an empty URL.
            if (TextUtils.isEmpty(url))
                return;
            DownloadInfo info = new DownloadInfo(url, EmojiPackStorage.getPackRootDir(context).getAbsolutePath());
            DownloadManager.getInstance().start(info, new DownloadListener() {
                @Override
                public void onProgress(DownloadInfo info, long now, long total) {
                    // Each callback acts only when its DownloadInfo carries this task's url.
                    if (TextUtils.equals(url, info.getUrl())) {
                        // Computes the percentage from byte counts: now 512 of total 2048 gives
                        // 25. The float division keeps the fraction from truncating to 0 before it
                        // is multiplied by 100.
                        int progress = (int) (now / (float) total * 100);
                        DownloadTask.this.progress = progress;
                        listener.onProgress(url, progress);
                    }
                }

                @Override
                public void onSuccess(DownloadInfo info, File file) {
                    if (TextUtils.equals(url, info.getUrl())) {
                        // Moves the download to packageName.zip in the pack root before
                        // extraction.
                        file.renameTo(new File(EmojiPackStorage.getPackRootDir(context), packageName + ".zip"));
                        try {
                            File zipFile = EmojiPackStorage.getPackZipFile(context, packageName);
                            File unzipDir = EmojiPackStorage.getPackDir(context, packageName);
                            // Deletes an existing pack directory first, so files from an earlier
                            // install do not survive the unzip.
                            if (unzipDir.exists() && unzipDir.isDirectory()) {
                                ResponseUtils.deleteDir(unzipDir);
                            }
                            ZipUtils.unzip(zipFile, unzipDir);
                            // The version file records the source URL and is overwritten on each
                            // install.
                            File versionFile = new File(unzipDir, "version");
                            if (!versionFile.exists()) {
                                versionFile.createNewFile();
                            }
                            ResponseUtils.writeString(versionFile, url);
                            zipFile.delete();

                            // Posted to the handler's thread; receivers of action_emoji_updated
                            // learn that a pack changed.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LocalBroadcastManager.getInstance(context)
                                            .sendBroadcast(new Intent("action_emoji_updated"));
                                }
                            });

                        } catch (Exception e) {
                            Logger.error(e);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(context, "下载失败");
                                }
                            });
                        } finally {
                            // Runs after either success or an exception, removing this task from
                            // the manager's map.
                            manager.cancel(packageName);
                        }
                    }
                }

                @Override
                public void onFailure(DownloadInfo info, DownloadException e) {
                    if (TextUtils.equals(url, info.getUrl())) {
                        Logger.error(e);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(context, "下载失败");
                            }
                        });
                        // A failed download also removes the task, after the failure toast is
                        // posted.
                        manager.cancel(packageName);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the download drops the task as well.
            manager.cancel(packageName);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Replaces the progress listener; the field is read on every progress callback.
     */
    public void setListener(EmojiDownloadManager.DownloadProgressListener listener) {
        this.listener = listener;
    }
}
