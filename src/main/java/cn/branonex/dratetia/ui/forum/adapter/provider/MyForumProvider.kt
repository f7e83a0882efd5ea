/*
 * Holds only a nested ViewHolder whose BaseHolder receives no item view.
 */
package cn.branonex.dratetia.ui.forum.adapter.provider

import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class MyForumProvider {
    class ViewHolder protected constructor() : BaseHolder(null)


}
