/*
 * Shows a post author's avatar and nick together with the post's admire and comment counts in an
 * inflated constraint layout. setData fills both parts from a BaseFeature: it stores the author in
 * user, binds the counts, then calls refresh to draw the stored author. bindUser instead writes a
 * UserInfo straight into the views without changing user, so a later refresh puts the stored
 * author back.
 */
package com.dratetia.libraries.clcommunity.ui.feature.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.feature.BaseFeature
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.facebook.drawee.view.SimpleDraweeView

class CommonActionView @JvmOverloads constructor(
      context: Context,
      attrs: AttributeSet? = null,
      defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val avatarView: SimpleDraweeView
    private val nameView: TextView
    private val commentView: TextView
    private val admireView: TextView

    init {
        // Inflates the layout into this view itself, so the findViewById lookups below must come
        // after this call.
        View.inflate(context, R.layout.cc_common_action, this)
        avatarView = findViewById(R.id.ivAvatar)
        nameView = findViewById(R.id.tvName)
        commentView = findViewById(R.id.tvComment)
        admireView = findViewById(R.id.tvAdmire)
    }

    /** The author that refresh() shows. */
    @set:JvmName("assignUser")
    var user: TopicUser? = null

    /**
     * Only stores the author; nothing changes on screen until refresh runs. The property's own
     * setter is renamed to assignUser because its default JVM name would clash with this function.
     */
    fun setUser(user: TopicUser?) {
        this.user = user
    }

    fun setData(data: BaseFeature) {
        user = data.user
        bindCounts(data)
        refresh()
    }

    fun refresh() {
        // A null user, avatar or nick results in empty strings being passed, so values from an
        // earlier bind are replaced.
        avatarView.setImageURI(user?.avatar ?: "")
        nameView.text = user?.nick ?: ""
    }

    fun bindCounts(data: BaseFeature) {
        // CommunityUtils.showCount picks one of the two lambdas for the count: the first writes
        // the formatted count and shows the view, and the second hides it with GONE.
        CommunityUtils.showCount(
            data.admireNum,
            {
                admireView.text = NumberFormatter.format(data.admireNum)
                admireView.visibility = View.VISIBLE
            },
            {
                admireView.visibility = View.GONE
            }
        )
        CommunityUtils.showCount(
            data.commentNum,
            {
                commentView.text = NumberFormatter.format(data.commentNum)
                commentView.visibility = View.VISIBLE
            },
            {
                commentView.visibility = View.GONE
            }
        )
    }

    fun bindUser(info: UserInfo?) {
        if (info != null) {
            avatarView.setImageURI(info.avatar)
            nameView.text = info.nick
        } else {
            avatarView.setImageURI("")
            nameView.text = ""
        }
    }

    /**
     * Hides both counts with GONE; a later bindCounts or setData can show them again.
     */
    fun hideCounts() {
        commentView.visibility = View.GONE
        admireView.visibility = View.GONE
    }
}
