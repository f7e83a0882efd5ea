/*
 * Logs a follow analytics event, using the recommended-user row's context, each time the attention
 * view's click interceptor runs, and returns true every time.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.view.View
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.trackEvent
import com.dratetia.libraries.clcommunity.widget.UserAttentionView

class AttentionListener(private val holder: MainRecommendUserRowProvider.ViewHolder) :
    UserAttentionView.ClickInterceptor() {

    override fun intercept(v: View): Boolean {
        trackEvent(holder.contextOf(), "800_Follow", "关注-2")
        return true
    }
}
