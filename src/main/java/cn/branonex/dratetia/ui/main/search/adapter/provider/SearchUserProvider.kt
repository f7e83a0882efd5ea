/*
 * Binds a user search row. It loads the avatar at a size derived from 36dp, highlights the keyword
 * in the nickname and hands the identity badge to ForumImageHelper. A tap opens the user's
 * profile.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.search.SearchUserModel
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class SearchUserProvider : BaseSearchProvider<SearchUserModel, SearchUserProvider.UserHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserHolder {
        return UserHolder(inflater.inflate(R.layout.item_search_user, parent, false))
    }

    override fun bindViewHolder(holder: UserHolder, model: SearchUserModel) {
        // ImageUrlUtils builds the avatar URL from the raw avatar and a pixel width,
        // DensityUtils.dip2px(36F), so the requested size follows the screen density.
        val url = ImageUrlUtils.getSuffixedUrl(CommunityUtils.getContext(holder), model.avatar, DensityUtils.dip2px(36F))
        val context = holder.icon.context
        val builder = ImageRequest.ImageRequestBuilder()
        builder.url(url)
        builder.target(holder.icon)
        builder.placeHolderId(ImageDefaults.DEFAULT_PLACEHOLDER)
        builder.hierarchy()
        builder.applyDefaults()
        // Display goes through ImageLoader, with the icon view as target and the default
        // placeholder while loading.
        ImageLoader.displayImage(context, builder.build())

        holder.name.highlightKeyword(keyword, Color.parseColor("#3AAFFD"))
        holder.name.text = model.nick
        // Identity badge binding is left to ForumImageHelper, given model.userIdentity and the
        // badge view.
        ForumImageHelper.bindUserIdentity(model.userIdentity, holder.identity)
        // A new UserClickListener is made on every bind, so a recycled row opens the profile of
        // the user bound to it at that moment.
        holder.itemView.setOnClickListener(UserClickListener(holder, model))
    }

    inner class UserHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.name)
        lateinit var name: RichTextView

        @ResourceId(R.id.icon)
        lateinit var icon: ImageView

        @ResourceId(R.id.icon_identity)
        lateinit var identity: ImageView
    }
}
