/*
 * Handles a poll for items newer than topItemId. A non-empty page is inserted at the list head,
 * topItemId moves to its first item when that is a LiveMessage, and a LiveCounter with the page
 * size is posted, for example LiveCounter(3) for three items. Failures, missing bodies and other
 * codes leave the fragment untouched.
 */
package com.dratetia.libraries.cllive.ui

import com.dratetia.libraries.cllive.model.LiveCounter
import com.dratetia.libraries.cllive.model2.LiveMessage
import com.dratetia.libraries.cllive.model2.LiveResponseType
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.clui.multitype.ItemList
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewerPageCallback(private val expectedCode: Int, private val fragment: LiveFragment) : Callback<LiveResponseType> {
    override fun onFailure(call: Call<LiveResponseType>?, t: Throwable?) {
        UiState.Empty
    }

    override fun onResponse(call: Call<LiveResponseType>?, response: Response<LiveResponseType>?) {
        val live = response?.body()
        if (live != null) {
            if (live.code == expectedCode) {
                live.data?.data?.let {
                    if (!it.isEmpty()) {
                        val addList = ItemList()
                        addList.addAll(it)
                        val top = it[0]
                        if (top is LiveMessage) {
                            // If the first item is not a LiveMessage, topItemId stays put and the
                            // next poll asks from the same point.
                            fragment.topItemId = top.id
                        }
                        fragment.addItems(addList, 0)
                        EventBus.getDefault().post(LiveCounter(it.size))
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
