/*
 * bind splits the options into two sides: the first on the left in blue, the second on the right
 * in red. Each side shows its content, a "（已选）" mark if the user voted for it, and its count. The
 * bar below runs from 0 to 100 and shows the blue side's share of all votes. fid and tid are kept
 * with public getters and play no part in the display.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dratetia.libraries.clcommunity.model.ForumTopicModel

/**
 * PK 话题的双方：蓝方（第一个选项）与红方（第二个选项）各自的观点和票数，下方的条显示蓝方所占比例；
 * 用户已投的一方标为"已选"
 */
class ForumPkView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val blueSide = TextView(context)
    private val redSide = TextView(context)
    private val ratioBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    var fid: String? = null
        private set
    var tid: String? = null
        private set

    init {
        orientation = VERTICAL
        val sides = LinearLayout(context)
        sides.orientation = HORIZONTAL
        blueSide.setTextColor(Color.parseColor("#3f8cff"))
        redSide.setTextColor(Color.parseColor("#ff5a5a"))
        redSide.gravity = Gravity.END
        // Width 0 with weight 1 gives each side half of the row.
        sides.addView(blueSide, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        sides.addView(redSide, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sides, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ratioBar.max = 100
        addView(ratioBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(fid: String?, tid: String?, options: List<ForumTopicModel.VoteOptions>, userVote: List<ForumTopicModel.UserVote>?) {
        this.fid = fid
        this.tid = tid
        val blue = options.getOrNull(0)
        val red = options.getOrNull(1)
        // A null vote list and null oids are ignored, which gives an empty set.
        val votedOids = userVote?.mapNotNull { it.oid }?.toSet() ?: emptySet()
        blueSide.text = sideText(blue, votedOids)
        redSide.text = sideText(red, votedOids)
        val blueCount = blue?.user_count ?: 0
        // Example: blue 30 and red 10 give 30 * 100 / 40 = 75. Integer division truncates, so 1
        // vote out of 3 gives 33. A missing side counts as 0.
        val total = blueCount + (red?.user_count ?: 0)
        // With no votes yet the bar stands at the middle.
        ratioBar.progress = if (total > 0) blueCount * 100 / total else 50
    }

    private fun sideText(option: ForumTopicModel.VoteOptions?, votedOids: Set<String>): String {
        option ?: return ""
        // An option with a null oid never gets the mark.
        val chosen = if (option.oid != null && option.oid in votedOids) "（已选）" else ""
        return "${option.content ?: ""}$chosen\n${option.user_count}票"
    }
}
