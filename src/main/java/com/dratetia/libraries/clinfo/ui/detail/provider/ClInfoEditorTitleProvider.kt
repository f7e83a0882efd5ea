/*
 * Binds a ClInfoModel to a list row showing its title and, when the model carries a user, that
 * user's avatar, nickname, a time and identity line, and a follow toggle. The activity-scoped
 * CIInfoViewModel is fetched once at construction. Every row this provider binds reports follow
 * and unfollow taps to that same instance. Binding only reads the model, so the toggle's look
 * changes only when the row is bound again with new data.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import account.core.data.user.session.UserSession
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.ClInfoModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ClHeadImageView
import com.dratetia.libraries.clinfo.utils.ClInfoTimeFormatter
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.request.CourierRequestBuilder

class ClInfoEditorTitleProvider(activity: FragmentActivity) : ItemProvider<ClInfoModel, ClInfoEditorTitleProvider.ViewHolder>() {
    private val viewModel = ViewModelProviders.of(activity).get(CIInfoViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.clinfo_detail_user_item, parent, false)
        return ViewHolder(root)
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: ViewHolder, data: ClInfoModel) {
        holder.titleView.text = data.title
        // Holders are recycled, so with no user every user view is cleared and both listeners are
        // removed. Otherwise a row could keep a previous user's name and click actions.
        val user = data.user ?: run {
            holder.headView.visibility = View.GONE
            holder.nameView.text = ""
            holder.nameView.setOnClickListener(null)
            holder.userInfoView.text = ""
            holder.attentionView.visibility = View.GONE
            holder.attentionView.setOnClickListener(null)
            return
        }
        holder.headView.visibility = View.VISIBLE
        holder.headView.loadImage(user.avatar, true)
        holder.headView.setUserIdentity(user)
        // A non-blank headUrl takes priority. Otherwise a Courier request with host main, path
        // user and the uid under extra_uid is opened.
        holder.nameView.setOnClickListener { view ->
            val userHeadUrl = user.headUrl
            if (!userHeadUrl.isNullOrBlank()) {
                ClinfoUtils.openUrl(view.context, userHeadUrl)
            } else {
                val bundle = Bundle()
                bundle.putString("extra_uid", user.uid)
                CourierManager.getInstance().openScheme(view.context, CourierRequestBuilder().apply {
                    setHost("main")
                    setPath("user")
                    setBundle(bundle)
                }.build())
            }
        }
        holder.nameView.text = user.nick
        // A missing or unparseable time becomes null before formatting. If the formatted text is
        // blank, only the identity title is shown. Otherwise four spaces separate the two, so a
        // formatted value T gives "T    " followed by the title.
        holder.userInfoView.text = ClInfoTimeFormatter.formatTime(data.time?.toLongOrNull()).let { formatTime ->
            (if (formatTime.isNullOrBlank()) {
                ""
            } else {
                "$formatTime    "
            }) + user.userIdentity.title
        }

        val uid = user.uid
        // The button is hidden on the signed-in user's own items, matched by uid against the
        // session.
        holder.attentionView.visibility = if (uid == UserSession.getUID(holder.itemView.context)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Only is_following equal to 1 counts as followed. That value selects the first label, the
        // selected state, a normal typeface and no leading icon. Any other value gets the second
        // label, bold text and the attention icon.
        holder.attentionView.text = if (user.is_following == 1) {
            "已关注"
        } else {
            "关注"
        }
        holder.attentionView.isSelected = user.is_following == 1
        holder.attentionView.typeface = Typeface.defaultFromStyle(if (user.is_following == 1) {
            Typeface.NORMAL
        } else {
            Typeface.BOLD
        })
        holder.attentionView.setCompoundDrawablesWithIntrinsicBounds(if (user.is_following == 1) {
            0
        } else {
            R.drawable.ci_svg_attention_icon_wrapper
        }, 0, 0, 0);
        // The action follows isSelected as set above, so a followed user is unfollowed and vice
        // versa. The view model receives only the uid.
        holder.attentionView.setOnClickListener {
            if (holder.attentionView.isSelected) {
                viewModel.setUnfollowUid(user.uid)
            } else {
                viewModel.setFollowUid(user.uid)
            }
        }
    }

    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * The casts make a layout that lacks one of these ids, or uses another view type, fail
         * when the holder is built.
         */
        val titleView = rootView.findViewById(R.id.ci_detail_title) as TextView
        val headView = rootView.findViewById(R.id.ci_detail_head) as ClHeadImageView
        val nameView = rootView.findViewById(R.id.ci_detail_name) as TextView
        val userInfoView = rootView.findViewById(R.id.ci_detail_user_info) as TextView
        val attentionView = rootView.findViewById(R.id.ci_attention_btn) as TextView
    }
}
