/*
 * Serves the media platform page's four requests through one lazily created API; each method
 * enqueues its request right away and returns a LiveData that receives the answer once, null when
 * the request failed.
 */
package com.dratetia.libraries.clinfo.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.model.base.PageData5
import com.dratetia.libraries.clinfo.model.info.CommonBanner
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.model.info.SelectTagItem
import com.dratetia.support.cldata.DataFactory

/** The media platform page: its news pages, tag strip, top banner and main-position banners. */
class MediaPlatformRepository {
    private val api by lazy { DataFactory.create(CommunityApi::class.java) }

    fun getMediaList(pos: String?, limit: Int, from: String?, reportPosition: String?, tagId: String?): LiveData<ApiResponse<PageData5<InfoItem>>> =
        api.loadWheelNumNewsList(pos, limit, from, reportPosition, tagId).asLiveData()

    /**
     * Only the answer's data list is passed on; a failed request maps to null rather than an empty
     * list.
     */
    fun getSelectTags(tagId: String?, selectId: String?): LiveData<List<SelectTagItem>> =
        Transformations.map(api.getTopBanner(tagId, selectId).asLiveData()) { it?.data }

    /**
     * The HeaderItem comes back whole, code and msg included, for the caller to check.
     */
    fun getHeaderInfo(position: Int, reportPosition: String?): LiveData<HeaderItem> =
        api.loadIndexBanner(banner_position = position, reportPosition = reportPosition).asLiveData()

    fun getCommonBanner(): LiveData<List<CommonBanner>> =
        Transformations.map(api.fetchMainPositionBanner().asLiveData()) { it?.data }
}
