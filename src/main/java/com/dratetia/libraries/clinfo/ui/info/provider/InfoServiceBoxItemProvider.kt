/*
 * Shows one service box entry as a title and an image loaded from the item's img URI. Clicking the
 * row opens the item's link through the courier client. That client is looked up lazily once per
 * provider instance and shared by every holder the provider binds. An item with a null link gets a
 * click listener that does nothing.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.ServiceBoxItem
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.facebook.drawee.view.SimpleDraweeView

class InfoServiceBoxItemProvider : ItemProvider<ServiceBoxItem, InfoServiceBoxItemProvider.VH>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        return VH(inflater.inflate(R.layout.ci_item_service_box_item_layout, parent, false))
    }

    override fun bindViewHolder(holder: VH, item: ServiceBoxItem) {
        // Null or blank titles, such as "   ", are shown as an empty string. Any other title is
        // shown unchanged.
        holder.title.text = item.title.run {
            if (this.isNullOrBlank()) {
                ""
            } else {
                item.title
            }
        }
        holder.image.setImageURI(item.img)
        holder.itemView.setOnClickListener {
            item.link?.apply {

                getClient().openUrl(holder.itemView.context, this, "")
            }
        }
    }

    /**
     * The client lookup runs on the first click only, without locking, and its result is kept for
     * later clicks.
     */
    private val byLazy = lazy(LazyThreadSafetyMode.NONE) { CourierManager.getInstance().getClient(AppCourierClient::class.java) }
    private fun getClient(): AppCourierClient {
        return byLazy.value
    }
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.image)
        val title: TextView = itemView.findViewById(R.id.tv_title)

    }
}
