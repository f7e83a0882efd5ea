/*
 * Hosts a preview from the android.hardware.Camera API on a SurfaceView, with an optional mask
 * image drawn over it. Construction checks the CAMERA permission: if it is granted, the view
 * inflates its layout and registers itself as the surface callback; otherwise it posts a
 * permission request through CameraActions. The surface callbacks drive the camera's lifecycle.
 * surfaceCreated opens the camera, sets its orientation, picks picture and preview sizes, resizes
 * the SurfaceView, builds the mask and starts the preview, while surfaceDestroyed stops and
 * releases the camera. previewWidth and previewHeight are shared by the sizing code and the mask
 * code, so they must be set before configureCamera and updateMask run.
 */
package com.dratetia.support.photomaster.takephoto

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.dratetia.support.photomaster.R
import com.dratetia.support.photomaster.callback.CameraActions
import com.dratetia.support.photomaster.callback.CameraChecker
import java.io.File

/**
 * 自定义拍照View
 */
class CLPMCameraView : FrameLayout, SurfaceHolder.Callback {


    /**
     * Set only by initViews; reading it when the permission was missing at construction throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var surfaceView: SurfaceView
    private lateinit var maskView: ImageView

    /**
     * 相机对象
     */
    private var camera: Camera? = null
    /**
     * 相机摄像头ID
     */
    private var cameraId: Int = 0

    /**
     * 预览大小的宽度
     */
    internal var previewWidth: Int = 1

    /**
     * 预览大小的高度
     */
    internal var previewHeight: Int = 1

    /**
     * 回调方法,支持日志输出等功能
     */
    var actions: CameraActions? = null
        set(actions) {
            // With no open camera, assigning a callback makes the view visible again, which can
            // undo the GONE set by surfaceCreated when opening failed.
            if (actions != null && camera == null) {
                visibility = View.VISIBLE
            }
            field = actions
        }

    /**
     * maskResId is passed to actions.getDrawableRes; maskRect ends up holding where the mask sits
     * in preview pixels, or the whole preview when there is no mask.
     */
    internal var maskResId: Int = 0
    internal var maskRect: RectF = RectF()

