/*
 * Shows a banner inviting the user to price a replacement car, built from a layout inflated into
 * this ConstraintLayout. The host passes a ReplaceTabIndexModel to setViewData, which stores the
 * target url and old serialId, fills the two names and pictures, and slides the banner in. A click
 * on replace_check reads that stored state to log an event and open the url with an isOld
 * parameter, then hides the banner. The view watches the host activity's lifecycle from
 * construction, and on ON_STOP it cancels the entrance animation and stops observing.
 */
package cn.branonex.baojia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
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
import cn.branonex.baojia.utils.UrlRouter

import com.facebook.drawee.view.SimpleDraweeView

/**
 * One onClick handles both the close icon and the check button, and the LifecycleObserver side
 * only reacts to ON_STOP.
 */
class CLReplaceNewCarView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver, View.OnClickListener {

    private val inflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * This is null when the context is not an AppCompatActivity, and then the view never observes
     * a lifecycle and onStop never runs.
     */
    private val lifecycle by lazy {
        (context as? AppCompatActivity)?.lifecycle
    }

    /**
     * Loaded on first use, with the 600 ms duration and decelerate interpolator set on top of the
     * resource.
     */
    private val animationIn by lazy {
        AnimationUtils.loadAnimation(context,
                R.anim.bj_tips_slide_from_bottom_depreciate).apply {
            interpolator = DecelerateInterpolator()
            duration = 600L
        }
    }

    private val animationOut by lazy {
        AnimationUtils.loadAnimation(context,
                R.anim.bj_tips_slide_out_top_depreciate).apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
        }
    }

    private lateinit var myCarImage: SimpleDraweeView
    private lateinit var newCarImage: SimpleDraweeView
    private lateinit var carName: TextView

    init {
        inflater.inflate(R.layout.bj_relace_newcar_layout, this, true)
        // Registration happens at construction, so ON_STOP can reach the view even before any data
        // arrives.
        lifecycle?.addObserver(this)



        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        findViewById<TextView>(R.id.replace_check).setOnClickListener(this)

        carName = findViewById(R.id.car_name)

        myCarImage = findViewById(R.id.my_car_img) as SimpleDraweeView
        newCarImage = findViewById(R.id.new_car_img) as SimpleDraweeView

    }

    /**
     * Both values are kept from the last accepted setViewData for the click handler, and they stay
     * null until then.
     */
    private var url: String? = null
    private var serialId: String? = null
    fun setViewData(result: ReplaceTabIndexModel?) {
        // Data without a non-blank url is ignored, so the view keeps its previous content and
        // visibility.
        if (result != null && !result.url.isNullOrBlank()) {
            url = result.url
            serialId = result.old?.serialId
            setCarNames(result.old?.name, result.new?.name)
            setImages(result.old?.picture, result.new?.picture)
            show()
        }
    }

    private fun setCarNames(myCar: String?, newCar: String?) {
        val text = StringBuffer()
        text.append("")
        // A blank or null old-car name adds no highlighted segment, while the new-car name is
        // always wrapped, as an empty span if null.
        if (myCar == "" || myCar.isNullOrBlank()) {
            text.append("")
        } else {
            text.append("<font color='#f27130'>").append(myCar).append("</font>")
        }
        text.append("")
        text.append("<font color='#f27130'>").append(newCar
                ?: "").append("</font>").append("需要多少钱？")
        // Legacy HTML mode turns the font color tags into colored spans.
        carName.text = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun setImages(myCar: String?, newCar: String?) {
        myCarImage.setImageURI(myCar)
        newCarImage.setImageURI(newCar)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        // Removing the observer here means later ON_STOP events are not seen, even if the activity
        // starts again.
        animationIn?.cancel()
        lifecycle?.removeObserver(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> hide()

            R.id.replace_check -> {
                // The page opens only once a url is stored, and a null serialId is written into
                // the query as the text null.
                context?.let {
                    val toUrl = url
                    if (toUrl != null) {
                        EventTracker.logEventValue(it, "", "")
                        // The parameter is joined to the url's existing query, so "page?a=1" with
                        // serialId 55 becomes "page?a=1&isOld=55" and "page" becomes
                        // "page?isOld=55".
                        if (toUrl.contains("?")) {
                            openPage("$toUrl&isOld=$serialId")
                        } else {
                            openPage("$toUrl?isOld=$serialId")
                        }
                    }
                }
                // The banner hides whether or not a page was opened.
                hide()
            }
        }
    }

    private fun openPage(toUrl: String) {
        UrlRouter.openUrl(context, toUrl, "", null)
    }

    private fun show() {
        // The animation starts only when the banner is not already visible, so repeated
        // setViewData calls do not replay the slide-in.
        if (visibility != View.VISIBLE) {
            startAnimation(animationIn)
            visibility = View.VISIBLE
        }
    }

    private fun hide() {
        // Hiding is immediate and plays no exit animation.
        visibility = View.GONE
    }



}
