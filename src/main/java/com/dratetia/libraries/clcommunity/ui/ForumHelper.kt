/*
 * Kept entry points for the forum module. One starts CircleMainActivity with argument 4, and the
 * other two each return a new fragment from FragmentForumCommon's or FragmentForumDiscover's
 * newInstance factory.
 */
package com.dratetia.libraries.clcommunity.ui

import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.ui.chelunhui.CircleMainActivity
import com.dratetia.libraries.clcommunity.ui.feature.FragmentForumCommon
import com.dratetia.libraries.clcommunity.ui.feature.FragmentForumDiscover

@Keep
object ForumHelper {

    fun enterForumSelect(ctx: Context) {
        CircleMainActivity.start(ctx, 4)
    }

    /**
     * 获得论坛通用 Fragment
     */
    fun getForumCommonFragment(): Fragment {
        return FragmentForumCommon.newInstance()
    }

    /**
     * 获得论坛发现 Fragment
     */
    fun getForumDiscoverFragment(): Fragment {
        return FragmentForumDiscover.newInstance()
    }
}
