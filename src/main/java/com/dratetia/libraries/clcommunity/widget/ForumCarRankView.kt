/*
 * Vote results for car options. It reuses ForumNormalRankView's rows and changes only each
 * option's label: the name, or the content when the name is null, followed by the price. Blanks
 * are dropped and the parts are joined by a space.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.widget.sendMsg.ForumNormalRankView

/**
 * 车型投票的结果：每个车型一行，车型名后带指导价
 */
class ForumCarRankView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ForumNormalRankView(context, attrs, defStyleAttr) {

    fun setModel(model: ForumTopicModel) = bind(model)

    override fun optionText(option: ForumTopicModel.VoteOptions): String =
        listOfNotNull(option.name ?: option.content, option.price).filter { it.isNotBlank() }.joinToString(" ")
}
