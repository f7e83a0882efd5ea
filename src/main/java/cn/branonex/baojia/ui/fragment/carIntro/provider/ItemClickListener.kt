/*
 * Handles a tap on a car-series row: it logs an analytics event carrying the series alias name,
 * then opens the series' jump URL through UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.View
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.baojia.utils.UrlRouter

class ItemClickListener(private val model : CarSeriesModel) : View.OnClickListener {
    override fun onClick(view: View) {
        EventTracker.logEvent(view.context, "", "" + model.aliasName)
        UrlRouter.open(view.context, model.jump_url, null)
    }

}
