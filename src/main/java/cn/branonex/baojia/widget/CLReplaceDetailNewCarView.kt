/*
 * Shows a card proposing a replacement car. setViewData fills the title and picture from a
 * ReplaceTabIndexModel, stores the url and old serial id that onClick later reads, and slides the
 * card up from below the screen. The check button opens that url with the old serial id appended,
 * and both buttons hide the card. When hosted in an AppCompatActivity, the view observes its
 * lifecycle and, on destroy, cancels the slide and unregisters itself.
 */
package cn.branonex.baojia.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.replace.ReplaceTabIndexModel
import cn.branonex.baojia.ui.widget.clickWithTrigger
import cn.branonex.baojia.utils.UrlRouter
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

class CLReplaceDetailNewCarView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var serialId: String? = null
    private var url: String? = null

    /**
     * Start offset for the slide is the screen height plus 100 pixels, so the card begins fully
     * off screen. It is null without a context, in which case slideIn falls back to 2000.
     */
    private val heightSupplier: Int? by lazy {
        val f = context?.let {
            ScreenUtils.getScreenHeight(it) + 100
        }
        f
    }

    /**
     * Only an AppCompatActivity context yields a lifecycle; in any other host no observer is
     * registered and onDestroy is never called.
     */
    private val lifecycleSupplier: Lifecycle? by lazy {
        if (context != null && context is AppCompatActivity) {
            context.lifecycle
        } else {
            null
        }
    }

    private lateinit var nameText: TextView
    private lateinit var carImage: SimpleDraweeView

    init {
        View.inflate(context, R.layout.bj_relace_detail_newcar_layout, this)
        lifecycleSupplier?.addObserver(this)

        findViewById<TextView>(R.id.replace_check).clickWithTrigger {
            onClick(it)
        }
        findViewById<ImageView>(R.id.close).clickWithTrigger {
            onClick(it)
        }

        nameText = findViewById(R.id.replace_desc)
        carImage = findViewById(R.id.my_car_img)
    }

    private fun updateTitle(oldName: String?, newName: String?) {
        val stringBuilder = StringBuffer()
        stringBuilder.append("")

        // An old name that is null or blank is left out, so the title starts directly with the new
        // name.
        if ("" != oldName && oldName != null && oldName.isNotBlank()) {
            stringBuilder.append("<font color='#f27130'>")
            stringBuilder.append(oldName)
            stringBuilder.append("</font>")
        } else {
            stringBuilder.append("")
        }

        stringBuilder.append("")
        stringBuilder.append("")
        // The new name gets the same font color as the old one and is followed by a fixed
        // question; a null new name becomes an empty colored span.
        stringBuilder.append("<font color='#f27130'>")
        stringBuilder.append(newName ?: "")
        stringBuilder.append("</font>")
        stringBuilder.append("需要多少钱？")
        val html = HtmlCompat.fromHtml(stringBuilder.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        nameText.setText(html)
    }

    private fun onClick(view: View?) {
        if (view != null) {
            val viewId = view.id
            if (viewId == R.id.replace_check) {
                val context = view.context
                if (context != null) {
                    // For a url a/b with serialId 12 this opens a/b?isOld=12, while a url already
                    // holding a query, such as a/b?x=1, becomes a/b?x=1&isOld=12. A null serialId
                    // is written as the text null.
                    url?.takeIf {
                        url != null
                    }?.let {
                        EventTracker.logEventValue(context, "", "")
                        if (it.contains("?")) {
                            openUrl("$it&isOld=$serialId")
                        } else {
                            openUrl("$it?isOld=$serialId")
                        }
                    }
                }
                // The card hides after the check button is pressed even when no url is stored.
                hide()
            } else if (viewId == R.id.close) {
                hide()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        animator?.cancel()
        lifecycleSupplier?.removeObserver(this)
    }

    private var animator: ObjectAnimator? = null
    fun setViewData(result: ReplaceTabIndexModel?) {
        result?.let {
            // A missing or blank url leaves the fields, title and visibility as they were.
            if (it.url != null && !it.url.isNullOrBlank()) {
                serialId = it.old?.serialId
                url = it.url
                updateTitle(it.old?.name, it.new?.name)
                setCarImage(it.old?.picture, it.new?.picture)
                slideIn()
            }
        }
    }

    private fun setCarImage(oldPicture: String?, newPicture: String?) {
        carImage.setImageURI(oldPicture)
    }

    private fun openUrl(target: String) {
        UrlRouter.open(context, target, "", null)
    }

    private fun slideIn() {
        // The animator is built and started only once, so later setViewData calls refresh the text
        // and image but do not replay the slide.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(
                    this,
                    "translationY",
                    heightSupplier?.toFloat()
                            ?: 2000f, translationY).apply {
                duration = 600L
                interpolator = DecelerateInterpolator()
                // The card appears 5000 ms after setViewData, when onAnimationStart makes it
                // visible.
                startDelay = 5000L
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {

                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                })
                start()
            }
        }
    }

    private fun hide() {
        visibility = View.GONE
    }

}
