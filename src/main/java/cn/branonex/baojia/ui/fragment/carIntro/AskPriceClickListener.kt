/*
 * Opens the car's inquiry-price URL through UrlRouter when the view is clicked, passing no extra
 * argument.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.view.View
import cn.branonex.baojia.model.VideoCarInfo
import cn.branonex.baojia.utils.UrlRouter

class AskPriceClickListener(private val info: VideoCarInfo) : View.OnClickListener {

    override fun onClick(v: View) {
        UrlRouter.open(v.context, info.inquiry_price_url, null)
    }
}
