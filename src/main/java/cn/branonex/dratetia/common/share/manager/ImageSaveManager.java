package cn.branonex.dratetia.common.share.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadError;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSaveManager extends ShareManager {

    private Context context;

    public ImageSaveManager(Context context) {
        this.context = context;
    }


    /**
     * Used only for downloaded images: returns an existing Photo folder at the external storage
     * root, otherwise an existing DCIM folder, otherwise Photo after a mkdir attempt.
     */
    private File getSaveDirectory() {
        // 优先使用外部存储根目录下的Photo文件夹
        File saveFolder;
        File storage = Environment.getExternalStorageDirectory();
        saveFolder = new File(storage, "Photo");
        if (saveFolder.exists() && saveFolder.isDirectory()){
            return saveFolder;
        }

        // 如果没有Photo, 就查看是否有DCIM文件夹，DCIM是保存相机拍摄文件的文件夹
        File dcim = new File(storage, "DCIM");
        if (dcim.exists() && dcim.isDirectory()) {
            return dcim;
        }

        // 如果都没有就新建一个Photo文件夹
        if (!(saveFolder.exists() && saveFolder.isDirectory())){
            saveFolder.mkdir();
        }
        return saveFolder;
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        // A null info or an empty title ends the call without a toast or a tracking event.
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getTitle())) {
            return;
        }
        EventTracker.logEventWithValueDebug(context, "017_share_channel", "下载原图");

        try {
            final String uri = shareInfo.getTitle();

            // The check is case-insensitive, so a.GIF also takes this route, and GIFs are never
            // downloaded here.
            if (uri.toLowerCase().endsWith(".gif")) {
                File gif = DownloadManager.getInstance().getCachedFile(uri);
                // A null cache entry is read as a download still in progress, so the user is asked
                // to wait and nothing is saved.
                if (gif == null) {
                    ToastUtils.showToastAt(context, "请先等待图片下载完成", Toast.LENGTH_SHORT);
                    return;
                }

                File folder = StorageUtils.getPhotoDir();
                // The name is the time value plus an extension; a value of 1234 gives 1234.gif.
                File out = new File(folder, System.currentTimeMillis() + ".gif");

                copyFile(gif, out);

                ToastUtils.showShortToast(context, "图片已成功保存至:" + out.getAbsolutePath());
                ScreenUtils.scanFile(context, Uri.fromFile(out));
                return;
            }

            // The copy happens later, in onSuccess, so share() returns before the save finishes,
            // and errors there are caught by the inner try, not the outer one.
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                DownloadManager.getInstance().download(uri, new DownloadListener() {
                    @Override
                    public void onFailure(DownloadInfo downloadInfo, DownloadError e) {
                        TipToast.showError(context, "图片保存失败", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(DownloadInfo downloadInfo, File file) {
                        // This route uses getSaveDirectory(), while the other routes use
                        // StorageUtils.getPhotoDir(), so saved images can end up in different
                        // folders.
                        File saveFolder = getSaveDirectory();
                        // The name always ends in .jpg, whatever format was downloaded.
                        final File picNewPath = new File(saveFolder,
                                System.currentTimeMillis() + ".jpg");

                        try {
                            ResponseUtils.copyFile(file, picNewPath);
                            TipToast.showSuccess(context,
                                    "图片已成功保存至:" + picNewPath.getAbsolutePath());
                            ScreenUtils.scanFile(context, Uri.fromFile(picNewPath));
                        } catch (Exception ex) {
                            TipToast.showError(context, "图片保存失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            } else if (uri.startsWith("file://")) {
                String dir = uri.replaceAll("file://", "");
                File folder = StorageUtils.getPhotoDir();
                File out = new File(folder, System.currentTimeMillis() + ".jpg");

                copyFile(new File(dir), out);

                ScreenUtils.scanFile(context, Uri.fromFile(out));
                ToastUtils.showToastAt(context, "图片已成功保存至:" + out.getAbsolutePath(), Toast.LENGTH_SHORT);
            } else {
                // Any other string is taken as a plain file path.
                File folder = StorageUtils.getPhotoDir();
                File out = new File(folder, System.currentTimeMillis() + ".jpg");

                copyFile(new File(shareInfo.getTitle()), out);

                ScreenUtils.scanFile(context, Uri.fromFile(out));
                ToastUtils.showToastAt(context, "图片已成功保存至:" + out.getAbsolutePath(), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Toast.makeText(context, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies bytes in 1 KB chunks until read returns -1, writing only the bytes actually read. An
     * existing target is overwritten. A read of 0 would also end the loop, but FileInputStream
     * returns 0 only for an empty buffer, and this buffer is never empty.
     */
    public void copyFile(File source, File out) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(out);

            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }
}
