/*
 * Binds discovery tool entries into the shared setting-row holder, with a badge whose state comes
 * from TipsPrefs. updateBadge reads the stored show time and tip flag and sets the badge. A tap
 * first writes both back, then opens the link and re-runs updateBadge so the badge reflects the
 * new state. A "badge" payload re-runs only updateBadge.
 */
package cn.branonex.dratetia.ui.setting.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.model.discovery.DiscoveryModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.forum.util.Placeholders
import com.dratetia.libraries.clcommunity.utils.context
import cn.branonex.dratetia.utils.prefs.TipsPrefs
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * 设置工具条目提供者
 */
class MineDiscoveryProvider : ItemProvider<DiscoveryModel, LocalItemProvider.MineItemHolder>() {

    /**
     * A "new" text badge wins when new_column is 1 and the tip for model.key is still enabled.
     * Otherwise the badge gets -1 when it should show and 0 when it should not.
     */
    private fun updateBadge(holder: LocalItemProvider.MineItemHolder, model: DiscoveryModel) {
        val showTime = TipsPrefs.getToolBadgeShowTime(holder.context(), model.spKey)
        val showBadge = when {
            // A negative stored time means nothing was recorded for spKey, so badge_default_show
            // decides. Otherwise the badge shows while the stored time differs from badge_time.
            // For example, stored 100 with badge_time 120 shows it; after a tap stores 120 it
            // hides.
            showTime < 0 -> model.badge_default_show == 1
            else -> showTime != model.badge_time
        }
        when {
            model.new_column == 1 && TipsPrefs.isTipEnabled(holder.context(), model.key) -> {
                holder.badge.setBadgeText("new")
            }
            else -> {
                val count = if (showBadge) -1 else 0
                holder.badge.c(count)
            }
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): LocalItemProvider.MineItemHolder {
        return LocalItemProvider.MineItemHolder(inflater.inflate(R.layout.item_mine_item, parent, false))
    }

    override fun onBindViewHolder(holder: LocalItemProvider.MineItemHolder, item: DiscoveryModel) {
        val imageRequest = ImageRequest.ImageRequestBuilder().apply {
            load(item.icon)
            into(holder.image)
            placeholder(Placeholders.grayDrawable)
            resize()
        }.build()
        ImageLoader.displayImage(holder.context(), imageRequest)
        holder.name.text = item.title
        updateBadge(holder, item)
        holder.itemView.setOnClickListener {
            // These writes must come before updateBadge below, which reads them back.
            TipsPrefs.setToolBadgeShowTime(it.context, item.spKey, item.badge_time)
            TipsPrefs.disableTip(it.context, item.key)
            CommonBrowserActivity.openNewsUrl(it.context, item.link)
            updateBadge(holder, item)
            // Logs the tap with the entry's title as the value.
            EventTracker.logEventWithValueDebug(it.context, "355_wode", item.title)
        }
    }

    override fun bindViewHolder(holder: LocalItemProvider.MineItemHolder, item: DiscoveryModel, payloads: List<Any>) {
        for (payload in payloads) {
            when (payload) {
                "badge" -> {
                    updateBadge(holder, item)
                }
            }
        }
    }

}
