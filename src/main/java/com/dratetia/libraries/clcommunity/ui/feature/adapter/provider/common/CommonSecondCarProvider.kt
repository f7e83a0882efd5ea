/*
 * Binds second-car cards: info and content text, a click that opens the item's link, and an icon
 * loaded through LoginHelper.loadImage. The icon is handled only through two callbacks:
 * IconLoadCallback makes it visible and sizes it to a half-screen column, and IconHideCallback
 * removes it with GONE.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.feature.CommonSecondCarItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.facebook.drawee.view.SimpleDraweeView

class CommonSecondCarProvider : ItemProvider<CommonSecondCarItem, CommonSecondCarProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cc_item_common_second_car, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: CommonSecondCarItem) {
        holder.itemView.setOnClickListener(ItemClickListener(holder, model))

        // The bind itself never resets the icon's visibility, so a recycled row keeps its last
        // state until one of the callbacks runs.
        LoginHelper.loadImage(model.img, IconLoadCallback(holder), IconHideCallback(holder))
        holder.infoView.text = model.info
        holder.contentView.text = model.content
    }

    private class ItemClickListener(private val holder: Holder, private val model: CommonSecondCarItem) : View.OnClickListener {
        override fun onClick(v: View) {
            CommunityUtils.openLink(CommunityUtils.getContext(holder), model.link)
        }
    }

    /**
     * Unlike the other providers' holders, this one does not extend CommonContentHolder and has no
     * action view.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView = itemView.findViewById<SimpleDraweeView>(R.id.ivIcon)
        val contentView = itemView.findViewById<TextView>(R.id.tvContent)
        val infoView = itemView.findViewById<TextView>(R.id.tvInfo)
    }

}
