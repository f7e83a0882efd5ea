/*
 * List adapter for BaseForumModel items, each drawn by MyForumProvider as the single registered
 * type.
 */
package cn.branonex.dratetia.ui.main.adapter

import cn.branonex.dratetia.model.forum.BaseForumModel
import cn.branonex.dratetia.ui.main.adapter.provider.MyForumProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class MyForumAdapter : BaseMultiAdapter<BaseForumModel>() {
    init {
        register(
                BaseForumModel::class.java,
                MyForumProvider()
        )
    }
}
