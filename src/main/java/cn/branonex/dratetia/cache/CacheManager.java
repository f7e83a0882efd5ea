/*
 * Chooses, creates and clears the app's on-disk cache locations, and resets session state on
 * logout. Cache paths are resolved against a base directory that prefers the app folder on mounted
 * external storage and falls back to the internal cache directory. The message, voice and
 * temp-file helpers build subfolders beneath it. clearAllCaches chains logout, push unbinding,
 * service shutdown, directory deletion and resets of AppInitializer fields and of the contact and
 * blacklist tables. getCacheSize adds up the image, message and file caches.
 */
package cn.branonex.dratetia.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import cn.branonex.dratetia.api.PushApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.PushHelper;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.chatdb.ContactsDao;
import cn.branonex.dratetia.chatdb.MessageDbHelper;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.bumptech.glide.Glide;
import com.client.http.cache.CacheResult;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.filecache.FileCacheManager;

import g.b.a.i;

import java.io.File;
import java.io.IOException;

public class CacheManager {

    public static File createTempFile(final Context context) {
        // The file is named by the current millisecond, so two calls in the same millisecond
        // return the same file; the file itself is not created.
        return new File(StorageUtils.getTmpDir(context), System.currentTimeMillis() + ".tmp");
    }

    public static void clearAllCaches(Context context) {

        UserPrefs.logout(context);
        MessageDbHelper.release();

        ScreenUtils.reset(context);

        //推送解绑
        String jPushId = PushHelper.getDeviceToken2(context);
        PushApi pushApi = DataFactory.create(PushApi.class);
        pushApi.unbindDevice(jPushId).enqueue(null);

        //停止服务
        Intent intent = new Intent(context, ImService.class);
        context.stopService(intent);

        clearCacheDirs(context);

        //清空缓存
        AppInitializer.initFlagA = 0;
        // Zeroes the AppInitializer flags and times and empties its string cache and send manager,
        // so nothing from the previous session stays in memory.
        AppInitializer.stringCache.clear();
        AppInitializer.getSendManager().clear();
        AppInitializer.timeD = 0;
        AppInitializer.timeB = 0;
        AppInitializer.timeA = 0;
        AppInitializer.initFlagB = 0;
        new ContactsDao(context).clearAll();
        new BlackListDao(context).clearAll();
    }

    public static void clearCacheDirs(Context context) {
        // External storage is used only when its state is MEDIA_MOUNTED; getExternalCacheDir may
        // still return null if the folder cannot be created.
        File externalCacheDir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? getExternalCacheDir(context) : null;
        // Delete cache directory
        if (externalCacheDir != null) {
            StorageUtils.deleteRecursively(new File(externalCacheDir, "cheluntemp"));
        }

        // Falls back to context.getCacheDir() when no external directory was obtained, so
        // cheluntemp is cleared from whichever base getCacheBaseDir would pick.
        if ((externalCacheDir = externalCacheDir == null ? context.getCacheDir() : externalCacheDir) != null) {
            StorageUtils.deleteRecursively(new File(externalCacheDir, "cheluntemp"));
        }

        File tmpDir = StorageUtils.getTmpDir(context);
        // Removes the directory that createTempFile writes into, when it exists.
        if (tmpDir.exists() && tmpDir.isDirectory()) {
            StorageUtils.deleteRecursively(tmpDir);
        }
    }

