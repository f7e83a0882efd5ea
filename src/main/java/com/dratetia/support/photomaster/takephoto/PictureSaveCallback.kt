/*
 * Saves a captured JPEG to the path returned by actions.getString for the view's maskResId.
 * onPictureTaken creates the parent folders and hands the bytes to SavePictureTask on the
 * AsyncTask thread pool. That task decodes the image, crops it to the mask window when a mask
 * drawable exists, rotates it 90 degrees, re-encodes it and writes the file. It then posts
 * PostSaveRunnable back to the view's thread, or posts logError there on failure.
 */
package com.dratetia.support.photomaster.takephoto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.AsyncTask
import com.dratetia.support.photomaster.util.BitmapDecoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

internal class PictureSaveCallback(private val view: CLPMCameraView) : Camera.PictureCallback {

    override fun onPictureTaken(bs: ByteArray?, camera: Camera?) {
        view.actions?.let { action ->
            val maskPath = action.getString(view.maskResId) ?: return

            val target = File(maskPath).parentFile
            if (!target.exists()) {
                target.mkdirs()
            }

            // Decoding and file writing run off the caller's thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(SavePictureTask(maskPath, this, bs, camera))
        }
    }

    internal class SavePictureTask(private val path: String,
                                   private val owner: PictureSaveCallback,
                                   private val data: ByteArray?,
                                   private val camera: Camera?) : Runnable {

        override fun run() {
            try {
                ByteArrayOutputStream().use { baos ->
                    val options = BitmapFactory.Options().apply {
                        inJustDecodeBounds = false
                    }
                    var bitmap: Bitmap? = BitmapFactory.decodeByteArray(data, 0, data!!.size, options)


                    owner.view.actions?.let {

                        it.getDrawableRes(owner.view.maskResId)?.let {
                            val viewParams = owner.view.surfaceView!!.layoutParams

                            // The captured bitmap's axes are swapped relative to the view, so the
                            // mask's vertical extent maps to bitmap x and its horizontal extent to
                            // y. With a surface height of 1920, previewHeight 1920, maskRect.top
                            // 690 and a bitmap 4000 wide, offSetX = 690 / 1920 * 4000 ≈ 1437, and
                            // a mask 540 high gives maskWidth = 1125.
                            val offSetX = ((viewParams.height - owner.view.previewHeight) / 2.0f + owner.view.maskRect.top) / viewParams.height.toFloat() * bitmap!!.width

                            val offSetY = (viewParams.width - owner.view.previewWidth) / 2.0f / viewParams.width.toFloat() * bitmap!!.height.toFloat()

                            val maskWidth = owner.view.maskRect.height() / viewParams.height.toFloat() * bitmap!!.width

                            val maskHeight = owner.view.maskRect.width() / viewParams.width.toFloat() * bitmap!!.height

                            bitmap = Bitmap.createBitmap(
                                    bitmap,
                                    offSetX.toInt(),
                                    offSetY.toInt(),
                                    maskWidth.toInt(),
                                    maskHeight.toInt()
                            )

                        }
                    }

                    // Rotates the crop by 90 degrees, undoing the axis swap used for the crop.
                    bitmap = owner.view.rotateBitmap(bitmap!!, 90f)

                    // A null result means the rotation ran out of memory.
                    if (bitmap == null) {

                        owner.view.post {
                            try {
                                camera?.stopPreview()
                            } catch (e: Exception) {
                            }
                            owner.view.actions?.logError(owner.view.maskResId, Exception("compress error"))
                        }

                        return
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

                    owner.view.actions?.let {

                        val maxSize = it.getDelay(owner.view.maskResId)
                        // A negative limit disables the check; with a limit of 200000, a
                        // 350000-byte encoding is decoded through BitmapDecoder and re-encoded.
                        if (maxSize >= 0 && baos.toByteArray().size > maxSize) {
                            val decoded = BitmapDecoder.decode(baos.toByteArray())
                            baos.reset()
                            decoded.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        }

                    }

                    // Writes the final bytes, replacing any existing file at the path.
                    FileOutputStream(path).use { fos ->
                        fos.write(baos.toByteArray())
                    }

                    owner.view.post(SavePictureTask.PostSaveRunnable(baos, this, bitmap))

                }
            } catch (e: Exception) {
                owner.view.post {
                    owner.view.actions?.logError(owner.view.maskResId, e)
                }
            }

        }

        /**
         * Runs on the view's thread: it stops the preview, then reports the saved path to
         * actions.log.
         */
        internal class PostSaveRunnable(private val baos: ByteArrayOutputStream, private val task: SavePictureTask, bitmap: Bitmap) : Runnable {

            override fun run() {
                try {
                    task.camera?.stopPreview()
                } catch (e: Exception) {
                }

                task.owner.view.actions?.log(task.owner.view.maskResId, task.path)
            }
        }
    }
}
