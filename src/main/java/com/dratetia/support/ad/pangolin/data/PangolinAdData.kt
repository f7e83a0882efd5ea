package com.dratetia.support.ad.pangolin.data

import android.view.View
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.view.AdViewContainer
import com.google.gson.annotations.SerializedName

/**
 * An ad slot the ad server hands to the Pangle SDK: the SDK's code id for it, and what happened to
 * it (shown, clicked, the SDK's splash used or not). The server's own picture and link are the
 * fallback when the SDK has no ad.
 */
class PangolinAdData : CLAdData() {
    @SerializedName("code_id")
    var codeId: String? = null

    var adStatus: Int = 0

    var isSplashHandled: Boolean = false
        private set

    /** The ids the splash show and click are reported under. */
    @SerializedName("show_report_id")
    var showReportId: String? = null

    @SerializedName("click_report_id")
    var clickReportId: String? = null

    fun setSplashHandled(handled: Boolean) {
        isSplashHandled = handled
    }

    fun onShow(view: View) {
        onExposure(view)
        AdEventLogger.log("pangolin show", id)
    }

    fun onClick(view: View) {
        reportClick(view)
        AdEventLogger.log("pangolin click", id)
    }

    /** Shows the pending splash in its slot; nothing when no slot was attached. */
    fun show(container: AdViewContainer) {
        attachContainer(container)
        container.stateListener?.onAdShown(this)
    }
}
