/*
 * Fetches a topic's share channels by building a DetailApi call and handing it to
 * DetailRequests.load with false as its second argument, returning the LiveData that load
 * produces.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.lifecycle.LiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ShareResult
import com.dratetia.support.cldata.DataFactory

/**
 * 话题的分享渠道
 */
class ShareRepository : BaseRepository() {

    /**
     * Built by DataFactory on first access, not when the repository is constructed.
     */
    private val service: DetailApi by lazy { DataFactory.create(DetailApi::class.java) }

    /** 只给出结果：ShareViewModel 把每一次发来的值都当作这次请求的结果 */
    fun loadShare(tid: String): LiveData<Resource2<ShareResult>> = DetailRequests.load(service.getShareChannel(tid), false)
}
