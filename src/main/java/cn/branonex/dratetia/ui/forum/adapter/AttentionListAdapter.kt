/*
 * Multi-type list adapter that draws UserInfo items through AttentionListProvider and FootItem
 * items through FootProvider.
 */
package cn.branonex.dratetia.ui.forum.adapter

import cn.branonex.dratetia.ui.forum.adapter.provider.AttentionListProvider

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider

class AttentionListAdapter : BaseMultiAdapter<Any>() {

    init {
        register(UserInfo::class.java, AttentionListProvider())
        register(FootItem::class.java, FootProvider(0))
    }

    /**
     * Skips the replace when the new list equals the current data, so passing an equal list causes
     * no rebind.
     */
    override fun replaceData(list: List<Any>?) {
        if (data != list) {
            super.replaceData(list)
        }
    }

}
