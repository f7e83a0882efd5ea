/*
 * Builds the discover-feed adapter with the same item classes and providers as ForumCommonAdapter,
 * except that VideoTopic rows are bound by ForumDiscoverVideoItemProvider. Each class maps to one
 * provider that creates and binds its rows; the click callback reaches only the video provider,
 * and the optional fragment reaches only the single-ad provider as its lifecycle owner.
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
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.ForumDiscoverVideoItemProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.SingleAdForumProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonImgProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonQuestionProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonSecondCarProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTagProvider
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common.CommonTextProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

class ForumDiscoverAdapter(click: (index: Int, item: VideoTopic) -> Unit,
                           fragment: Fragment?) :
    ListAdapter() {

    init {
        register(CommonTextItem::class.java, CommonTextProvider())
        register(CommonImgItem::class.java, CommonImgProvider())
        // The callback receives the row's adapter position, read at click time, together with the
        // clicked topic, as wired in the video provider's bind step.
        register(VideoTopic::class.java, ForumDiscoverVideoItemProvider(click))
        register(CommonSecondCarItem::class.java, CommonSecondCarProvider())
        register(CommonTagItem::class.java, CommonTagProvider())
        register(CommonQuestionItem::class.java, CommonQuestionProvider())
        // Passing null leaves ad views unbound from any lifecycle, since the provider binds only
        // when an owner is given.
        register(SingleAdItem::class.java, SingleAdForumProvider(fragment))
    }

}
