/*
 * bind rebuilds one row per vote option plus a total row; subclasses change only each row's label,
 * through optionText. Each percent is the option's share of the summed counts, truncated.
 */
package com.dratetia.libraries.clcommunity.widget.sendMsg

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.ForumTopicModel

/**
 * 投票话题的结果：每个选项一行，"序号.内容  票数 占比"，用户投过的选项标为"已投"，末行为总票数
 */
open class ForumNormalRankView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /** 话题所在的页面 */
    protected var host: Fragment? = null

    init {
        orientation = VERTICAL
    }

    fun bind(model: ForumTopicModel) {
        removeAllViews()
        val options = model.vote_options.orEmpty()
        val voted = model.user_vote?.mapNotNull { it.oid }?.toSet() ?: emptySet()
        // With no options, or with every count at 0, the total is 0 and every percent shows 0.
        val total = options.sumOf { it.user_count }
        options.forEachIndexed { index, option ->
            val row = TextView(context)
            // Example: counts of 1, 1 and 1 give 33% each, so the shown percents can add up to
            // less than 100.
            val percent = if (total > 0) option.user_count * 100 / total else 0
            val mark = if (option.oid != null && option.oid in voted) " 已投" else ""
            // Example row: "2.内容  5票 50% 已投".
            row.text = "${index + 1}.${optionText(option)}  ${option.user_count}票 $percent%$mark"
            addView(row)
        }
        val totalView = TextView(context)
        totalView.text = "共${total}票"
        addView(totalView)
    }

    protected open fun optionText(option: ForumTopicModel.VoteOptions): String = option.content ?: ""

    fun setViewModel(fragment: Fragment) {
        host = fragment
    }
}
