/*
 * Fetches a category's feed pages: each getInfoList call enqueues one request and returns a
 * LiveData later set to the answer, or to null if the request failed.
 */
package com.dratetia.libraries.clinfo.data.repository

import androidx.lifecycle.LiveData
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.model.base.PageData5
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.support.cldata.DataFactory

/** A category's information feed, page by page (null when a page failed). */
class InfoListRepository {
    /**
     * Created on first use, then shared by later calls.
     */
    private val api by lazy { DataFactory.create(CommunityApi::class.java) }

    fun getInfoList(cateId: String?, pos: String?, limit: Int, from: String?, reportPosition: String?): LiveData<ApiResponse<PageData5<InfoItem>>> =
        api.loadNewsList(pos, cateId, limit, from, reportPosition).asLiveData()
}