    /**
     * 获取第一个非null的缓存目录，优先挂载的目录
     */
    private static File getCacheBaseDir(Context context) {
        File externalCacheDir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? getExternalCacheDir(context) : null;
        // Example: with storage mounted and the external folder created, this is
        // <external>/Android/data/<package>/cache; if storage is unmounted or mkdirs fails, it is
        // context.getCacheDir().
        return (externalCacheDir = externalCacheDir == null ? context.getCacheDir() : externalCacheDir);
    }

    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w("CacheDir", "Unable to create external cache directory");
                // Null tells callers to fall back to internal storage.
                return null;
            }
            try {
                // An empty .cache marker file is placed in a newly created folder; failing to
                // create it is only logged, and the folder is still returned.
                new File(appCacheDir, ".cache").createNewFile();
            } catch (IOException e) {
                Log.i("CacheDir", "Can't create \".cache\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    /**
     * 获取接受到的消息保存路径
     */
    private static File getMessageDir(Context context) {
        File cacheDir = getCacheBaseDir(context);
        cacheDir = new File(cacheDir, "message");
        // If the message subfolder does not exist and cannot be made, the base cache directory
        // itself is returned, and clearActivityCache then deletes that path recursively.
        return ((cacheDir.exists() || cacheDir.mkdir()) ? cacheDir : cacheDir.getParentFile());

    }

    /**
     * 获取语音文件路径
     */
    public static File getVoiceDir(Context context) {
        File cacheDir = getCacheBaseDir(context);
        cacheDir = new File(cacheDir, "voice");
        return ((cacheDir.exists() || cacheDir.mkdir()) ? cacheDir : cacheDir.getParentFile());
    }

    /**
     * 获取语音文件路径
     */
    public static String getVoiceFilePath(Context context) {
        // The file name is the current time in milliseconds with no extension, inside the voice
        // folder or its fallback.
        return getVoiceDir(context).getAbsolutePath() + File.separator + System.currentTimeMillis();
    }

    /**
     * 创建临时文件
     *
     * @param suffix  后缀名
     */
    public static File createTempFileWithSuffix(Context context, String suffix) {
        File cacheDir = getCacheBaseDir(context);
        if (cacheDir == null) {
            return null;
        }
        cacheDir = new File(cacheDir, "cheluntemp");

        // A plain file occupying the cheluntemp name also triggers mkdir, which then fails and
        // yields null; mkdir also needs the base folder to exist.
        if (!cacheDir.exists() || cacheDir.isFile()) {
            if (!cacheDir.mkdir()) {
                return null;
            }
        }

        // Example: suffix jpg at time 123456 gives cheluntemp/123456.jpg.
        return new File(cacheDir, System.currentTimeMillis() + "." + suffix);
    }

    /**
     * 清理指定Activity产生的缓存
     */
    public static void clearActivityCache(Activity activity) {
        i.a(activity).a();
        FileCacheManager.getInstance().clearCache();
        StorageUtils.deleteRecursively(getMessageDir(activity));
    }

    private static long getFileSize(File __f) {
        if (__f.isDirectory()) {
            File[] files = __f.listFiles();
            long size = 0;

            // A null listing, such as from an unreadable directory, adds nothing; nested folders
            // are summed recursively.
            for (int i = 0; files != null && i < files.length; i++) {
                size += getFileSize(files[i]);
            }
            return size;
        }
        return __f.length();
    }

    /**
     * Checks that the external media is available
     *
     * @param mustBeWriteable check if the media must be writable
     * @return boolean
     */
    public static boolean isExternalStorageAvailable(boolean mustBeWriteable) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (!mustBeWriteable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Read-only media counts as available only when writing is not required.
            return true;
        }

        return false;
    }

    /**
     * 获取指定Activity生产的缓存大小
     */
    public static long getCacheSize(Activity activity) {
        long totalSize = 0;
        if (null == activity) {
            return 0;
        }
        File glideDir = null;
        File fileCacheDir = activity.getCacheDir();
        if (fileCacheDir != null) {
            // The Glide photo cache is measured only when the activity has an internal cache
            // directory.
            glideDir = Glide.getPhotoCacheDir(activity);
            // 图片缓存目录
            if (glideDir != null) {
                totalSize += getFileSize(glideDir);
            }
        }

        // 接收到的消息目录
        File messageDir = getMessageDir(activity);
        // Folders whose parent is the Glide directory are skipped, because that directory's
        // recursive total already contains them.
        if (messageDir != null && messageDir.getParentFile().compareTo(glideDir) != 0) {
            totalSize += getFileSize(messageDir);
        }

        fileCacheDir = new File(FileCacheManager.getInstance().getCacheDirPath());
        if (fileCacheDir.exists() && fileCacheDir.isDirectory()) {
            if (fileCacheDir.getParentFile().compareTo(glideDir) != 0) {
                totalSize += getFileSize(fileCacheDir);
            }
        }

        return totalSize;
    }



    /** The cached answer stored under the key, of any age. */
    public static <T> CacheResult<T> getCache(Class<T> type, String cacheKey) {
        return cn.branonex.dratetia.api.DataCache.getCache(type, cacheKey, 0L);
    }
}
