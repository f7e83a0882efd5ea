/*
 * Item provider for text-only recommended topic cards. It inflates clcom_row_classfiy_text_reco
 * and binds the row through TopicCardHelper with the provider's sourceTag.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

open class NewClassifyTextProvider constructor(private val activity: FragmentActivity?, source: String?) :
    BaseTopicProvider<MainTopicModel, NewClassifyTextProvider.ViewHolder>(source) {

    /**
     * When no source is given, "384_homepage" is used as the source.
     */
    constructor(activity: FragmentActivity?) : this(activity, "384_homepage")

    class ViewHolder(itemView: View) : RecommendContentHolder(itemView)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            CommunityUtils.inflate(
                parent,
                R.layout.clcom_row_classfiy_text_reco
            )
        )
    }

    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        // Actions are bound before the card content, and both calls get this provider and the same
        // model.
        TopicCardHelper.bindForumActions(holder, model, sourceTag, this, activity)
        TopicCardHelper.bindTopicCard(holder, model, model.user, sourceTag, this)
    }
}
