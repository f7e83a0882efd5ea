/*
 * Binds a topic model into a list row: shared content and card binding run first, then colored
 * title tags are added from bits of type and from if_perfect, and finally the create time is set.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.graphics.Color
import androidx.annotation.CallSuper
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.BaseTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.TopicCardHelper

/**
 * Base provider for topic items: binds the content, the card info, the tags and the create time.
 */
abstract class MainTopicProvider<F : MyItemHolder> : BaseTopicProvider<MainTopicModel, F>() {

    @CallSuper
    override fun bindViewHolder(holder: F, c: MainTopicModel) {
        bindContent(holder, c, sourceTag)
        TopicCardHelper.bindTopicCard(holder, c, c.user, sourceTag)

        // Each tag test is independent, so a topic with bit 8 and bit 0x0100 set and if_perfect 1
        // gets all three tags, in this order.
        if ((c.type and 8) == 8) {
            holder.titleView.addTag("精", 0xFFFF6666.toInt(), Color.WHITE)
        }
        if (c.if_perfect == 1) {
            holder.titleView.addTag("推荐", 0xFFFF9D1D.toInt(), Color.WHITE)
        }
        if (c.type and 0x0100 == 0x0100) {
            holder.titleView.addTag("问答", 0xFF39ACFF.toInt(), Color.WHITE)
        }

        holder.createTimeView.text = c.ctime ?: ""
    }

}
