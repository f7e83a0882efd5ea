/*
 * Shows a promotional icon once its data and image have loaded, then tucks it partly away; a tap
 * slides it back in. A lifecycle observer drives loading. Creation loads the ad for the current
 * icon id, a resume after a pause loads again, and destruction cancels the pending request and any
 * posted tasks. A good response stores the link and passes the image URL to Glide, and once the
 * image is ready the view is revealed. Clicks on the revealed icon go to an OperationProvider
 * named by an XML attribute. The in and out animators pass the click listener back and forth, so
 * the icon alternates between tucked and shown.
 */
package com.dratetia.support.cloperationview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.clutils.utils.DensityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 滑动运营位入口
 */
class SlideOperationView constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Width in pixels that the icon is sized to, 50dp when the attribute is absent; the height
     * follows the image's aspect ratio.
     */
    private val defaultWidth: Int
    private val providerClassName: String?
    private var link: String? = null
    /**
     * The provider is built on first click. Each animator is built on its first start, so its
     * travel distance uses the layout width and right margin as they are at that moment.
     */
    private val providerLazy = lazy { createProvider() }
    private val inAnimLazy = lazy { createSlideInAnimator() }
    private val outAnimLazy = lazy { createSlideOutAnimator() }
    private val provider: OperationProvider by providerLazy
    private val inAnim: Animator by inAnimLazy
    private val outAnim: Animator by outAnimLazy
    /**
     * Only the latest request is kept, so it can be cancelled by a newer load or by ON_DESTROY.
     */
    private var adCall: Call<ClOperationAdModel>? = null
    /**
     * Set on every loadAd call, even when no id is present, so a later setId still triggers the
     * load.
     */
    private var loadRequested = false
    private var paused = false
    /**
     * Cleared after the first slide-out, so scheduleShow reveals the view at most once per
     * instance.
     */
    private var canShow: Boolean = true
    private var iconId: String?
    private val handler: Handler

    /**
     * The view starts hidden and becomes visible only in scheduleShow, after the image has loaded.
     */
    init {
        visibility = View.GONE
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.ClOperationView_AdView,
            defStyleAttr,
            0
        )
        defaultWidth = ta.getDimensionPixelSize(
            R.styleable.ClOperationView_AdView_cloperationview_default_width,
            DensityUtils.dpToPx(50F)
        )

        providerClassName =
            ta.getString(R.styleable.ClOperationView_AdView_cloperationview_provider)
        iconId = ta.getString(R.styleable.ClOperationView_AdView_cloperationview_icon_id)
        // Main-looper handler. All delayed show and slide steps are posted here, and ON_DESTROY
        // clears them.
        handler = Handler(Looper.getMainLooper())
        ta.recycle()
    }

    fun setId(id: String) {
        iconId = id
        // Once a load has been requested, a new id triggers a reload. Before ON_CREATE, the id is
        // simply picked up by that first load.
        if (loadRequested) {
            loadAd()
        }
    }

    /**
     * Must be called for anything to load, because loadAd is reached only from lifecycle events or
     * from setId after a first load.
     */
    fun bind(lifecycle: Lifecycle) {
        lifecycle.addObserver(BindObserver(this))
    }

    var onShowCallback: (() -> Unit)? = null

    private fun createProvider(): OperationProvider {
        // A blank or missing attribute falls back to DefaultOperationProvider. So does a class
        // that cannot be found, has no public no-arg constructor or is not an OperationProvider.
        val className = providerClassName?.takeIf { it.isNotBlank() }
        val customProvider =
            className?.let { name -> runCatching { Class.forName(name).getConstructor().newInstance() as OperationProvider }.getOrNull() }
        return customProvider ?: DefaultOperationProvider()
    }

    private class BindObserver(private val slideView: SlideOperationView) :
        GenericLifecycleObserver {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> slideView.loadAd()
                // paused is never cleared, so after the first pause every ON_RESUME reloads.
                Lifecycle.Event.ON_PAUSE -> slideView.paused = true
                Lifecycle.Event.ON_RESUME -> if (slideView.paused) {
                    slideView.loadAd()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    slideView.adCall?.cancel()
                    slideView.handler.removeCallbacksAndMessages(null)
                }

                else -> {}
            }
        }
    }

    private fun loadAd() {
        loadRequested = true
        // Without an id nothing is requested, but loadRequested is already true, so setId will
        // start the load.
        if (iconId.isNullOrEmpty()) {
            return
        }
        val operationAdApi = DataFactory.create(OperationAdApi::class.java)
        val adCall: Call<ClOperationAdModel>? = operationAdApi.getAd(iconId)
        // The previous request is cancelled before it is replaced, so its callback cannot apply an
        // older link and icon.
        this.adCall?.cancel()
        // Kept so ON_DESTROY or a later load can cancel it.
        this.adCall = adCall
        adCall?.enqueue(object : Callback<ClOperationAdModel> {
            override fun onResponse(
                call: Call<ClOperationAdModel>?,
                response: Response<ClOperationAdModel>?
            ) {
                val body: ClOperationAdModel? = response?.body()
                val dataBean: ClOperationAdModel.DataBean? = body?.data
                // A missing body or data leaves the view hidden, and so does onFailure, which does
                // nothing.
                if (NetworkUtils.isNetworkAvailable(context) && dataBean != null) {
                    link = dataBean.link
                    applyIcon(dataBean.url)
                }
            }

            override fun onFailure(call: Call<ClOperationAdModel>?, t: Throwable?) {
            }

        })
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Timeline: 500 ms after the image is ready the view appears and becomes clickable, and 2000
     * ms later it slides out. Once canShow is false, later calls do nothing.
     */
    private fun scheduleShow() {
        if (canShow) {
            handler.postDelayed({
                visibility = View.VISIBLE
                setOnClickListener {
                    provider.handleClick(context, link, iconId)
                }
                onShowCallback?.invoke()
                handler.postDelayed({
                    outAnim.start()
                    canShow = false
                }, 2000)
            }, 500)
        }
    }

    private fun createSlideInAnimator(): Animator {
        // The icon travels half its width plus its right margin; for example, width 150 and margin
        // 20 slide it from 95 px to 0. The cast requires the parent to supply margin layout
        // params.
        val anim = ValueAnimator.ofFloat(
            (layoutParams.width / 2f) + (layoutParams as ViewGroup.MarginLayoutParams).rightMargin,
            0f
        )
        anim.addUpdateListener {
            translationX = it.animatedValue as Float
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                anim.end()
            }

            // Once the slide-in ends, clicks open the link through the provider, and the icon
            // tucks itself away again after two seconds.
            override fun onAnimationEnd(animation: Animator?) {
                setOnClickListener {
                    provider.handleClick(context, link, iconId)
                }
                handler.postDelayed({
                    outAnim.start()
                }, 2000)
            }

            // Blocks taps while the icon moves. setOnClickListener in the end callbacks makes the
            // view clickable again.
            override fun onAnimationStart(animation: Animator?) {
                isClickable = false
            }

        })
        anim.interpolator = OvershootInterpolator()
        anim.duration = 500L
        return anim
    }

    private fun createSlideOutAnimator(): Animator {
        // Mirrors the slide-in, going from 0 to the same offset over 1000 ms.
        val anim = ValueAnimator.ofFloat(
            0f,
            (layoutParams.width / 2f) + (layoutParams as ViewGroup.MarginLayoutParams).rightMargin
        )
        anim.addUpdateListener {
            translationX = it.animatedValue as Float
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                anim.end()
            }

            // Once the icon is tucked, a tap slides it back in instead of opening the link.
            override fun onAnimationEnd(animation: Animator?) {
                setOnClickListener {
                    inAnim.start()
                }
            }

            override fun onAnimationStart(animation: Animator?) {
                isClickable = false
            }

        })
        anim.interpolator = OvershootInterpolator()
        anim.duration = 1000L
        return anim
    }

    private fun applyIcon(url: String) {
        val imageSize: ImageSize = NetworkUtils.getImageSize(url)
        // Scales the height to the image ratio. For example, defaultWidth 150 and a 300x600 image
        // give 150*600/300 = 300. If the result is 0, the existing height is kept.
        val h = (defaultWidth.toFloat() * imageSize.height.toFloat() / imageSize.width.toFloat()).toInt()
        val lp = layoutParams
        lp.width = defaultWidth
        if (h != 0) {
            lp.height = h
        }
        layoutParams = lp
        Glide.with(context.applicationContext)
            .load(url)
            .listener(object : RequestListener<String, GlideDrawable> {
                override fun onException(
                    e: Exception,
                    model: String,
                    target: Target<GlideDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed image keeps the view hidden. Returning false leaves Glide's normal
                    // failure handling in place.
                    visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: GlideDrawable,
                    model: String,
                    target: Target<GlideDrawable>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    // Both branches return false, so Glide still sets the drawable. The view is
                    // scheduled to show only if the network is still available.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return false
                    }
                    scheduleShow()
                    return false
                }

            })
            .into(this)
    }
}