    /**
     * Without the permission on API 23+, initViews is skipped, so this instance never registers
     * the surface callback or opens the camera; the request is posted so that actions can be
     * assigned before it runs.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val result = context.checkSelfPermission(Manifest.permission.CAMERA)
            if (result != PackageManager.PERMISSION_GRANTED) {
                post(CameraPermissionRequest())
            } else {
                initViews()
            }
        } else {
            initViews()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val result = context.checkSelfPermission(Manifest.permission.CAMERA)
            if (result != PackageManager.PERMISSION_GRANTED) {
                post(CameraPermissionRequest())
            } else {
                initViews()
            }
        } else {
            initViews()
        }
    }

    private inner class CameraPermissionRequest : Runnable {
        override fun run() {
            actions?.requestPermissions(arrayOf(Manifest.permission.CAMERA))
        }
    }

    /**
     * 摄像头聚焦回调，会在触摸时触发
     */
    private val autoFocusCallback = Camera.AutoFocusCallback { success, camera ->
        if(!success) {
            // On a failed focus, it cancels focusing and falls back to FOCUS_MODE_AUTO so that the
            // next tap runs a plain single autofocus; errors are swallowed.
            try {
                camera.cancelAutoFocus()
                val params = camera.parameters
                if (params.focusMode != Camera.Parameters.FOCUS_MODE_AUTO) {
                    params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                    camera.parameters = params
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 设置相机聚焦
     *
     * @param parameters
     */
    private fun setAutoFocus(parameters: Camera.Parameters) {
        // Prefers continuous-picture, then continuous-video, and leaves the mode unchanged if
        // neither is supported; it only edits the parameters, and configureCamera applies them.
        val focusModes = parameters.supportedFocusModes
        if (focusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (focusModes
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
    }

    /**
     * 拍照后的照片回调
     */
    private val pictureSaveCallback = object : ImageSaveCallback {
        override fun onImageSaved(bitmap: Bitmap?, exif: ExifInfo?, galleryUri: Uri?, photoFile: File?) {
        }

        // Errors are logged through logError, with CameraConst.ERROR_RETRY_TOO_OFTEN as the level.
        override fun onError(error: Throwable) {
            actions?.logError(CameraConst.ERROR_RETRY_TOO_OFTEN, error)
        }

    }

    /**
     * 设置相机的显示方向
     */
    private fun setCameraDisplayOrientation(camera: Camera) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        // Subtracts the display rotation from the sensor orientation, wrapped into 0..359; for
        // example, a sensor at 90 gives (90 - 90 + 360) % 360 = 0 at ROTATION_90 and 90 at
        // ROTATION_0.
        var result = (info.orientation - degrees + 360) % 360
        camera.setDisplayOrientation(result)
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        try {
            if (holder != null) {
                // Rebinds the open camera to the holder on any size or format change; failures are
                // ignored.
                camera?.setPreviewDisplay(holder)
            }
        } catch (e: Exception) {
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        try {
            // Exceptions from Camera.open go to the outer catch and onError, while a null result
            // hides the view instead.
            camera = Camera.open(cameraId)
            if (camera == null) {
                actions?.onError(IllegalStateException("cannot get camera"))
                visibility = View.GONE
                return
            }
            // The view's current size replaces the display size set in initViews, so sizing and
            // the mask follow the laid-out view.
            previewWidth = width
            previewHeight = height
            camera?.let {
                // Setup errors are reported but don't stop the preview from starting with whatever
                // parameters were already applied.
                try {
                    setCameraDisplayOrientation(it)
                    configureCamera(it)
                    updateMask()
                } catch (e: Exception) {
                    actions?.onError(e)
                }
            }
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
        } catch (e: Exception) {
            actions?.onError(e)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        if (camera == null) {
            return
        }
        try {
            // release sits in finally so the camera is freed even if stopping the preview throws,
            // and clearing camera lets a later surfaceCreated open it again.
            camera?.let {
                try {
                    it.setPreviewCallback(null)
                    it.stopPreview()
                } finally {
                    it.release()
                }
            }
            camera = null
            surfaceView
        } catch (e: Exception) {
        }
    }

    private fun updateMask() {
        // If actions supplies a drawable for maskResId, the mask is scaled to span the preview
        // along the drawable's longer side and is centred; otherwise it is hidden and maskRect
        // covers the whole preview.
        actions?.getDrawableRes(maskResId)?.let { resId ->
            val drawable = resources.getDrawable(resId)

            val drawableHeight = drawable.intrinsicHeight
            val drawableWidth = drawable.intrinsicWidth

            val width: Float
            val height: Float

            // For example, a 300x600 drawable in a 1080x1920 preview gets a height of 1920 and a
            // width of 1920*300/600 = 960, so left = 540 - 480 = 60 and right = 1020.
            if (drawableHeight > drawableWidth) {
                height = previewHeight.toFloat()
                width = height * drawableWidth / drawableHeight
            } else {
                width = previewWidth.toFloat()
                height = width * drawableHeight / drawableWidth
            }
            maskRect.setEmpty()

            var left = previewWidth / 2f - width / 2f
            var top = previewHeight / 2f - height / 2f
            var right = previewWidth / 2f + width / 2f
            var bottom = previewHeight / 2f + height / 2f

            // Clamping keeps the rectangle inside the preview: a 1000x1200 drawable in 1080x1920
            // scales to 1600 wide, so left -260 becomes 0 and right 1340 becomes 1080, and the
            // whole image is then squeezed into that narrower rectangle.
            if (left < 0) {
                left = 0f
            }
            if (top < 0) {
                top = 0f
            }
            if (right > previewWidth) {
                right = previewWidth.toFloat()
            }
            if (bottom > previewHeight) {
                bottom = previewHeight.toFloat()
            }
            maskRect.set(left, top, right, bottom)
            // A bitmap the size of the preview is filled with the background colour, then the
            // drawable is copied into maskRect in SRC mode, which replaces pixels instead of
            // blending, so the drawable's transparent areas become see-through holes in the
            // overlay.
            val bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            canvas.drawColor(resources.getColor(R.color.clpm_camera_backgroud))
            val srcRect = Rect(0, 0, drawableWidth, drawableHeight)
            canvas.drawBitmap(BitmapFactory.decodeResource(resources, resId), srcRect, maskRect, paint)
            maskView.setImageDrawable(BitmapDrawable(resources, bitmap))
            maskView.visibility = View.VISIBLE
        } ?: let {
            maskView.visibility = View.GONE
            maskRect.set(0f, 0f, previewWidth.toFloat(), previewHeight.toFloat())
        }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.clpm_camera_view, this)
        surfaceView = findViewById(R.id.clpm_camera_surface_view)
        maskView = findViewById(R.id.clpm_camera_mask)
        surfaceView.holder.addCallback(this)
        // Tapping the preview asks for a single autofocus, and autoFocusCallback handles a failed
        // result.
        surfaceView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    camera?.autoFocus(autoFocusCallback)
                } catch (ignore: Exception) {
                }
            }
        })
        // The display size serves only until surfaceCreated replaces it with the view's own size.
        previewWidth = resources.displayMetrics.widthPixels
        previewHeight = resources.displayMetrics.heightPixels
        if (!CameraChecker.hasCamera(context)) {
            // Posted so that an actions callback assigned after construction still receives the
            // error.
            post { actions?.onError(IllegalStateException("No Camera!")) }
        }
    }

    private fun configureCamera(camera: Camera) {
        val parameters = camera.parameters
        // pickPictureSize is given the height before the width; if it returns null, no parameters
        // change and the SurfaceView keeps its size.
        val pictureSize = CameraSizeUtil.pickPictureSize(parameters, previewHeight, previewWidth)
        pictureSize?.let {
            parameters.setPictureSize(it.width, it.height)
            val previewSizes = parameters.supportedPreviewSizes
            val previewSize = CameraSizeUtil.pickPreviewSize(context, previewSizes, it.width.toDouble() / it.height)
            // pickPreviewSize matches the picture's aspect ratio, and it may return null, which
            // leaves the current preview size in place.
            if (previewSize != null && parameters.previewSize != previewSize) {
                parameters.setPreviewSize(previewSize.width, previewSize.height)
            }
            // The ratio is picture height over width: a 4000x3000 picture gives 0.75, so a
            // 1080-wide view becomes 1080 / 0.75 = 1440 tall.
            val ratio = it.height.toFloat() / it.width.toFloat()
            surfaceView.let { sv ->
                val params = sv.layoutParams
                params.width = previewWidth
                params.height = (previewWidth / ratio).toInt()
                sv.layoutParams = params
            }
            setAutoFocus(parameters)
            // Every edit, including the focus mode, reaches the camera only through this one
            // assignment.
            camera.parameters = parameters
        }
    }

    /**
     * 对bitmap进行旋转
     *
     * @param bitmap
     * @param rotate 旋转度数
     * @return
     */
    internal fun rotateBitmap(bitmap: Bitmap, rotate: Float): Bitmap? {
        // createBitmap with this matrix produces a filtered bitmap sized to the rotated bounds;
        // running out of memory yields null instead of an error.
        val m = Matrix()
        m.postRotate(rotate)
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        } catch (ignored: OutOfMemoryError) { }
        return null
    }

}
