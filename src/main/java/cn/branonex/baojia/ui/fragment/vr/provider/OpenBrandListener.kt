/*
 * Click handler that logs an analytics event using the tapped view's context and then opens the
 * brand selection screen.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.view.View
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.ui.SelectCarBrandActivity

internal class OpenBrandListener : View.OnClickListener {
    override fun onClick(v: View) {
        EventTracker.logEventValue(v.context,"728_VRkcindexV1.0.1","品牌按钮点击")
        SelectCarBrandActivity.startWithPickType(v.context, 2)
    }
}
