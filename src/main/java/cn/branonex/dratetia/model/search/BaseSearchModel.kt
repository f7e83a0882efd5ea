/*
 * A search result section with a type, title, pos and untyped list, which Gson handles through
 * InterceptSearchTypeAdapter.
 */
package cn.branonex.dratetia.model.search

import cn.branonex.dratetia.model.intercept.InterceptSearchTypeAdapter
import com.google.gson.annotations.JsonAdapter

@JsonAdapter(InterceptSearchTypeAdapter::class)
class BaseSearchModel(var type: Int?, var title: String?, var pos: String?, var list: List<*>?)
