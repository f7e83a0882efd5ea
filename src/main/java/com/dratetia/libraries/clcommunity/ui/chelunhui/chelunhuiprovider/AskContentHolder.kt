/*
 * Holds the view references for one question-and-answer list row, looked up once from the item
 * view so that binding a recycled row reuses them. It is open so other holders can extend it.
 * BaseManagerTopicAdapter binds the manage button, the user layout and the comment count on any
 * subclass of it.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.widget.TopicListUserView
import com.dratetia.libraries.clui.image.user.PersonImageViewV2
import com.dratetia.libraries.clui.text.RichTextView

/**
 * @desc : 问答样式类
 */
open class AskContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val userLayout: TopicListUserView = itemView.findViewById(R.id.user_layout)
    val title: RichTextView = itemView.findViewById(R.id.title)
    val content: RichTextView = itemView.findViewById(R.id.content)
    val comment: TextView = itemView.findViewById(R.id.tvComment)
    /**
     * BaseManagerTopicAdapter sets this button to 管理 or 编辑, or hides it.
     */
    val manage: TextView = itemView.findViewById(R.id.tvManage)
    val askCommentView: TextView = itemView.findViewById(R.id.clcom_ask_comment)
    val tagGood: ImageView = itemView.findViewById(R.id.ivTagGood)
    val tagPublic: ImageView = itemView.findViewById(R.id.ivTagPublic)
    val tagRecommend: ImageView = itemView.findViewById(R.id.ivTagRecommend)
    val head: PersonImageViewV2 = itemView.findViewById(R.id.ivHead)
    val askName: TextView = itemView.findViewById(R.id.tvAskName)
    /**
     * A ConstraintLayout Group changes the visibility of all the views it references together.
     */
    val group: Group = itemView.findViewById(R.id.groupAsk)
}
