/*
 * Binds a live message's header card and fetches message details over the network. bindLiveCard
 * fills the holder's user, title and time views directly from a LiveMessage. loadRoomInfo enqueues
 * an asynchronous request and, on a successful response, passes only the first item of the
 * returned page to the adapter's item callback.
 */
package com.dratetia.libraries.cllive.ui.provider

import android.view.View
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.cllive.model2.LivePageResult
import com.dratetia.libraries.cllive.model2.LiveMessage
import com.dratetia.libraries.cllive.model2.LiveResponseType
import com.dratetia.libraries.cllive.model2.LiveVoteModel
import com.dratetia.libraries.cllive.ui.adapter.LiveAdapter
import com.dratetia.libraries.cllive.utils.ifNotEmpty
import com.dratetia.libraries.cllive.utils.getLiveService
import com.dratetia.libraries.ui.live.provider.TextHolder
import com.dratetia.support.clutils.utils.DateFormatter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 绑定消息的头部卡片
 */
fun bindLiveCard(holder: TextHolder, live: LiveMessage) {
    //用户信息
    holder.userView.bind(live)

    // An empty title sets the view to GONE, so the card gives up that space instead of showing a
    // blank line.
    live.title.ifNotEmpty({
        holder.titleView.visibility = View.VISIBLE
        holder.titleView.text = live.title
    }, {
        holder.titleView.visibility = View.GONE
    })

    holder.timeView.text = DateFormatter.formatTime(live.time)
}

/**
 * 加载消息详情，并把第一条数据回调出去
 */
fun loadRoomInfo(
    id: String,
    roomId: String,
    callback: LiveAdapter.ItemCallback
) {
    // enqueue runs the request asynchronously, so this function returns at once and the caller
    // learns the result only through onItemSelected.
    getLiveService().getContentByIds(roomId, id).enqueue(object : Callback<LiveResponseType> {
        override fun onResponse(
            call: Call<LiveResponseType>?,
            r: Response<LiveResponseType>?
        ) {
            r?.body()?.let {
                // Only code 1 counts as success; any other code never reaches the callback.
                if (it.code == 1) {
                    (it.data as LivePageResult<*>?)?.data.ifNotEmpty {
                        val target = it[0]

                        //推迟投票的更新时间
                        if (target is LiveVoteModel) {
                            // The value is in seconds: the current time plus 10000, so at
                            // 5,000,000 ms it becomes 5,000 + 10000 = 15,000.
                            target.updateTime =
                                System.currentTimeMillis() / 1000 + 10000
                        }

                        // A null first element returns from the ifNotEmpty lambda, so no callback
                        // fires.
                        callback.onItemSelected(target ?: return@ifNotEmpty)
                    }
                } else {
                    UiState.Error(it.message.takeIf {
                        !it.isNullOrEmpty()
                    } ?: "服务器异常，无法获取数据")
                }
            } ?: UiState.Loading
        }

        override fun onFailure(call: Call<LiveResponseType>?, t: Throwable?) {
            UiState.Empty
        }
    })
}
