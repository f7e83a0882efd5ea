/*
 * Renders a text-only topic row. It inflates the text layout and runs only the base provider's
 * stats, content and manage-button binding. It is open so subclasses can change that binding.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.inflate

open class ClassifyTextProvider(fragment: Fragment) : BaseClassifyProvider<MainTopicModel, ClassifyTextProvider.ViewHolder>(fragment) {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.clcom_row_classfiy_text))
    }

    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        bindStats(holder, model, fragment.activity)
        bindContent(holder, model, model.user)
        bindManageButton(holder, model)
    }

    /**
     * Adds no views; everything bound comes from ClassifyContentHolder.
     */
    class ViewHolder(itemView: View) : ClassifyContentHolder(itemView) {

    }
}
