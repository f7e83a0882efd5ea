/*
 * Shows a user's nickname and avatar. The view inflates its own layout into itself at
 * construction, and bind fills the name text and loads the avatar from a LiveUserModel.
 */
package com.dratetia.libraries.cllive.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model2.LiveUserModel
import com.dratetia.libraries.cllive.utils.loadImage
import com.dratetia.support.image.ImageRequest

class UserView : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.live_user_view, this)
        nameText = findViewById(R.id.tvName)
        avatarView = findViewById(R.id.ivAvatar)
    }

    private val nameText: TextView
    private val avatarView: ImageView

    fun bind(data: LiveUserModel) {
        nameText.text = data.nick
        // A fresh builder on each bind, marked isCircle, is passed to loadImage so the avatar
        // request asks for a circular image.
        val builder = ImageRequest.ImageRequestBuilder()
        builder.isCircle()
        avatarView.loadImage(data.avatar, builder)
    }
}
