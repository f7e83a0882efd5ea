/*
 * Uses the same rows as ForumNormalRankView, labelling each option with its name (or content when
 * the name is null), then its model, then its price. Null or blank parts are left out, so an
 * option that has only a price shows just the price.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.widget.sendMsg.ForumNormalRankView

/**
 * 两款车型的对比投票：两行各为一款车型（名称、车型、指导价）与其票数
 */
class ForumCarRankView2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ForumNormalRankView(context, attrs, defStyleAttr) {

    fun setModel(model: ForumTopicModel) = bind(model)

    override fun optionText(option: ForumTopicModel.VoteOptions): String =
        listOfNotNull(option.name ?: option.content, option.model, option.price).filter { it.isNotBlank() }.joinToString(" ")
}
