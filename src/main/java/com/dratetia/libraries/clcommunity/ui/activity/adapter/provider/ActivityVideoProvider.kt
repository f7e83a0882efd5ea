/*
 * Draws topic rows that carry a video. It picks a video list, lets VideoCoverBinder show the cover
 * and wire playback, then fills the shared user and stats views.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class ActivityVideoProvider : BaseTopicUserProvider<ActivityVideoProvider.ViewHolder>() {

    class ViewHolder(itemView: View) : ActivityHolder(itemView) {
        val picView: ImageView = itemView.findViewById(R.id.ivPic)
    }

    /**
     * Unlike the image providers, no width is computed, because the cover size comes from the
     * layout.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.clcom_activity_classfiy_video, parent, false)
        return ViewHolder(rootView)
    }

    /**
     * The adapter sends a row here only when at least one list is non-empty. For example, with an
     * empty long_video and one short video, the short list is the one passed on.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: TopicItem) {
        // The long video wins. It falls back to the short video when long_video is null
        // or an empty list.
        CommunityUtils.ifNotEmpty(
            item.topic.long_video?.takeIf { it.isNotEmpty() } ?: item.topic.short_video,
            VideoCoverBinder(holder)
        )

        bindForumTopic(holder, item.topic, item.user)
        bindTopicStats(holder, item.topic)
    }
}
