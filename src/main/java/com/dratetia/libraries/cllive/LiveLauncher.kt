/*
 * Opens a live room screen, first recording a tracking event that includes the room id. It also
 * decides whether a deep-link URI targets a live room.
 */
package com.dratetia.libraries.cllive

import android.content.Context
import android.net.Uri
import com.dratetia.libraries.cllive.ui.LiveActivity
import com.dratetia.libraries.cllive.utils.trackEvent

object LiveLauncher {

    @JvmStatic
    fun startRoom(ctx: Context, roomId: String, liveId: String?) {
        ctx.trackEvent("cl_cz_live", "进入直播_$roomId")
        LiveActivity.start(ctx, roomId, liveId)
    }

    /**
     * @return ture if handled
     */
    @JvmStatic
    fun handleDeepLink(context: Context, data: Uri): Boolean {
        val auth = data.host
        var path = data.pathSegments
        var first: String? = null
        var last: String? = null
        if (path != null && path.size > 0) {
            first = path[0]
            if (path.size > 1) last = path[path.size - 1]
        }
        // Matches host "living" with first path segment "home". The room id is the last segment,
        // and the optional liveid query gives the live id. For example, living/home/123?liveid=9
        // opens room 123 with live id 9. The link living/home alone is still reported as handled
        // but opens nothing.
        if ("living" == auth && "home" == first) {
            val liveId = if (data.isHierarchical) data.getQueryParameter("liveid") else null
            if (last != null) {
                startRoom(context, last, liveId)
            }
            return true
        }
        return false
    }
}
