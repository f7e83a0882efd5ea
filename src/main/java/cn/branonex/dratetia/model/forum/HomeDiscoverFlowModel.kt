/*
 * Gson-mapped discover-feed page whose parsing is handed to HomeDiscoverFlowTypeAdapter by the
 * class annotation.
 */
package cn.branonex.dratetia.model.forum

import cn.branonex.dratetia.model.intercept.HomeDiscoverFlowTypeAdapter

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(HomeDiscoverFlowTypeAdapter::class)
class HomeDiscoverFlowModel {
    var pos=0
    var page=0
    var data:List<Any>? = null
}
