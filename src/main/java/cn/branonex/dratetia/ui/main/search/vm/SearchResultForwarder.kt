/*
 * Copies each repository search result, unchanged and possibly null, into the mediator it wraps,
 * making that mediator the single result stream.
 */
package cn.branonex.dratetia.ui.main.search.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.search.BaseSearchModel

internal class SearchResultForwarder(private val data: MediatorLiveData<Any?>) : Observer<JsonGlobalResult<List<BaseSearchModel>>> {

    override fun onChanged(t: JsonGlobalResult<List<BaseSearchModel>>?) {
        data.value = t
    }

}
