/*
 * Renders a list of BaseForumModel items, all bound by the single HForumProvider registered for
 * that class.
 */
package cn.branonex.dratetia.ui.main.adapter

import cn.branonex.dratetia.model.forum.BaseForumModel
import cn.branonex.dratetia.ui.main.adapter.provider.HForumProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class HForumAdapter : BaseMultiAdapter<BaseForumModel>() {

    init {
        register(BaseForumModel::class.java, HForumProvider())
    }

}
