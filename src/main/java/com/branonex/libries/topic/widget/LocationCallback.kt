/*
 * Both location success and failure just make the message view refresh its location text with the
 * view's own context, so the outcome never changes what is done.
 */
package com.branonex.libries.topic.widget

import com.amap.api.location.AMapLocation
import com.dratetia.support.location.CoordinateConverter

class LocationCallback(private val msgView: SendMsgView) : CoordinateConverter.LocationListener {
    override fun onLocationSuccess(srcLoc: AMapLocation) {
        msgView.refreshLocationText(msgView.context);
    }

    override fun onLocationFailure() {
        msgView.refreshLocationText(msgView.context);
    }
}
