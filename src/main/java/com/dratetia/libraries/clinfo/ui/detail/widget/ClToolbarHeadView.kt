/*
 * Toolbar header that shows a topic author's avatar, nickname and follow button, starting out
 * hidden. bindModel fills it from a ClInfoModel and attaches an AvatarClickListener and a
 * FollowClickListener. The follow button's text, style and selected state change only when the
 * activity-scoped CIInfoViewModel reports a successful follow or unfollow. FollowClickListener
 * reads that selected state to choose its next request.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.g.model.ClInfoModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import account.core.data.user.session.UserSession

class ClToolbarHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by bindModel even when null; nothing in this class reads it back.
     */
    var model: ClInfoModel? = null

    private val attentionButton: TextView
    private val infoViewModel: CIInfoViewModel
    private val nameView: TextView
    private val headImage: ClHeadImageView

    init {
        View.inflate(context, R.layout.ci_toolbar_head_view, this)
        headImage = findViewById(R.id.head_top)
        nameView = findViewById(R.id.name_top)
        attentionButton = findViewById(R.id.attention_btn_top)

        // The context must be a FragmentActivity, or the cast throws. Using the activity scope
        // means this view shares the same CIInfoViewModel instance as other users of that
        // activity.
        infoViewModel = ViewModelProviders.of(context as FragmentActivity).get(CIInfoViewModel::class.java)
        // Results that are not SUCCESS leave the button as it was, so a failed request changes
        // nothing visible.
        infoViewModel.getFollowResult().observe(context, androidx.lifecycle.Observer { if (it.status == LoadResult.Status.SUCCESS) updateFollowState(true) })
        infoViewModel.getUnfollowResult().observe(context, androidx.lifecycle.Observer { if (it.status == LoadResult.Status.SUCCESS) updateFollowState(false) })
        // Starts hidden; nothing in this class makes it visible again.
        visibility = View.GONE
    }

    /**
     * Selected means following. The unfollowed state uses bold text and an attention icon on the
     * left, and the followed state removes the icon.
     */
    private fun updateFollowState(follow: Boolean) {
        if (follow) {
            with(attentionButton) {
                text = "已关注"
                isSelected = true
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            with(attentionButton) {
                text = "关注"
                isSelected = false
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ci_svg_attention_icon_wrapper, 0, 0, 0)
            }
        }
    }


    fun bindModel(model: ClInfoModel?) {
        this.model = model
        // With a null model or user, the earlier avatar, name and listeners stay in place.
        if (model == null) return
        val user = model.user ?: return

        headImage.setAvatar(user.avatar, true)
        headImage.bindUser(user)
        nameView.setOnClickListener(AvatarClickListener(user))
        nameView.text = user.nick

        // Hidden when the author's uid matches the logged-in uid from UserSession, so users cannot
        // follow themselves.
        attentionButton.visibility = if (user.uid == UserSession.getUid(context)) View.GONE else View.VISIBLE
        // Only is_following == 1 counts as following; any other value shows the follow state.
        updateFollowState(user.is_following == 1)
        attentionButton.setOnClickListener((FollowClickListener(user, attentionButton, infoViewModel)))
    }
}
