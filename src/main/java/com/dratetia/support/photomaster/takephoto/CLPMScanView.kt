/*
 * Shows a live camera preview in a SurfaceView, with an ImageView mask on top that shades
 * everything outside a window shaped by a drawable that the CameraActions callback supplies. The
 * constructors inflate the layout only when the CAMERA permission is held, or below API 23;
 * otherwise they post a ScanPermissionRequest and inflate nothing. The surface callbacks run the
 * camera's lifecycle: surfaceCreated opens the camera, sets orientation and sizes, builds the mask
 * and starts the preview, and surfaceDestroyed stops and releases it. initView seeds viewWidth and
 * viewHeight from the display, and surfaceCreated replaces them with the view's own size before
 * configureCamera and updateMask read them.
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
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.photomaster.R
import com.dratetia.support.photomaster.callback.CameraActions
import com.dratetia.support.photomaster.callback.CameraChecker

class CLPMScanView : FrameLayout, SurfaceHolder.Callback {

    @Retention(AnnotationRetention.SOURCE)
    annotation class CLPMCropViewStyle

    /**
     * 层叠顺序：
     * SurfaceView
     * 蒙版MaskView
     */

    internal lateinit var surfaceView: SurfaceView

    /**
     * Shows the full-view bitmap built by updateMask, and is hidden when no mask drawable is
     * available.
     */
    private lateinit var maskView: ImageView

    /**
     * When a callback arrives while no camera is open, the view is made visible again, which
     * undoes the GONE set after a failed open; assigning null leaves visibility as it is.
     */
    var actions: CameraActions? = null
        set(value) {
            if (value != null && camera == null) {
                this@CLPMScanView.visibility = View.VISIBLE
            }
            field = value
        }

    /**
     * 模板ID
     */
    internal var maskResourceId: Int = 0

    /**
     * 蒙版对齐方式：0 居中，其他按顶部偏移
     */
    private var maskAlignment: Int = 0

    /**
     * 蒙版顶部偏移
     */
    private var maskOffset: Float = 0.0f

    /**
     * Both values are overwritten by initView with display pixels, and again by surfaceCreated
     * with the view's measured size.
     */
    internal var viewWidth = 1
    internal var viewHeight = 1

    /**
     * The mask window in view pixels, or the whole view when there is no mask.
     */
    internal var clipRect: RectF = RectF()

    private var camera: Camera? = null
    /**
     * Nothing in this class changes cameraId, so Camera.open and getCameraInfo always use id 0.
     */
    private var cameraId = 0

    /**
     * Re-attaches the holder to the open camera when the surface changes; before surfaceCreated
     * has opened a camera this does nothing, and exceptions are swallowed.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        if (holder == null) {
            return
        }

        try {
            camera?.setPreviewDisplay(holder)
        } catch (e: Exception) {

        }

    }

    /**
     * Camera.open returns null when no camera has that id; the error is then reported and the view
     * hidden. The width and height are read before configureCamera and updateMask because both
     * size their output from them. Failures in the inner block are reported, but the preview is
     * still started.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        try {
            camera = Camera.open(cameraId)
            if (camera == null) {
                actions?.onError(IllegalStateException("cannot get camera"))
                this.visibility = View.GONE
                return
            }
            viewWidth = this.width
            viewHeight = this.height
            camera?.let {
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

    /**
     * The preview callback is cleared and the preview stopped, and release runs in finally so the
     * camera is freed even if stopping throws; nulling it makes later surfaceChanged and setTorch
     * calls no-ops.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        try {
            if (camera == null) {
                return
            }
            try {
                camera?.setPreviewCallback(null)
                camera?.stopPreview()
            } finally {
                camera?.release()
                camera = null
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Scales the drawable to fill the view along its longer side. A 300x600 drawable in a
     * 1080x1920 view takes the height branch: 1920 high and 300*1920/600 = 960 wide, so left = 540
     * - 480 = 60 and right = 1020. A 600x300 drawable takes the width branch: 1080x540, centred at
     * top = 960 - 270 = 690.
     */
    private fun updateMask() {
        actions?.let { action ->
            val id = action.getDrawableRes(maskResourceId)
            if (id != null) {
                val drawable = resources.getDrawable(id.toInt())
                val mapHeight = drawable.intrinsicHeight
                val maskWidth = drawable.intrinsicWidth

                var maskNewWidth = maskWidth.toFloat()
                var maskNewHeight = mapHeight.toFloat()
                if (mapHeight > maskWidth) {
                    // 高度优先
                    maskNewHeight = viewHeight.toFloat()
                    maskNewWidth = maskWidth * maskNewHeight / mapHeight
                } else {
                    // 宽度优先
                    maskNewWidth = viewWidth.toFloat()
                    maskNewHeight = mapHeight * maskNewWidth / maskWidth
                }

                clipRect.setEmpty()
                //剪裁的left一定是0或者两边留白， 否则就出问题啦
                var left = viewWidth / 2f - maskNewWidth / 2
                //剪裁的top则是中间的需要蒙板截取的地方，两边是阴影，
                var top = if (maskAlignment == 0) {
                    viewHeight / 2f - maskNewHeight / 2
                } else {
                    // With a non-zero alignment the window starts maskOffset dp from the top, and
                    // bottom is that offset plus the scaled height.
                    DensityUtils.dip2px(maskOffset).toFloat()
                }
                //同理，right取右侧即可
                var right = viewWidth / 2f + maskNewWidth / 2
                var bottom = if (maskAlignment == 0) {
                    viewHeight / 2f + maskNewHeight / 2
                } else {
                    DensityUtils.dip2px(maskOffset) + maskNewHeight
                }

                // These clamps keep clipRect inside the view, and so inside the bitmap drawn
                // below.
                if (left < 0) {
                    // left 不应该是负数
                    left = 0f
                }

                if (top < 0) {
                    // top 不应该是负数
                    top = 0f
                }

                if (right > viewWidth) {
                    right = viewWidth.toFloat()
                }

                if (bottom > viewHeight) {
                    bottom = viewHeight.toFloat()
                }

                clipRect.set(left, top, right, bottom)

                // The whole bitmap is filled with the background colour, then the drawable is
                // drawn in SRC mode, so its pixels, alpha included, replace the fill inside
                // clipRect; where the drawable is transparent, the preview shows through.
                val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
                canvas.drawColor(resources.getColor(R.color.clpm_camera_backgroud))
                canvas.drawBitmap(BitmapFactory.decodeResource(resources, id.toInt()),
                        Rect(0, 0, maskWidth, mapHeight),
                        clipRect,
                        paint)
                maskView.setImageDrawable(BitmapDrawable(resources, bitmap))
                maskView.visibility = View.VISIBLE
                return
            }
        }

        // Reached when actions is null or getDrawableRes returns null: the mask is hidden and the
        // window covers the whole view.
        maskView.visibility = View.GONE
        clipRect.set(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    }


    /**
     * Registering this view as the holder callback is what starts the camera lifecycle. A tap runs
     * one autofocus cycle, and ResetAutoFocusCallback cancels it when it ends.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.clpm_camera_view, this)
        surfaceView = findViewById(R.id.clpm_camera_surface_view)
        maskView = findViewById(R.id.clpm_camera_mask)
        surfaceView.holder.addCallback(this)

        surfaceView.setOnClickListener {
            try {
                camera?.autoFocus(autoFocusCallback)
            } catch (e: Exception) {

            }
        }

        val displayMetrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        this.viewWidth = displayMetrics.widthPixels
        this.viewHeight = displayMetrics.heightPixels

        if (!CameraChecker.hasCamera(context)) {

            // The error is posted so that it is delivered after construction, giving a caller time
            // to assign actions first.
            post { actions?.onError(IllegalStateException("No Camera!")) }

        }

    }

    /**
     * Passes viewHeight before viewWidth to pickPictureSize. If no picture size is found, it
     * returns before any parameter, layout or focus change. The preview size is chosen by the
     * picture's aspect ratio; 4000x3000 gives 1.333. All parameters are committed together on the
     * last line.
     */
    private fun configureCamera(camera: Camera) {
        val params = camera.parameters
        val size = CameraSizeUtil.pickPictureSize(params, viewHeight, viewWidth) ?: return
        params.setPictureSize(size.width, size.height)
        val psizes = params.supportedPreviewSizes
        val ratio = size.width.toDouble() / size.height.toDouble()
        val preview = CameraSizeUtil.pickPreviewSize(context, psizes, ratio)
        if (preview != null && params.previewSize != preview) {
            params.setPreviewSize(preview.width, preview.height)
        }
        val lp = surfaceView.layoutParams
        lp.width = viewWidth
        lp.height = viewHeight
        surfaceView.layoutParams = lp
        setAutoFocus(params)
        camera.parameters = params
    }

    private fun setCameraDisplayOrientation(cam: Camera) {
        var degrees = 0
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        // Adding 360 keeps the value non-negative. A sensor orientation of 90 gives 90 at
        // ROTATION_0 and (90 - 90 + 360) % 360 = 0 at ROTATION_90.
        val result = (info.orientation - degrees + 360) % 360
        cam.setDisplayOrientation(result)
    }

    /**
     * Prefers continuous-picture focus, then continuous-video, and otherwise leaves the focus mode
     * unchanged.
     */
    private fun setAutoFocus(params: Camera.Parameters) {
        val focusModes = params.supportedFocusModes
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
    }

    /**
     * Switches only between OFF and TORCH; any other flash mode, or none, is left alone. It does
     * nothing when no camera is open.
     */
    fun setTorch(open: Boolean) {
        camera?.let {
            try {
                if (open) {
                    val parameters = it.parameters
                    if (parameters.flashMode == Camera.Parameters.FLASH_MODE_OFF) {
                        parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        it.parameters = parameters
                    }
                } else {
                    val parameters = it.parameters
                    if (parameters.flashMode == Camera.Parameters.FLASH_MODE_TORCH) {
                        parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                        it.parameters = parameters
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns null instead of throwing when the rotated copy runs out of memory; the filter flag
     * smooths the resampling.
     */
    internal fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        var bitmapNew: Bitmap? = null
        try {
            bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }
        return bitmapNew
    }

    private val autoFocusCallback: Camera.AutoFocusCallback = ResetAutoFocusCallback

    /**
     * Without the permission, initView is skipped, so no surface callback is registered and this
     * instance never opens the camera.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.post(ScanPermissionRequest(this))
            } else {
                initView()
            }
        } else {
            initView()
        }

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.post(ScanPermissionRequest(this))
            } else {
                initView()
            }
        } else {
            initView()
        }
    }

}
