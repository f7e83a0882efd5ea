/*
 * Shows a topic as a text-only row: inflates its layout into an ActivityHolder and fills it with
 * the shared binders, inheriting payload updates from its base.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem

class ClassifyTextProvider2 : BaseTopicUserProvider<ActivityHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ActivityHolder {
        val view = inflater.inflate(R.layout.clcom_activity_classfiy_text, parent, false)
        return ActivityHolder(view)
    }

    /**
     * Order is free here because the two binders write separate views.
     */
    override fun bindViewHolder(holder: ActivityHolder, item: TopicItem) {
        bindForumTopic(holder, item.topic, item.user)
        bindTopicStats(holder, item.topic)
    }
}
