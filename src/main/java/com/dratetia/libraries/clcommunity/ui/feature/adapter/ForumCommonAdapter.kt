/*
 * Builds the forum list adapter by registering, for each item class, the provider that creates and
 * binds its rows: text, image, video topic, second-car, tag, question and single-ad items. Only
 * the video provider gets the click callback, and only the ad provider gets the optional fragment,
 * which it uses as the lifecycle owner for its ad view.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.feature.CommonImgItem
import com.dratetia.libraries.clcommunity.model.feature.CommonQuestionItem
import com.dratetia.libraries.clcommunity.model.feature.CommonSecondCarItem
import com.dratetia.libraries.clcommunity.model.feature.CommonTagItem
import com.dratetia.libraries.clcommunity.model.feature.CommonTextItem
import com.dratetia.libraries.clcommunity.model.SingleAdItem
import com.dratetia.libraries.clcommunity.ui.feature.ListAdapter
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.SingleAdForumProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonImgProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonQuestionProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonSecondCarProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTagProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTextProvider
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

class ForumCommonAdapter(
    click: (index: Int, videoTopic: VideoTopic) -> Unit,
    fragment: Fragment?
) : ListAdapter() {

    init {
        register(CommonTextItem::class.java, CommonTextProvider())
        register(CommonImgItem::class.java, CommonImgProvider())
        // VideoTopic rows use the staggered video provider here, whereas ForumDiscoverAdapter
        // registers ForumDiscoverVideoItemProvider for the same class.
        register(VideoTopic::class.java, StaggeredVideoProvider(click, true))
        register(CommonSecondCarItem::class.java, CommonSecondCarProvider())
        register(CommonTagItem::class.java, CommonTagProvider())
        register(CommonQuestionItem::class.java, CommonQuestionProvider())
        // A null fragment is allowed; the ad provider then skips lifecycle binding.
        register(SingleAdItem::class.java, SingleAdForumProvider(fragment))
    }

}
