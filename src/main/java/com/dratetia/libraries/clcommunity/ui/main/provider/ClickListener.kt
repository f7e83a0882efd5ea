/*
 * Handles a tap on a recommended-user row: it logs a homepage analytics event, then opens either
 * the user's head image or their profile.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.view.View
import com.dratetia.libraries.clcommunity.launcher.PostLauncher
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.trackEvent

class ClickListener(
    private val holder: MainRecommendUserRowProvider.ViewHolder,
    private val user: TopicUser
) : View.OnClickListener {

    override fun onClick(v: View) {
        trackEvent(holder.contextOf(), "384_homepage", "推荐好友_点击")
        val headUrl = user.headUrl
        // A null or empty headUrl opens the profile by uid; any other value opens that image URL.
        if (headUrl == null || headUrl.isEmpty()) {
            PostLauncher.openProfile(holder.contextOf(), user.uid)
        } else {
            PostLauncher.openImage(v.context, user.headUrl)
        }
    }
}
