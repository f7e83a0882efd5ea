/*
 * Multi-type list adapter for the main forum screen. A single Any-typed list can mix HeadModel,
 * CircleForumModel and BarCategoryNew items, and each class is drawn by the provider registered
 * for it here.
 */
package cn.branonex.dratetia.ui.main.adapter

import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel
import cn.branonex.dratetia.model.forum.CircleForumModel
import cn.branonex.dratetia.ui.main.adapter.model.HeadModel
import cn.branonex.dratetia.ui.main.adapter.provider.CircleForumViewProvider
import cn.branonex.dratetia.ui.main.adapter.provider.MainHeadProvider
import cn.branonex.dratetia.ui.main.adapter.provider.MainRForumProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class MainForumAdapter : BaseMultiAdapter<Any>() {

    init {
        register(HeadModel::class.java, MainHeadProvider())
        register(CircleForumModel::class.java, MainRForumProvider())
        register(JsonMyDratetiaHuiListModel.BarCategoryNew::class.java, CircleForumViewProvider())
    }
}
