/*
 * Loads bitmaps by URL on AsyncTask's shared thread pool and hands them to callbacks on the main
 * thread. Every fetch goes through one OkHttp client with a disk cache: loadCachedBitmap first
 * asks for a cache-only response and falls back to downloadBitmap when the cache cannot answer.
 * preloadImages fills the in-memory LRU cache and records each loaded URL in downloadedUrls, a
 * list shared across calls and guarded by synchronizing on it. loadBitmap reads the memory cache
 * first and only uses the pool on a miss.
 */
package cn.branonex.baojia.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import cn.branonex.baojia.Baojia
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 图片加载Cache
 */
class BitmapCache {
    /**
     * The disk cache sits in the vr_pics folder of the app's external cache directory, capped at
     * 30 * 1024 * 1024 bytes; it is what lets the onlyIfCached request in loadCachedBitmap succeed
     * offline.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .cache(Cache(File(Baojia.getAppConstant().appContext.externalCacheDir, "/vr_pics"), 30 * 1024 * 1024))
            .build()

    /**
     * 内存Cache
     */
    private val memoryCache: LruCache<String, Bitmap>

    class BitmapLruCache(i: Int, maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

        override fun sizeOf(key: String?, value: Bitmap?): Int {
            if(value != null) {
                // Sizes are in kilobytes to match the capacity set in init: a 1080x1920 ARGB_8888
                // bitmap has rowBytes 4320, so 4320 * 1920 / 1024 = 8100; anything under 1 KB
                // counts as 0.
                return (value.rowBytes * value.height / 1024)
            } else {
                return 0
            }
        }
    }

    private val downloadedUrls = mutableListOf<String>()

    init {
        // maxMemory is in bytes, so this is the heap limit in KB; a 256 MB heap gives 262144 / 8 =
        // 32768 KB, room for about four 8100 KB bitmaps.
        val maxSize = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxSize / 8
        memoryCache = BitmapLruCache(cacheSize, cacheSize)
    }

    /**
     * Network-only fetch; an exception, a non-2xx status or a missing body all yield null.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        try {
            val request = Request
                    .Builder()
                    .url(url)
                    .build()
            val response = httpClient.newCall(request).execute()
            if (response.isSuccessful) {
                response.body()?.bytes()?.let {
                    return BitmapFactory.decodeByteArray(it, 0, it.size)
                }
            }
            response.close()
        } catch (e: Exception) {
        }

        return null
    }

    /**
     * 后台加载图片，优先读取OKHttp的Cache，并存入内存Cache
     * @param urls 图片地址
     */
    fun preloadImages(urls:Array<String>?,preFirstImgCallBack:(bitmap:Bitmap)->Unit,downloadResultListener:(urls:List<String>)->Unit) {

        if (urls != null && urls.isNotEmpty()) {

            // A null or empty array starts no task, so neither callback runs.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(PreloadImagesTask(urls,preFirstImgCallBack,downloadResultListener))
        }
    }


    fun loadBitmap(url: String, success: (bitmap: Bitmap) -> Unit) {
        // A hit calls success synchronously on the calling thread; a miss calls it later on the
        // main thread, or never if loading fails. Bitmaps loaded this way are not put in
        // memoryCache; only preloadImages fills it.
        var return_bitmap = memoryCache.get(url)
        if (return_bitmap != null) {
            success(return_bitmap)
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(LoadBitmapTask(url, success))
        }
    }

    inner class LoadBitmapTask constructor(val url: String, val success: (bitmap: Bitmap) -> Unit) : Runnable {
        override fun run() {
            // Posting through a main-looper Handler moves the callback from the pool thread to the
            // UI thread.
            var hander = Handler(Looper.getMainLooper())
            val bitmap = loadCachedBitmap(url)
            if (bitmap != null) {
                hander.post(DeliverBitmapTask(bitmap, hander))
            }
        }

        inner class DeliverBitmapTask constructor(private val bitmap: Bitmap, hander: Handler) : Runnable {

            override fun run() {
                success(bitmap)
            }
        }
    }

    inner class PreloadImagesTask(val urls: Array<String>,
                                  val preFirstImgCallBack: (bitmap: Bitmap) -> Unit,
                                  val downloadResultListener: (urls: List<String>) -> Unit): Runnable{
        override fun run() {
            var hander = Handler(Looper.getMainLooper())
            var index = 0
            for (item in urls) {

                val bitmap = loadCachedBitmap(item)

                if (bitmap != null) {
                    memoryCache.put(item, bitmap)
                    synchronized(downloadedUrls) { downloadedUrls.add(item) }

                    // Only the first URL can trigger preFirstImgCallBack, and only if it loads;
                    // index still advances on failures.
                    if (index == 0) {
                        hander.post(DeliverFirstBitmapTask(bitmap, hander, item, index))
                    }
                }

                index++
            }

            // Posted after every url is tried, even if none loaded. It hands over a snapshot of the
            // shared downloadedUrls list, which keeps entries from earlier calls.
            hander.post(DeliverCompleteTask(hander))
        }


        inner class DeliverFirstBitmapTask(private val bitmap: Bitmap, hander: Handler, item: String, index: Int) : Runnable {
            override fun run() {
                preFirstImgCallBack(bitmap)
            }
        }

        inner class DeliverCompleteTask(hander: Handler) : Runnable {
            override fun run() {
                downloadResultListener(synchronized(downloadedUrls) { downloadedUrls.toList() })
            }
        }
    }

    private fun loadCachedBitmap(url: String): Bitmap? {
        try {
            let {
                // onlyIfCached answers from disk without network, accepting entries up to 5
                // seconds stale; when the cache cannot satisfy it, OkHttp returns an unsuccessful
                // 504 and the else branch downloads instead.
                val cacheControl = CacheControl.Builder()
                        .maxStale(5, TimeUnit.SECONDS)
                        .onlyIfCached()
                        .build()
                val request = Request.Builder()
                        .url(url)
                        .cacheControl(cacheControl)
                        .build()
                val response = httpClient.newCall(request).execute()

                if (response.isSuccessful) {
                    response.body()?.bytes()?.let {
                        return BitmapFactory.decodeByteArray(it, 0, it.size)
                    }

                    return null
                } else {
                    return downloadBitmap(url)
                }
            }
        } catch (e: Exception) {
            return null
        }

    }
}
