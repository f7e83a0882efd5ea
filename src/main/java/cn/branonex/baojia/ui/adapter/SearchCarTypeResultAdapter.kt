/*
 * List adapter that turns SearchCarTypeResult items into rows through SearchCarTypeResultProvider,
 * with the footer switched off.
 */
package cn.branonex.baojia.ui.adapter

import cn.branonex.baojia.model.SearchCarTypeResultModel
import cn.branonex.baojia.ui.adapter.provider.SearchCarTypeResultProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter

class SearchCarTypeResultAdapter: MultiSimpleAdapter() {
    init {
        showFooter = false
        register(SearchCarTypeResultModel.SearchCarTypeResult::class.java, SearchCarTypeResultProvider())
    }
}
