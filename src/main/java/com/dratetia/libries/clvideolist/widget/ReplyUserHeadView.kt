/*
 * Shows a comment author's avatar, nickname and verified badge in a horizontal row. Both
 * constructors inflate the layout and look up the three views, which bindUser and bindNick then
 * fill. A tap on the avatar is handled by a UserClickListener for the bound user.
 */
package com.dratetia.libries.clvideolist.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libries.clvideolist.R
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * @desc 评论用户信息
 *
 */
class ReplyUserHeadView : LinearLayout {

    private lateinit var avatarView: PersonHeadImageView
    private lateinit var nameView: RichTextView
    private lateinit var authIcon: View

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.cl_video_reply_user_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        avatarView = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        authIcon = findViewById(R.id.is_auth_icon)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.cl_video_reply_user_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        avatarView = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        authIcon = findViewById(R.id.is_auth_icon)
    }

    @SuppressLint("SetTextI18n")
    fun bindUser(info: UserInfo?, model: ReplyToMeModel?, isAuth: Boolean) {
        if (info != null) {
            avatarView.loadAvatar(info.avatar, false)
            avatarView.setOnClickListener(UserClickListener(info))
            authIcon.visibility = if (isAuth) View.VISIBLE else View.GONE
            nameView.text = info.nick
        }
    }

    /**
     * Updates only the name, leaving the avatar, badge and click listener as they were.
     */
    fun bindNick(info: UserInfo?) {
        if (info != null) {
            nameView.text = info.nick
        }
    }
}
