/*
 * Binds one user header row for an attention feed item: avatar with an optional identity badge,
 * nickname, an identity shown either as a picture or as a text title, and the item time.
 * createViewHolder inflates the row layout into InfoUserViewHolder, and bindViewHolder fills it
 * from AttentionInfoHeadUser.user and its time. Every bind sets each view's visibility afresh, so
 * a recycled holder does not keep the previous user's state. Clicks on the avatar or nickname open
 * the user's headUrl in a browser when it is non-empty, and otherwise open the person center for
 * the uid.
 */
package cn.branonex.dratetia.ui.forum.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.forum.adapter.AttentionInfoHeadUser
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import cn.branonex.dratetia.utils.ImageUrlUtils
import cn.branonex.dratetia.utils.setImageUri

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clutils.utils.DensityUtils

class AttentionInfoUserProvider : ItemProvider<AttentionInfoHeadUser, AttentionInfoUserProvider.InfoUserViewHolder>() {
    /**
     * Pixel height basis for the identity picture; its width is scaled from this by the picture's
     * aspect ratio.
     */
    private val identityPicBaseWidth = DensityUtils.dpToPx(20f)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): InfoUserViewHolder {
        return InfoUserViewHolder(inflater.inflate(R.layout.clcommunity_item_cl_info_user2, parent, false))
    }

    override fun bindViewHolder(holder: InfoUserViewHolder, item: AttentionInfoHeadUser) {
        val userInfo = item.user
        // head
        holder.head.setImageUri(userInfo.avatar)
        // head identity
        val logo = userInfo.userIdentity?.logo
        holder.headIdentity.visibility = if (logo.isNullOrBlank()) View.GONE else View.VISIBLE
        if (logo != null) {
            holder.headIdentity.setImageUri(logo)
        }
        // nick
        holder.nick.text = userInfo.nick
        // identity
        val userIdentity = userInfo.userIdentity
        var pic = userIdentity?.pic
        if (pic.isNullOrBlank()) {
            pic = null
        }
        // A non-blank pic wins over the text title, which is then hidden; blank values were turned
        // into null above, so one null check covers both cases.
        if (pic != null) {
            holder.identityTitle.visibility = View.GONE
            val imageSize = ImageUrlUtils.parseSize(pic)
            holder.identityPic.visibility = if (imageSize.height > 0) View.VISIBLE else View.GONE
            // The ratio is applied only for a positive height, so the division below never gets a
            // zero divisor.
            if (imageSize.height > 0) {
                val layoutParams = holder.identityPic.layoutParams
                // Multiplying before dividing limits integer truncation. With a base of 40 px and
                // a parsed size of 90x30, the width becomes 40 * 90 / 30 = 120.
                layoutParams.width = identityPicBaseWidth * imageSize.width / imageSize.height
                holder.identityPic.layoutParams = layoutParams
            }

            holder.identityPic.setImageUri(pic)
        } else {
            val title = userIdentity?.title
            holder.identityTitle.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
            holder.identityPic.visibility = View.GONE
            holder.identityTitle.visibility = if (title.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            holder.identityTitle.text = title ?: ""
        }
        // time
        holder.time.text = item.time
        // click listener
        val listener = InfoUserClickListener(userInfo)
        holder.head.setOnClickListener(listener)
        holder.nick.setOnClickListener(listener)
    }

    class InfoUserViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.attention_head)
        lateinit var head: ImageView
        @ResourceId(R.id.cc_user_head_tag)
        lateinit var headIdentity: ImageView
        @ResourceId(R.id.attention_nick)
        lateinit var nick: TextView
        @ResourceId(R.id.cc_single_pic_identity)
        lateinit var identityPic: ImageView
        @ResourceId(R.id.cc_user_identity)
        lateinit var identityTitle: TextView
        @ResourceId(R.id.cc_reply_time)
        lateinit var time: TextView
    }

    internal class InfoUserClickListener(private val user: ClInfoUserInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            if (user.headUrl.isNullOrEmpty()) {
                PersonCenterActivity.launch(v.context, user.uid)
            } else {
                CommonBrowserActivity.startBrowser(v.context, user.headUrl)
            }
        }

    }

}
