/*
 * Search item provider base holding the keyword that subclasses pass to highlighting when binding
 * rows.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 搜索Provider
 */
abstract class BaseSearchProvider<C : Any?, V : RecyclerView.ViewHolder?> : ItemProvider<C, V>() {
    var keyword: String? = null
}
