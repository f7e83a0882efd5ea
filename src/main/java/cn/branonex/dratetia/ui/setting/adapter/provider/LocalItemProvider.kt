/*
 * Binds local setting rows (SettingItem) into the item_mine_item layout: an icon, a name, a
 * numeric badge and a click action. A full bind sets all of these. A "badge" payload refreshes
 * only the badge count. The holder class here is also reused by MineDiscoveryProvider.
 */
package cn.branonex.dratetia.ui.setting.adapter.provider

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.setting.viewmodel.SettingItem
import com.dratetia.libraries.clcommunity.utils.context
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class LocalItemProvider : ItemProvider<SettingItem, LocalItemProvider.MineItemHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MineItemHolder {
        return MineItemHolder(inflater.inflate(R.layout.item_mine_item, parent, false))
    }

    override fun onBindViewHolder(holder: MineItemHolder, item: SettingItem) {
        // item.type is used directly as the drawable resource id of the icon.
        holder.image.setImageResource(item.type)
        holder.name.text = item.name
        // The summary is read as an int. Null, non-numeric or out-of-range text becomes 0 instead
        // of throwing.
        holder.badge.c(
            try {
                item.summary?.toInt() ?: 0
            } catch (e: Exception) {
                0
            }
        )
        holder.itemView.setOnClickListener {
            item.action(it.context)
        }
    }

    /**
     * A partial rebind handles only the "badge" payload, leaving icon, name and click listener as
     * they are. Any other payload is ignored.
     */
    override fun bindViewHolder(holder: MineItemHolder, item: SettingItem, payloads: List<Any>) {
        for (payload in payloads) {
            when (payload) {
                "badge" -> {
                    holder.badge.c(
                        try {
                            item.summary?.toInt() ?: 0
                        } catch (e: Exception) {
                            0
                        }
                    )
                }
            }
        }
    }

    /**
     * The annotated fields are filled from the named view ids by BaseHolder. The badge initializer
     * below reads viewBadge, so it depends on that field already being set when this class's
     * initializers run.
     */
    class MineItemHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("mine_item_image")
        lateinit var image: ImageView

        @ResourceName("mine_item_name")
        lateinit var name: TextView

        @ResourceName("view_badge")
        lateinit var viewBadge: View

        /**
         * One badge per holder, created once and bound to view_badge, so later binds only change
         * its content.
         */
        val badge: Badge = QBadgeView(context()).apply {
            bindTarget(viewBadge)
            a(2.8f, true)
            b(Gravity.END or Gravity.TOP)
            b(8f, true)
            setBadgeTextColor(Color.WHITE)
        }
    }

}
