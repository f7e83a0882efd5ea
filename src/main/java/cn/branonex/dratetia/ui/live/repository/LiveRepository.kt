/*
 * Starts asynchronous CommunityApi calls for live features and returns LiveData that is filled
 * when the reply arrives. Each method creates a fresh MutableLiveData, builds the call through
 * getService and enqueues it with the matching callback. It then returns at once, so callers must
 * observe the result rather than read it immediately. Every call treats body code 1 as success.
 */
package cn.branonex.dratetia.ui.live.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.live.LiveModel
import cn.branonex.dratetia.model.live.LiveStatusModel
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent
import cn.branonex.dratetia.utils.getService

class LiveRepository : BaseUiComponent() {

    fun getLiveList(id: String, pos: String?): LiveData<ViewState<LiveModel>> {
        val result = MutableLiveData<ViewState<LiveModel>>()

        val service = getService(CommunityApi::class.java)
        val call = service.getLiveTopics(id, pos)
        // The same LiveData is passed as both the error and the success target, so one observer
        // gets whichever state the callback posts; its value stays null until then.
        call.enqueue(LiveListCallback(1, result, result))
        return result
    }

    fun sendLiveItem(id: String, tid: String): LiveData<ViewState<JsonBaseResult>> {
        val result = MutableLiveData<ViewState<JsonBaseResult>>()

        val service = getService(CommunityApi::class.java)
        val call = service.publishLiveTopic(id, tid)
        call.enqueue(LiveItemSendCallback(1, result, result))
        return result
    }

    fun getLiveStatus(id: String): LiveData<ViewState<LiveStatusModel?>> {
        val result = MutableLiveData<ViewState<LiveStatusModel?>>()

        val service = getService(CommunityApi::class.java)
        val call = service.getLiveStatus(id)
        call.enqueue(LiveStatusCallback(1, result, result))
        return result
    }

    fun updateLiveStatus(id: String, status: Int): LiveData<ViewState<JsonBaseResult>> {
        val result = MutableLiveData<ViewState<JsonBaseResult>>()

        val service = getService(CommunityApi::class.java)
        val call = service.setLiveAction(id, status)
        call.enqueue(LiveStatusUpdateCallback(1, result, result))
        return result
    }


}
