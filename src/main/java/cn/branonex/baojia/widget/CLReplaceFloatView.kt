/*
 * Shows a tappable floating card with the old car's picture. setViewData stores the model's url
 * and the old serial id and makes the card visible, and a tap then opens that url with isOld set
 * to the stored serial id.
 */
package cn.branonex.baojia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.replace.ReplaceTabIndexModel
import cn.branonex.baojia.ui.widget.clickWithTrigger
import cn.branonex.baojia.utils.UrlRouter
import com.facebook.drawee.view.SimpleDraweeView

class CLReplaceFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val inflaterSupplier: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    private lateinit var carImage: SimpleDraweeView

    init {
        inflaterSupplier.inflate(R.layout.bj_replace_float_view, this, true)
        carImage = findViewById(R.id.my_car_img)
        // A tap before any url is stored does nothing. The query is joined with & when the url
        // already contains ?, and with ? otherwise.
        findViewById<ConstraintLayout>(R.id.item_view).clickWithTrigger {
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
    }

    /**
     * The click lambda reads these only when tapped, after construction has finished, so declaring
     * them below init does not affect it.
     */
    private var serialId: String? = null
    private var url: String? = null

    private fun setCarImage(picture: String?) {
        if (picture != null) {
            carImage.setImageURI(picture)
        } else {
            carImage.setImageURI("")
        }
    }

    fun setViewData(result: ReplaceTabIndexModel?) {
        // The url is stored whenever it is non-blank, but the picture, serialId and visibility
        // change only when old is present.
        if (result?.url != null && !result.url.isNullOrBlank()) {
            url = result?.url
            result?.old?.let {
                serialId = it.serialId
                setCarImage(it.picture)
                visibility = View.VISIBLE
            }
        }
    }

    private fun openUrl(target: String) {
        UrlRouter.open(context, target, "", null)
    }

}
