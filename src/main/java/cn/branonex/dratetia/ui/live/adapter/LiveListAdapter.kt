/*
 * Builds the adapter for the live list by registering one item provider per model class: banner
 * info rows and topic rows, the latter tied to the hosting fragment.
 */
package cn.branonex.dratetia.ui.live.adapter

import androidx.fragment.app.Fragment
import cn.branonex.dratetia.model.live.LiveListInfoModel
import cn.branonex.dratetia.model.live.LiveTopicModel
import cn.branonex.dratetia.ui.live.provider.LiveItemProvider
import cn.branonex.dratetia.ui.live.provider.LiveListBannerProvider
import com.dratetia.support.cllistfragment.ListAdapter

class LiveListAdapter(fragment: Fragment) : ListAdapter() {

    init {
        register(LiveListInfoModel::class.java, LiveListBannerProvider())
        register(LiveTopicModel::class.java, LiveItemProvider(fragment))
    }

}
