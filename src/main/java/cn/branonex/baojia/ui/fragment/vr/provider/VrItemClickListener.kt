/*
 * Click handler for a VR card. It logs an event whose value is "<itemTypeForSuoa>_<series_name>",
 * then opens the model's VR URL with its script text under extra_inject_js.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.os.Bundle
import android.view.View
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.VrInfoModel
import cn.branonex.baojia.utils.UrlRouter

internal class VrItemClickListener(private val model: VrInfoModel) : View.OnClickListener {
    override fun onClick(v: View) {
        EventTracker.logEventValue(v.context, "728_VRkcindexV1.0.1", "${model.itemTypeForSuoa}_${model.series_name}")
        val params = Bundle()
        params.putString("extra_inject_js", model.jtexts)
        UrlRouter.open(v.context, model.vr_url, "", params)
    }
}
