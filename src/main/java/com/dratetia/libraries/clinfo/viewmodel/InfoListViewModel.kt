/*
 * Turns paged category requests into list states. load or loadMore posts an InfoListParams, the
 * switchMap in init re-queries the repository for each value, and handleResult wraps each item in
 * a provider model and emits an ItemsState. The pos field carries the paging cursor: load clears
 * it, and loadMore resends the one stored from the last response.
 */
package com.dratetia.libraries.clinfo.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clinfo.data.repository.InfoListRepository
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.model.base.PageData5
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoFlashTranProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoFlashWhiteProvider
import com.dratetia.libraries.clui.multitype.ItemList

class InfoListViewModel : ViewModel() {
    private val repository = InfoListRepository()
    private val params = MutableLiveData<InfoListParams>()
    val data: MediatorLiveData<ItemsState>

    //分页 为上一次分页的 Pos
    private var pos: String? = null

    init {
        data = MediatorLiveData()
        // switchMap drops the previous request's source whenever params changes.
        data.addSource(Transformations.switchMap(params) { p ->
            repository.getInfoList(p.cateId, p.pos, p.limit, p.from, p.reportPosition)
        }) { result -> handleResult(result) }
    }

    fun load(cateId: String, limit: Int, from: String?, reportPosition: String?) {
        pos = null
        params.value = InfoListParams(cateId, pos, limit, from, reportPosition)
    }

    fun loadMore(cateId: String, limit: Int, from: String?, reportPosition: String?) {
        params.value = InfoListParams(cateId, pos, limit, from, reportPosition)
    }

    /**
     * Emits type 3 with an empty list on a null response, type 1 for a first page and type 2 for
     * later pages. For example, after load pos is null, giving type 1, and pos then takes the
     * response cursor so the next loadMore gives type 2.
     */
    private fun handleResult(result: ApiResponse<PageData5<InfoItem>>?) {
        val itemList = ItemList()
        if (result == null) {
            data.value = ItemsState(3, itemList, false)
            return
        }
        result.data?.topic?.let {
            for (infoItem in it) {
                // A title_type of "0" selects the transparent-flash model; any other value,
                // including null, selects the white one.
                if (TextUtils.equals("0", infoItem.title_type)) {
                    itemList.add(InfoFlashTranProvider.InfoFlashTranProviderModel(infoItem))
                } else {
                    itemList.add(InfoFlashWhiteProvider.InfoFlashWhiteProviderModel(infoItem))
                }
            }
        }
        val responseData = result.data
        responseData ?: return

        // This must be computed before pos is overwritten below, since a null pos is what marks
        // the first page.
        val what: Int = if (pos == null) 1 else 2
        pos = responseData.pos
        data.value = ItemsState(what, itemList, responseData.isIs_more)
    }

    data class ItemsState(
            val type: Int,
            val items: ItemList,
            val isMore: Boolean
    ) {
        override fun toString(): String = "ItemsModel(type=$type, items=$items, isMore=$isMore)"

        companion object
    }

    data class InfoListParams(
            val cateId: String,
            val pos: String?,
            val limit: Int,
            val from: String?,
            val reportPosition: String?
    ) {
        override fun toString(): String =
                "ListInfoParamsModel(cateId=$cateId, pos=$pos, limit=$limit, from=$from, reportPosition=$reportPosition)"
    }
}
