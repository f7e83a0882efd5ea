/*
 * Backs the discover flow list with a MultiSimpleAdapter whose init turns hasMore on and maps four
 * home-service model classes to their providers, so each item's class selects the provider that
 * binds it.
 */
package cn.branonex.dratetia.ui.main.adapter

import androidx.fragment.app.Fragment
import cn.branonex.dratetia.model.forum.HomeServiceImageItemModel
import cn.branonex.dratetia.model.forum.HomeServiceOperationItemModel
import cn.branonex.dratetia.model.forum.HomeServiceSmallVideoItemModel
import cn.branonex.dratetia.model.forum.HomeServiceVideoItemModel
import cn.branonex.dratetia.ui.adapter.MultiSimpleAdapter
import cn.branonex.dratetia.ui.main.adapter.provider.HomeServiceImageItemProvider
import cn.branonex.dratetia.ui.main.adapter.provider.HomeServiceOperationItemProvider
import cn.branonex.dratetia.ui.main.adapter.provider.HomeServiceSmallVideoItemProvider
import cn.branonex.dratetia.ui.main.adapter.provider.HomeServiceVideoItemProvider

class FragmentDiscoverFlowAdapter(fragment: Fragment) : MultiSimpleAdapter() {

    init {
        // hasMore is set once here and is not changed anywhere else in this class.
        hasMore = true
        register(HomeServiceOperationItemModel::class.java, HomeServiceOperationItemProvider())
        register(HomeServiceSmallVideoItemModel::class.java, HomeServiceSmallVideoItemProvider())
        register(HomeServiceImageItemModel::class.java, HomeServiceImageItemProvider())
        register(HomeServiceVideoItemModel::class.java, HomeServiceVideoItemProvider())
    }

}
