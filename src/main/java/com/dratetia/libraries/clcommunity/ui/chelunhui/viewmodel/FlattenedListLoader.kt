/*
 * Requests a page of topic entries for a forum id and optional pos, and reports the result through
 * a new LiveData. That LiveData starts as loading and then gets one error or success value. A
 * network failure, a non-2xx status, a missing body or an API code other than 1 each end in error;
 * otherwise each entry is unwrapped to its payload in a new page.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.libraries.clcommunity.model.forum.TopicEntry
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class FlattenedListLoader: BaseViewModel() {

    override fun loadItems(fid: String, pos: String?): LiveData<Resource2<ForumPage<out Any>>> {
        val data = MutableLiveData<Resource2<ForumPage<out Any>>>()
        data.value = Resource2.loading()
        // Each call starts its own request and returns its own LiveData, and no earlier request is
        // cancelled.
        api.getFlattenedTopics(fid, pos).enqueue(object : Callback<ApiResponse2<ForumPage<TopicEntry<Any>>>> {
            override fun onFailure(call: Call<ApiResponse2<ForumPage<TopicEntry<Any>>>>, t: Throwable) {
                data.value = Resource2.error("网络错误")
            }

            override fun onResponse(call: Call<ApiResponse2<ForumPage<TopicEntry<Any>>>>, response: Response<ApiResponse2<ForumPage<TopicEntry<Any>>>>) {
                if (!response.isSuccessful) {
                    data.value = Resource2.error("服务器异常，无法获取数据")
                    return
                }

                val apiResponse = response.body()
                if (apiResponse == null || apiResponse.code != 1) {
                    // A body with a code other than 1 shows the server msg, and the fixed text is
                    // used when msg or the body is null.
                    data.value = Resource2.error(apiResponse?.msg ?: "服务器异常，返回数据为空")
                    return
                }

                // Unwrap each entry so the page holds the entries' payloads
                val items = ArrayList<Any>()
                // Null entries and null payloads are skipped, so three entries where one is null
                // and one has null data give a one-item page; a null response page still gives
                // success with an empty list.
                apiResponse.data?.data?.forEach {
                    if (it != null) {
                        val item = it.data
                        if (item != null) {
                            items.add(item)
                        }
                    }
                }
                val forumPage = ForumPage<Any>()
                forumPage.data = items
                // pos is copied as-is and is null when the response page is null.
                forumPage.pos = apiResponse.data?.pos

                data.value = Resource2.success(forumPage)
            }
        })
        return data
    }
}
