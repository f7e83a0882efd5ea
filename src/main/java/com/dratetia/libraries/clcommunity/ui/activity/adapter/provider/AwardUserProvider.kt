/*
 * Builds avatar cells in code, with no layout file: each cell is a bare 40dp square ImageView.
 * Binding loads the user's avatar cropped to a circle and makes the cell open that user's profile
 * when tapped.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageConfig
import com.dratetia.support.image.ImageLoader

class AwardUserProvider : ItemProvider<UserInfo, AwardUserProvider.UserHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserHolder {
        // The ImageView is the row view itself, which is why binding casts holder.itemView back to
        // ImageView.
        val itemView = ImageView(parent.context)
        // RecyclerView.LayoutParams fits a view added directly to the list. For example, at
        // density 3 both sides come out near 120px.
        val size = RecyclerView.LayoutParams(CommunityUtils.dp2px(40), CommunityUtils.dp2px(40))
        itemView.layoutParams = size
        return UserHolder(itemView)
    }

    override fun onBindViewHolder(holder: UserHolder, info: UserInfo) {
        val imageView = holder.itemView as ImageView
        val context = imageView.context
        // The built config names both the target view and the URL, so displayImage needs only the
        // context beyond it.
        val requestBuilder = ImageConfig.Builder().apply {
            into(imageView)
            url(info.avatar)
            dontAnimate()
            circleCrop()
            centerCrop()
        }.build()
        ImageLoader.displayImage(context, requestBuilder)

        // A new listener replaces the old one on every bind, so a recycled cell always opens the
        // profile of the user now bound to it.
        holder.itemView.setOnClickListener(OpenUserProfileListener(info))
    }

    class UserHolder(itemView: View?) : BaseHolder(itemView)
}
