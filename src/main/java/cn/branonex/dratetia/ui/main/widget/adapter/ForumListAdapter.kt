/*
 * Shows ForumHomeHeadItemModel entries through one HeadForumItemProvider. It posts a
 * ForumBadgeChangedEvent to EventBus each time the provider reports a click that cleared new
 * content.
 */
package cn.branonex.dratetia.ui.main.widget.adapter

import cn.branonex.dratetia.event.ForumBadgeChangedEvent
import cn.branonex.dratetia.model.forum.ForumHomeHeadItemModel

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

import org.greenrobot.eventbus.EventBus

class ForumListAdapter(fromMine: Boolean? = null) : BaseMultiAdapter<ForumHomeHeadItemModel>() {
    init {
        register(ForumHomeHeadItemModel::class.java, HeadForumItemProvider(fromMine) {
            // A null fromMine is sent as false.
            EventBus.getDefault().post(ForumBadgeChangedEvent(fromMine ?: false, it))
        })
    }

    /**
     * Matches entries by link and blanks only the first match; an unknown link changes nothing.
     */
    fun clearItemNewContent(changedItem: ForumHomeHeadItemModel) {
        val index = data.indexOfFirst { it.link == changedItem.link }
        if (index != -1) {
            this.data[index].newContent = ""
            notifyItemChanged(index)
        }
    }

    // Skip reloading when the same list is set again
    override fun replaceData(list: MutableList<ForumHomeHeadItemModel>?) {
        if (data != list)
            super.replaceData(list)
    }
}
