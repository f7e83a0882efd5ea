/*
 * Shows a one-time operation banner. Setting an icon id, from XML or setIconId, posts a fetch half
 * a second later. A response whose id plus version is not yet recorded in OperationStorage has its
 * image sized to the screen width and loaded with Glide. Once the image arrives the banner
 * animates in, or hands off to an OperationListener, then starts an optional auto-dismiss timer
 * and routes clicks to the OperationProvider. Dismissing records the id-plus-version key, and
 * detaching cancels the call and every posted task.
 */
package com.dratetia.support.cloperationview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Banner that loads the operation ad for its icon id and shows it once per id and version.
 */
class OperationBanner @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kept so onDetachedFromWindow can cancel a fetch still in flight.
     */
    private var call: Call<ClOperationAdModel>? = null
    private var link: String? = null
    /**
     * id and version together form the OperationStorage key; Kotlin concatenates a null part as
     * the text "null", and id "7" with version "2" gives "72".
     */
    private var id: String? = null
    private var version: String? = null

    private lateinit var rootView: View
    private lateinit var closeButton: ImageView
    private lateinit var bannerImage: ImageView
    private var listener: OperationListener? = null

    /**
     * Seconds before auto-dismiss; 0 when the response has no lifetime or it is not a number.
     */
    private var lifetime: Long = 0
    /**
     * Full image height in pixels from bindBanner; it stays 0 until a size is known, which makes
     * applyAnimatedHeight a no-op.
     */
    private var bannerHeight = 0

    private var iconId: String? = null
    private var provider: OperationProvider
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Resource ids from XML; 0 means not set, and show and dismiss then use the library's own
     * animations.
     */
    private var animInRes = 0
    private var animOutRes = 0

    /**
     * Image width is the screen width minus 25dp on each side; a 1080px screen at density 3 gives
     * 1080 - 2 * 75 = 930px.
     */
    val mDefaultWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(25f) * 2

    init {
        visibility = GONE

        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.ClOperationView_AdView,
            defStyleAttr,
            0
        )

        iconId = a.getString(R.styleable.ClOperationView_AdView_cloperationview_icon_id)

        // Provider
        val providerName = a.getString(
            R.styleable.ClOperationView_AdView_cloperationview_provider
        )
        var provider: OperationProvider? = null
        if (!providerName.isNullOrBlank()) {
            // The named class needs a public no-argument constructor and must implement
            // OperationProvider; any failure, including a bad name or cast, yields null and the
            // default provider.
            provider = runCatching {
                Class.forName(providerName)
                    .getConstructor()
                    .newInstance() as OperationProvider
            }.getOrNull()
        }
        this.provider = provider ?: DefaultOperationProvider()

        // 动画
        animInRes = a.getResourceId(R.styleable.ClOperationView_AdView_cloperationview_anim_in, 0)
        animOutRes = a.getResourceId(R.styleable.ClOperationView_AdView_cloperationview_anim_out, 0)

        // Views must exist before setIconId, because the load it schedules ends in bindBanner
        // using bannerImage.
        initViews()

        if (!TextUtils.isEmpty(iconId)) {
            setIconId(iconId)
        }
        a.recycle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a late response or timer from touching a detached view.
        call?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    fun setProvider(provider: OperationProvider) {
        this.provider = provider
    }

    /**
     * @param lifetimeText 生存周期，单位秒，0为一直存在
     */
    private fun setLifetimeText(lifetimeText: String?) {
        if (lifetimeText != null) {
            // A non-numeric value becomes 0, which scheduleDismiss ignores, so the banner then
            // stays until closed.
            lifetime = try {
                lifetimeText.toLong()
            } catch (e: Exception) {
                0
            }

            scheduleDismiss(lifetime)
        } else {
            lifetime = 0
        }
    }

    interface OperationListener {
        fun onShow()
        fun onDismiss()
    }

    private fun initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(
            R.layout.cloperation_banner, this, true
        )

        closeButton = rootView.findViewById(R.id.ivClose)
        bannerImage = rootView.findViewById(R.id.ivBanner)

        // With a listener set only onDismiss is called, so this view neither animates out nor
        // records the key unless dismiss is called.
        closeButton.setOnClickListener {
            if (listener != null) {
                listener?.onDismiss()
            } else {
                dismiss()
            }
        }
    }

    fun setIconId(iconId: String?) {
        this.iconId = iconId
        if (TextUtils.isEmpty(this.iconId)) {
            return
        }
        // A banner already on screen is not replaced; the new id is stored but no fetch is made.
        if (visibility == View.VISIBLE) {
            return
        }
        scheduleLoadAd()
    }

    private fun scheduleLoadAd() {
        handler.postDelayed({ loadAd() }, 500)
    }

    /**
     * 更新高度，实现动画效果
     */
    private fun applyAnimatedHeight(ratio: Float) {
        // With bannerHeight 400 and ratio 0.25 the image becomes 100px tall.
        if (bannerHeight == 0) {
            return
        }
        val layoutParams = bannerImage.getLayoutParams()
        layoutParams.height = (bannerHeight * ratio).toInt()
        bannerImage.setLayoutParams(layoutParams)
    }

    private fun loadAd() {
        call = DataFactory.create(OperationApi::class.java).fetchBanner(iconId)
        call?.enqueue(object : Callback<ClOperationAdModel> {
            override fun onResponse(
                call: Call<ClOperationAdModel>,
                response: Response<ClOperationAdModel>,
            ) {
                val body = response.body()
                // Nothing is stored or shown unless ImageSizeUtils.isAlive accepts the context and
                // the body has data.
                if (ImageSizeUtils.isAlive(context) && body != null && body.data != null) {
                    id = body.data.id
                    link = body.data.link
                    version = body.data.version
                    // A recorded key means this id and version was closed before, so it is
                    // skipped.
                    if (!OperationStorage.isShown(context, id + version)) {
                        bindBanner(body.data)
                    }
                }
            }

            // Failures are ignored and the banner stays hidden.
            override fun onFailure(call: Call<ClOperationAdModel>, t: Throwable) {
            }
        })
    }

    fun show() {
        var animId = animInRes
        if (animId <= 0) {
            animId = R.anim.cloperation_anim_in
        }
        val animation = AnimationUtils.loadAnimation(context, animId)
        // Grows bannerImage from 0 to full height over the view animation's duration so both run
        // together; the close button is hidden until it finishes.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener { animation -> applyAnimatedHeight(animation.animatedValue as Float) }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                closeButton.setVisibility(GONE)
            }

            override fun onAnimationEnd(animation: Animator?) {
                closeButton.setVisibility(View.VISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        valueAnimator.duration = animation.duration
        valueAnimator.start()

        startAnimation(animation)
        visibility = VISIBLE
    }

    fun dismiss() {
        // Recorded before animating, so even an interrupted close keeps this id and version from
        // showing again.
        OperationStorage.record(context, id + version)

        var animId = animOutRes
        if (animId <= 0) {
            animId = R.anim.cloperation_anim_out
        }
        val animation = AnimationUtils.loadAnimation(context, animId)
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator.addUpdateListener { animation ->
            applyAnimatedHeight(animation.animatedValue as Float)
        }
        valueAnimator.duration = animation.duration
        valueAnimator.start()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                closeButton.setVisibility(GONE)
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The view is hidden only once the exit animation ends.
                visibility = GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        startAnimation(animation)
    }

    private fun scheduleDismiss(lifetime: Long) {
        if (lifetime > 0) {
            // lifetime is in seconds, so 5 becomes a 5000 ms delay; when it fires, the same
            // listener-or-dismiss choice as the close button applies.
            handler.postDelayed({
                if (listener != null) {
                    listener?.onDismiss()
                } else {
                    dismiss()
                }
            }, lifetime * 1000)
        }
    }

    private fun bindBanner(data: ClOperationAdModel.DataBean) {
        val size = ImageSizeUtils.getSize(data.url)
        // Keeps the image's aspect ratio at mDefaultWidth; a 750x300 image at 930px wide gives 930
        // * 300 / 750 = 372px.
        bannerHeight = (mDefaultWidth.toFloat() * size.height / size.width).toInt()

        val layoutParams = bannerImage.getLayoutParams()
        layoutParams.width = mDefaultWidth
        if (bannerHeight != 0) {
            layoutParams.height = bannerHeight
        }
        bannerImage.setLayoutParams(layoutParams)
        Glide.with(context.applicationContext)
            .load(data.url)
            .listener(object : RequestListener<String, GlideDrawable> {
                override fun onException(
                    e: Exception?,
                    model: String?,
                    target: Target<GlideDrawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // A failed image hides the banner; returning false leaves Glide's default
                    // failure handling in place.
                    setVisibility(GONE)
                    return false
                }

                override fun onResourceReady(
                    resource: GlideDrawable?,
                    model: String?,
                    target: Target<GlideDrawable>?,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning false still lets Glide put the image into bannerImage, but the
                    // banner is not shown.
                    if (!ImageSizeUtils.isAlive(context)) {
                        return false
                    }
                    // 显示操作位
                    if (listener != null) {
                        listener?.onShow()
                    } else {
                        show()
                    }
                    // The auto-dismiss timer starts only once the banner is shown.
                    setLifetimeText(data.lifetime)
                    setOnClickListener {
                        if (link == null) {
                            return@setOnClickListener
                        }
                        // 拦截点击
                        provider.handleClick(context, link, iconId)
                    }
                    return false
                }
            })
            .into(bannerImage)
    }
}
