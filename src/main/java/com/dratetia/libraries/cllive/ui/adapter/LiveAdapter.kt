/*
 * Builds the adapter for a live room's item feed by pairing each model class with the provider
 * that renders it. Vote items are routed by whether they carry a vote. The callback, room id and
 * context go to the vote providers, and the one shared player view goes to the video provider.
 */
package com.dratetia.libraries.cllive.ui.adapter

import android.content.Context
import com.dratetia.libraries.cllive.model2.LiveEmptyHolder
import com.dratetia.libraries.cllive.model2.LiveEmptyModel
import com.dratetia.libraries.cllive.model2.LiveImageModel
import com.dratetia.libraries.cllive.model2.LiveNoopModel
import com.dratetia.libraries.cllive.model2.LiveVideoModel
import com.dratetia.libraries.cllive.model2.LiveVoteModel
import com.dratetia.libraries.cllive.ui.provider.LiveImageProvider
import com.dratetia.libraries.cllive.ui.provider.LiveMoreVoteProvider
import com.dratetia.libraries.cllive.ui.provider.LiveTwoVoteProvider
import com.dratetia.libraries.cllive.ui.provider.LiveVideoProvider
import com.dratetia.libraries.ui.live.provider.LiveSpaceProvider
import com.dratetia.support.cllistfragment.ListAdapter
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView

class LiveAdapter(
    callback: ItemCallback,
    video: ClVideoPlayerView,
    roomId: String,
    ctx: Context
) : ListAdapter() {

    init {
        setShowFooter(false)
        register(LiveEmptyHolder::class.java, LiveTwoVoteProvider(ctx, callback, roomId))
        register(LiveEmptyModel::class.java, LiveMoreVoteProvider(callback, roomId, ctx))
        register(LiveImageModel::class.java, LiveImageProvider())
        register(LiveVideoModel::class.java, LiveVideoProvider(video))
        register(LiveNoopModel::class.java, LiveSpaceProvider())
    }

    /**
     * A LiveVoteModel with a non-null vote is treated as LiveEmptyModel, so LiveMoreVoteProvider
     * draws it. Every other item, including a vote model whose vote is null, keeps the class the
     * base adapter returns.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        return if (item is LiveVoteModel && item.vote != null) {
            LiveEmptyModel::class.java
        } else {
            super.onFlattenClass(item)
        }
    }

    interface ItemCallback {
        fun onItemSelected(item: Any)
    }
}
