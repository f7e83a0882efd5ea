/*
 * Loads the car-series list once, then pages through the circles under one chosen series. request
 * fills data and state. requestCategory stores the series id, clears the cursor and loads the
 * first page into subData and subState. requestCategoryMore reuses that id and the last returned
 * pos to load the next page into nextSubData and subNextState. The id and pos are shared by these
 * calls, so nothing is sent for sub-pages until a series has been chosen. All values are set with
 * setValue from Retrofit callbacks.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResult
import com.dratetia.libraries.clcommunity.model.forum.ForumListResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 车系车轮会：车系列表，以及点开一个车系后它下面的车轮会（分页，每页 20）
 */
class CircleCarSeriesViewModel : ViewModel() {

    /**
     * The API object is created on the first request, so constructing the ViewModel builds none.
     */
    private val api: ForumApi by lazy { CommunityUtils.createApi(ForumApi::class.java) }

    /**
     * First pages and later pages go to separate data and state pairs, so observers can tell a
     * reload apart from an appended page.
     */
    private val _data = MutableLiveData<ForumListResult>()
    private val _state = MutableLiveData<LoadState>()
    private val _subData = MutableLiveData<List<ForumModel>>()
    private val _nextSubData = MutableLiveData<List<ForumModel>>()
    private val _subState = MutableLiveData<LoadState>()
    private val _subNextState = MutableLiveData<LoadState>()

    /**
     * pos is null for a first page; otherwise it holds the pos of the last page that was accepted.
     */
    private var category: String? = null
    private var pos: String? = null

    val data: LiveData<ForumListResult> get() = _data
    val state: LiveData<LoadState> get() = _state
    val subData: LiveData<List<ForumModel>> get() = _subData
    val nextSubData: LiveData<List<ForumModel>> get() = _nextSubData
    val subState: LiveData<LoadState> get() = _subState
    val subNextState: LiveData<LoadState> get() = _subNextState

    fun request() {
        api.getForumList().enqueue(object : Callback<ApiResponse2<ForumListResult>> {
            override fun onResponse(call: Call<ApiResponse2<ForumListResult>>, response: Response<ApiResponse2<ForumListResult>>) {
                val body = response.body()
                when {
                    // A null body, as Retrofit gives for a non-2xx response, yields ErrorMessage
                    // with a null message.
                    body == null || body.code != 1 -> _state.value = LoadState.ErrorMessage(body?.msg)
                    // Code 1 with no forums becomes Empty without setting data, so observers keep
                    // the previous list.
                    body.data?.forum.isNullOrEmpty() -> _state.value = LoadState.Empty
                    else -> {
                        _state.value = LoadState.Hidden
                        _data.value = body.data
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse2<ForumListResult>>, t: Throwable) {
                _state.value = LoadState.NetworkError
            }
        })
    }

    fun requestCategory(category: String) {
        this.category = category
        // Clearing the cursor makes the new series start at its first page.
        pos = null
        loadCategory(_subData, _subState)
    }

    fun requestCategoryRefresh() {
        pos = null
        loadCategory(_subData, _subState)
    }

    /**
     * Whenever the server returns no forums for the current pos, subNextState becomes Empty.
     */
    fun requestCategoryMore() {
        loadCategory(_nextSubData, _subNextState)
    }

    private fun loadCategory(target: MutableLiveData<List<ForumModel>>, state: MutableLiveData<LoadState>) {
        // With no chosen series, nothing is sent and no state changes.
        val cid = category ?: return
        api.forumList(cid, null, pos, PAGE_SIZE).enqueue(object : Callback<ForumListResponse> {
            override fun onResponse(call: Call<ForumListResponse>, response: Response<ForumListResponse>) {
                // An answer for a series the user has left is dropped.
                if (cid != category) return
                val body = response.body()
                val forums = body?.data?.forum
                when {
                    body == null || body.code != 1 -> state.value = LoadState.ErrorMessage(body?.msg)
                    forums.isNullOrEmpty() -> state.value = LoadState.Empty
                    else -> {
                        // pos advances only on a non-empty page of the current series. An error or
                        // an empty page leaves the cursor in place, so a retry asks for the same
                        // page.
                        pos = body.data.pos
                        state.value = LoadState.Hidden
                        target.value = forums
                    }
                }
            }

            override fun onFailure(call: Call<ForumListResponse>, t: Throwable) {
                state.value = LoadState.NetworkError
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
