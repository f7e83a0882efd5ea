/*
 * Handles the answer to the room's first history request and fills LiveFragment's list from it.
 * Every outcome (failure, missing body, wrong code, success) calls fragment.showLoading(). Only a
 * successful non-empty page replaces the list, sets the paging cursors topItemId and bottomItemId,
 * and schedules the next pollTask run.
 */
package com.dratetia.libraries.cllive.ui

import com.dratetia.libraries.cllive.model2.LiveMessage
import com.dratetia.libraries.cllive.model2.LiveResponseType
import com.dratetia.libraries.cllive.model2.LiveVoteModel
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.clui.multitype.ItemList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FirstPageCallback(private val expectedCode: Int, private val fragment: LiveFragment) : Callback<LiveResponseType> {
    override fun onFailure(call: Call<LiveResponseType>?, t: Throwable?) {
        UiState.Empty
        fragment.showLoading()
    }

    override fun onResponse(call: Call<LiveResponseType>?, response: Response<LiveResponseType>?) {
        val live = response?.body()
        if (live != null) {
            if (live.code == expectedCode) {
                val itemList = ItemList()
                fragment.showLoading()
                // A null or empty list changes nothing and posts no poll; PollTask does not repost
                // itself while topItemId is empty, so polling then waits for the next onResume.
                live.data?.data?.let { list ->
                    if (list.isNotEmpty()) {
                        fragment.stopRefresh()
                        fragment.showLoading()

                        // Removing loadingItem and appending it after the page keeps it as the
                        // list's last entry.
                        fragment.removeItem(fragment.loadingItem)
                        itemList.addAll(list)
                        itemList.add(fragment.loadingItem)

                        list.forEachIndexed { index, o ->
                            if (index == 0 && o is LiveMessage) {
                                // Only a LiveMessage at index 0 sets topItemId and starts the poll
                                // cycle; another type there leaves topItemId empty.
                                fragment.topItemId = o.id
                                fragment.handler.postDelayed(fragment.pollTask, LiveFragment.pollInterval)
                            }
                            if (index == list.size - 1 && o is LiveMessage) {
                                fragment.bottomItemId = o.id
                            }
                            if (o is LiveVoteModel) {
                                o.updateTime = System.currentTimeMillis() / 1000 + 10 * 1000
                            }
                        }
                        fragment.showResult(itemList, true, 0)
                    }
                }
            } else {
                UiState.Error(live.message?.takeIf { it.isNotEmpty() }
                        ?: "服务器异常，无法获取数据")
                fragment.showLoading()
            }
        } else {
            UiState.Loading
            fragment.showLoading()
        }
    }
}
