/*
 * Shows a reply's header row in a horizontal, vertically centred LinearLayout: the author's
 * avatar, nickname, identity label, post time and an admire button. Callers call bindReply for
 * each reply. It fills the author views from the binder, or hides them when the binder is null,
 * and wires the admire button to toggleAdmire behind a login check. toggleAdmire changes the
 * model's admired flag in place, and refreshAdmire redraws the button from the model alone.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.libraries.clinfo.utils.CountFormatter
import cn.branonex.baojia.utils.DateFormatUtils
import com.dratetia.libraries.clinfo.utils.IdentityLabelUtils
import com.dratetia.libraries.clinfo.widget.PersonalIdentityView
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clchelunhelper.data.user.CommonBinder
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

open class CIBaseReplyHeadView : LinearLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var avatarView: PersonHeadImageView
    private var nameView: RichTextView
    private var identityView: PersonalIdentityView
    private var timeView: TextView
    /**
     * Protected so that subclasses can hide or redraw the button after the base bind.
     */
    protected var admire: TextView

    /**
     * This runs after either constructor's super call, and the layout is inflated into this view
     * first, so every findViewById below searches its children.
     */
    init {
        View.inflate(context, R.layout.clinfo_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL

        avatarView = findViewById(R.id.uImg)
        nameView = findViewById(R.id.uName)
        identityView = findViewById(R.id.personalIdentity)
        timeView = findViewById(R.id.ctime)
        admire = findViewById(R.id.admire)
    }

    open fun bindReply(binder: CommonBinder?, model: ReplyToMeModel, viewModelCI: CIBaseReplyViewModel) {
        if (binder != null) {
            avatarView.loadAvatar(binder.avatar, false)
            // "1" marks a VIP user
            if (TextUtils.equals(binder.vip, "1")) {
                avatarView.setVipImgVisible(true)
                avatarView.setVipImageUrl(binder.vipLogo)
            } else {
                avatarView.setVipImgVisible(false)
            }
            // A new listener is set on every bind and captures this binder, so a reused view opens
            // the current author's page through the main/user route with extra_uid.
            avatarView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("extra_uid", binder.uid)
                val courier = CourierManager.getInstance()
                val request = CourierRequest.Builder()
                request.setModule("main")
                request.setPath("user")
                request.setExtras(bundle)
                courier.route(it.context, request.build())
            }
            nameView.text = binder.nick
            IdentityLabelUtils.bind(binder.label_identity, identityView)
            avatarView.visibility = View.VISIBLE
            nameView.visibility = View.VISIBLE
            identityView.visibility = View.VISIBLE
        } else {
            avatarView.visibility = View.GONE
            nameView.visibility = View.GONE
            identityView.visibility = View.GONE
        }
        // A ctime that is not a number is formatted as 0L.
        timeView.text = DateFormatUtils.format((model.ctime.toLongOrNull() ?: 0L))
        admire.setOnClickListener {
            // The toggle is passed to checkLogin as a callback instead of running directly.
            LoginChecker.checkLogin(context) {
                toggleAdmire(model, viewModelCI)
            }
        }
    }

    private fun toggleAdmire(model: ReplyToMeModel, viewModelCI: CIBaseReplyViewModel) {
        if (model.admired == 0) {
            viewModelCI.submitReply(model.tid, model.pid)
        } else {
            viewModelCI.likeReply(model.tid, model.pid)
        }
        // This turns 0 into 1 and 1 into 0. The admires count is not changed here, so the text
        // shows whatever count the model already holds.
        model.admired = 1 - model.admired
        admire.text = CountFormatter.formatCountText(model.admires)
        admire.isSelected = model.admired == 1
    }

    /**
     * Redraws the button from the model without sending any request, for changes made elsewhere.
     */
    fun refreshAdmire(model: ReplyToMeModel) {
        admire.text = CountFormatter.formatCountText(model.admires)
        admire.isSelected = model.admired == 1
    }

}
