/*
 * Fetches a topic's share info and hands it back as LiveData tagged with the requested page
 * number. Each loadPages call creates its own LiveData, enqueues the request and returns at once.
 * PagesCallback later posts one Pair of page and Resource, holding either the share data or a
 * load-state error.
 */
package com.dratetia.libraries.clinfo.ui.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.arch.BaseListViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clinfo.arch.Resource
import com.dratetia.clshare.model.ShareInfo
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopicPagesViewModel : BaseListViewModel() {

    /**
     * For example, loadPages(tid) uses page 0. A reply with code 1 then emits (0, share data), and
     * a network failure emits (0, NetworkError).
     */
    fun loadPages(tid: String, page: Int = 0): LiveData<Pair<Int, Resource<ShareInfo>>> {
        val data = MutableLiveData<Pair<Int, Resource<ShareInfo>>>()
        ClinfoUtils.getService(CommunityApi::class.java).getTopicShareChannel(tid)
            .enqueue(PagesCallback(1, data, page, data, page))
        return data
    }

    private val infoService: CommunityApi by lazy {
        DataFactory.get(CommunityApi::class.java)
    }

    private class PagesCallback(
        private val expectedCode: Int,
        private val data: MutableLiveData<Pair<Int, Resource<ShareInfo>>>,
        private val page: Int,
        private val data2: MutableLiveData<Pair<Int, Resource<ShareInfo>>>,
        private val page2: Int
    ) :
        Callback<ApiResponse<ShareInfo>> {

        override fun onFailure(call: Call<ApiResponse<ShareInfo>>?, t: Throwable?) {
            data.value = page to Resource.wrap(LoadState.NetworkError)
        }

        override fun onResponse(call: Call<ApiResponse<ShareInfo>>?, response: Response<ApiResponse<ShareInfo>>?) {
            var msg = "服务器异常，无法获取数据"
            if (response?.isSuccessful() == true) {
                val body = response.body()
                // A body code other than expectedCode falls through to the error. Its msg replaces
                // the default only when it is non-empty.
                if (body?.code == expectedCode) {
                    data2.value = (page2 to Resource.wrap(
                        body.data
                    ))
                    return
                } else if (body?.msg?.isNotEmpty() == true) {
                    msg = body.msg ?: msg
                }
            }
            data.value = (page to Resource.wrap(LoadState.Error(msg)))
        }

    }
}
