/*
 * Handles a load-more answer for items older than bottomItemId by appending a non-empty page to
 * the end of the list. Failures, missing bodies, other codes and empty pages change nothing in the
 * fragment.
 */
package com.dratetia.libraries.cllive.ui

import com.dratetia.libraries.cllive.model2.LiveMessage
import com.dratetia.libraries.cllive.model2.LiveResponseType
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.clui.multitype.ItemList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OlderPageCallback(private val expectedCode: Int, private val fragment: LiveFragment) : Callback<LiveResponseType> {
    override fun onFailure(call: Call<LiveResponseType>?, t: Throwable?) {
        UiState.Empty
    }

    override fun onResponse(call: Call<LiveResponseType>?, response: Response<LiveResponseType>?) {
        val live = response?.body()
        if (live != null) {
            if (live.code == expectedCode) {
                live.data?.data?.let {
                    if (it.isNotEmpty()) {
                        val addList = ItemList()
                        addList.addAll(it)
                        val last = it[it.size - 1]
                        if (last is LiveMessage) {
                            // Moving the cursor to the page's last LiveMessage makes the next
                            // load-more continue after it; otherwise the same page is requested
                            // again.
                            fragment.bottomItemId = last.id
                        }
                        // Removing loadingItem, then adding it after the new items, keeps it as
                        // the list's last entry.
                        fragment.removeItem(fragment.loadingItem)
                        addList.add(fragment.loadingItem)
                        fragment.appendItems(addList)
                    }
                }
            } else {
                UiState.Error(live.message?.takeIf { it.isNotEmpty() }
                        ?: "服务器异常，无法获取数据")
            }
        } else {
            UiState.Loading
        }
    }
}
