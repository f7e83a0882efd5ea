/*
 * Pages through the circles of one category using PageViewModel's fields. request stores the
 * category id and refreshes. refresh clears pos and loads into _data and _state, while loadMore
 * sends the current pos and loads into _nextData and _loadMoreState. pos advances only on a
 * non-empty page, so a failed or empty load leaves the cursor where it was. Nothing is sent until
 * request has supplied a category id.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.base.PageViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.model.forum.ForumListResponse
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 一个分类下的车轮会，每页 20 个
 */
class CircleForumViewModel : PageViewModel<List<ForumModel>>() {

    private val api: ForumApi by lazy { CommunityUtils.createApi(ForumApi::class.java) }
    private var categoryId: String? = null

    fun request(categoryId: String) {
        this.categoryId = categoryId
        refresh()
    }

    override fun refresh() {
        pos = null
        load(false)
    }

    override fun loadMore() {
        load(true)
    }

    private fun load(more: Boolean) {
        val cid = categoryId ?: return
        // One callback serves both modes; more only picks which state and data LiveData it writes.
        val state = if (more) _loadMoreState else _state
        api.forumList(cid, null, pos, PAGE_SIZE).enqueue(object : Callback<ForumListResponse> {
            override fun onResponse(call: Call<ForumListResponse>, response: Response<ForumListResponse>) {
                val body = response.body()
                val forums = body?.data?.forum
                when {
                    body == null || body.code != 1 -> state.value = LoadState.ErrorMessage(body?.msg)
                    // Empty sets no data, so the last delivered page stays with its observers.
                    forums.isNullOrEmpty() -> state.value = LoadState.Empty
                    else -> {
                        pos = body.data.pos
                        state.value = LoadState.Hidden
                        (if (more) _nextData else _data).value = forums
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
