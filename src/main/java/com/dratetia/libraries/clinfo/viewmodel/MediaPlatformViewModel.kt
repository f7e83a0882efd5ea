/*
 * Backs a media platform screen with three independent request streams: a paged content list, a
 * header info record and common banners. Each is a switchMap over its own request LiveData, so
 * every new request value replaces the previous source. List responses go through apply, which
 * builds a MediaItemsState and advances the pos paging cursor; load resets the cursor and loadMore
 * reuses it.
 */
package com.dratetia.libraries.clinfo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clinfo.data.repository.MediaPlatformRepository
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.model.base.PageData5
import com.dratetia.libraries.clinfo.model.info.CommonBanner
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clui.multitype.ItemList

class MediaPlatformViewModel : ViewModel() {
    private val repository = MediaPlatformRepository()

    /**
     * 需要展示的内容列表数据
     */
    val list: LiveData<MediaItemsState>

    private val infoRequest = MutableLiveData<Pair<Int, String?>>()
    val info: LiveData<HeaderItem>

    fun loadInfo(position: Int, reportPosition: String?) {
        infoRequest.value = Pair(position, reportPosition)
    }

    //列表请求参数
    private val params = MutableLiveData<MediaParams>()
    //上一次分页的 Pos
    private var pos: String? = null
    //是否已有分页 Pos
    fun hasPos() = pos != null && pos!!.isNotBlank()

    //通用Banner
    private val commonBannerRequest = MutableLiveData<Pair<Int, String>?>()
    val commonBanner: LiveData<List<CommonBanner>>

    fun clearCommonBanner() {
        commonBannerRequest.value = null
    }

    //标签数据
    private val bannerRequest = MutableLiveData<Pair<String, String>>()
    private val bannerData = Transformations.switchMap(bannerRequest) { (p1, p2) ->
        repository.getSelectTags(p1, p2)
    }

    /**
     * Relies on params, infoRequest and commonBannerRequest being declared above, because
     * properties and init blocks run in declaration order.
     */
    init {
        list = Transformations.switchMap(params) { p ->
            val listData = repository.getMediaList(p.pos, p.limit, p.from, p.reportPosition, p.tagId)
            Transformations.map(listData) { apply(it) }
        }
        info = Transformations.switchMap(infoRequest) { pair ->
            repository.getHeaderInfo(pair.first, pair.second)
        }
        // The lambda ignores the request pair, so the fetch does not depend on what was posted.
        commonBanner = Transformations.switchMap(commonBannerRequest) {
            repository.getCommonBanner()
        }
    }

    fun load(limit: Int, from: String?, reportPosition: String?, tagId: String?) {
        pos = null
        params.value = MediaParams(pos, limit, from, reportPosition, tagId)
    }

    fun loadMore(limit: Int, from: String?, reportPosition: String?, tagId: String?) {
        params.value = MediaParams(pos, limit, from, reportPosition, tagId)
    }

    /**
     * Type 2 marks a null response, type 3 a missing or empty topic list and type 1 a page with
     * items; isLoadMore is true when a cursor was already held. For example, load clears pos, so
     * the first page reports isLoadMore false and stores the response's pos; a following loadMore
     * sends that pos and reports true.
     */
    private fun apply(result: ApiResponse<PageData5<InfoItem>>?): MediaItemsState {
        val count = if (pos == null) 1 else 2
        if (result == null) {
            return MediaItemsState(2, ItemList(), count == 2, false)
        }

        val responseData: PageData5<InfoItem>? = result.data

        if (responseData == null || responseData.topic == null || responseData.topic!!.isEmpty()) {
            return MediaItemsState(3, ItemList(), count == 2, false)
        }

        // The cursor only advances on a non-empty page, so after a null or empty response loadMore
        // sends the previous cursor again.
        pos = responseData.pos

        val itemList = ItemList()
        // Items are added as the raw InfoItem objects, not wrapped in provider models.
        itemList.addAll(responseData.topic!!)
        return MediaItemsState(1, itemList, count == 2, responseData.isIs_more)
    }

    data class MediaItemsState(
            val type: Int,
            val items: ItemList,
            val isLoadMore: Boolean,
            val hasMore: Boolean
    ) {
        override fun toString(): String =
                "ItemsModel(type=$type, items=$items, isLoadMore=$isLoadMore, hasMore=$hasMore)"

        companion object
    }

    private data class MediaParams(
            val pos: String?,
            val limit: Int,
            val from: String?,
            val reportPosition: String?,
            val tagId: String?
    ) {
        override fun toString(): String =
                "ListInfoParamsModel(pos=$pos, limit=$limit, from=$from, reportPosition=$reportPosition, tagId=$tagId)"
    }
}
