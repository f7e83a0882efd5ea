/*
 * Declares an empty nested holder class that passes a null view to BaseHolder.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class MainMyForumProvider {
    class ViewHolder protected constructor() : BaseHolder(null) {

    }
}
