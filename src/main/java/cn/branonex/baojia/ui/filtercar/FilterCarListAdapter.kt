package cn.branonex.baojia.ui.filtercar

import cn.branonex.baojia.model.FilterCarInfo
import cn.branonex.baojia.ui.filtercar.provider.CarFilterItemViewProvider
import com.dratetia.support.cllistfragment.ListAdapter

/** The filter result list: each car series found is a row of CarFilterItemViewProvider. */
class FilterCarListAdapter : ListAdapter() {
    init {
        register(FilterCarInfo::class.java, CarFilterItemViewProvider())
    }
}
