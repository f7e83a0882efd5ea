/*
 * Saves a captured camera frame as a JPEG at a path obtained from scanView.actions, cropping it
 * first when a mask drawable exists. onPictureTaken resolves the path, creates parent directories
 * and hands the raw bytes to a PhotoSaveTask on the shared AsyncTask thread pool, so decoding and
 * writing happen off the calling thread. The task crops, rotates by 90 degrees, compresses,
 * recompresses if a size limit is exceeded, writes the file, and posts the outcome back through
 * scanView.post. Errors reach actions.logError and success reaches actions.log with the saved
 * path, both on the view's thread.
 */
package com.dratetia.support.photomaster.takephoto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.AsyncTask
import com.dratetia.support.photomaster.callback.CameraActions
import com.dratetia.support.photomaster.util.BitmapDecoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

internal class PhotoSaveCallback(private val scanView: CLPMScanView) : Camera.PictureCallback {

    override fun onPictureTaken(rowData: ByteArray, camera: Camera) {
        // When actions is null or returns no path, nothing is saved and no callback fires.
        scanView.actions?.getString(scanView.maskResourceId)?.let {
            val file = File(it)
            val parentFile = file.parentFile
            // The directories are created before the task starts so that FileOutputStream in the
            // task can open the path.
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            AsyncTask.THREAD_POOL_EXECUTOR.execute(PhotoSaveTask(it, this, rowData, camera))
        }
    }

    private class PhotoSaveTask(
        private val path: String,
        private val callback: PhotoSaveCallback,
        private val data: ByteArray,
        private val camera: Camera
    ) : Runnable {

        override fun run() {
            try {
                ByteArrayOutputStream().use {
                    val ob = BitmapFactory.Options()
                    ob.inJustDecodeBounds = false
                    var bitmap: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, ob)

                    // 裁剪
                    val actions: CameraActions? = callback.scanView.actions
                    // The crop swaps axes because the captured bitmap is sideways relative to the
                    // view: the view's vertical extent maps onto bitmap width and its horizontal
                    // extent onto bitmap height. For example, lp.height 2000, viewHeight 1600,
                    // clipRect.top 300 and bitmap.width 4000 give x = (300 + 200) / 2000 * 4000 =
                    // 1000.
                    if (actions?.getDrawableRes(callback.scanView.maskResourceId) != null) {
                        val lp = callback.scanView.surfaceView.layoutParams

                        val x =
                            ((callback.scanView.clipRect.top + (lp.height - callback.scanView.viewHeight) / 2f) / lp.height *
                                    bitmap.width).toInt()
                        val y =
                            ((lp.width - callback.scanView.viewWidth) / 2f / lp.width *
                                    bitmap.height).toInt()
                        val width = (callback.scanView.clipRect.height() / lp.height * bitmap.width).toInt()
                        val height = (callback.scanView.clipRect.width() / lp.width * bitmap.height).toInt()
                        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height)
                    }

                    // 旋转90度
                    val rotatedBitmap = callback.scanView.rotateBitmap(bitmap, 90f)
                    // A null rotation ends the task with no file written; the preview is stopped
                    // and an error is logged on the view thread.
                    if (rotatedBitmap == null) {
                        //强制退出, 但是资源仍要回收
                        callback.scanView.post(Runnable {
                            try {
                                camera.stopPreview()
                            } catch (e: Exception) {
                            }

                            callback.scanView.actions?.logError(
                                callback.scanView.maskResourceId,
                                Exception("compress error")
                            )
                        })
                        return
                    }
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)

                    // 超过大小限制时重新压缩
                    callback.scanView.actions?.getDelay(callback.scanView.maskResourceId)?.let { limit ->
                        if (limit >= 0 && it.toByteArray().size > limit) {
                            val newBitmap = BitmapDecoder.decode(it.toByteArray())
                            it.reset()
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                    }

                    // The file is written only after any recompression, so it holds the final
                    // bytes.
                    FileOutputStream(path).use { fos ->
                        fos.write(it.toByteArray())
                    }
                    callback.scanView.post(
                        PhotoSavedNotifier(
                            it,
                            this,
                            rotatedBitmap
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception from decoding, cropping or writing is reported as an error instead
                // of a saved path.
                callback.scanView.post(Runnable {
                    callback.scanView.actions?.logError(callback.scanView.maskResourceId, e)
                })
            }
        }

        private class PhotoSavedNotifier(
            private val stream: ByteArrayOutputStream,
            private val task: PhotoSaveTask,
            bitmap: Bitmap
        ) : Runnable {
            /**
             * Failures from stopPreview are ignored, so the saved path is still logged.
             */
            override fun run() {
                try {
                    task.camera.stopPreview()
                } catch (e: Exception) {
                }
                task.callback.scanView.actions?.log(task.callback.scanView.maskResourceId, task.path)
            }
        }
    }
}
