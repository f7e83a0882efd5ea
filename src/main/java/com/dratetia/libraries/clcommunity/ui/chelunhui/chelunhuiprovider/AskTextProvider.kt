/*
 * Binds a question-style topic row that has no media. The holder is inflated from a text-only
 * layout, and convert fills the question and answer parts through AskContentBinder, then adds the
 * manager button from BaseManagerTopicAdapter.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.BaseManagerTopicAdapter
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

open class AskTextProvider(fragment: Fragment) :
    BaseManagerTopicAdapter<MainTopicModel, AskTextProvider.ViewHolder>(fragment) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            CommunityUtils.inflate(parent, R.layout.clcom_row_classfiy_text_ask)
        )
    }

    override fun convert(holder: ViewHolder, model: MainTopicModel) {
        AskContentBinder.bindAnswer(holder, model)
        AskContentBinder.bindQuestion(holder, model, model.user)
        bindManagerButton(holder, model)
    }

    /**
     * Needs no extra views beyond what AskContentHolder already looks up.
     */
    class ViewHolder(itemView: View) : AskContentHolder(itemView)
}
