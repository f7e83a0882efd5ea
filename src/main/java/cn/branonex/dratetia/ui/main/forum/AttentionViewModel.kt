/*
 * Fetches the attention stream from the community API and exposes it as LiveData that moves from
 * loading to either success or error. loadAttentionStream builds a fresh LiveData on each call and
 * seeds it with a loading Resource. It then hands that LiveData to an AttentionCallback, which
 * writes the one final state once the enqueued request completes.
 */
package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.JsonAttentionStream
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttentionViewModel : BaseUiComponent() {
    /**
     * Created on first use, so a view model that never loads anything does not build the API
     * proxy.
     */
    private val service by lazy {
        DataFactory.create(CommunityApi::class.java)
    }

    fun loadAttentionStream(publishToFollowQid: String?): LiveData<Resource<JsonGlobalResult<JsonAttentionStream>>> {
        val resultData = MutableLiveData<Resource<JsonGlobalResult<JsonAttentionStream>>>()
        resultData.value = Resource.ResourceFactory.loading<JsonGlobalResult<JsonAttentionStream>>()
        service.getNewFollowContent(publishToFollowQid).enqueue(AttentionCallback(resultData))

        return resultData
    }


    class AttentionCallback(
        private val liveData: MutableLiveData<Resource<JsonGlobalResult<JsonAttentionStream>>>
    ) : Callback<JsonGlobalResult<JsonAttentionStream>> {
        override fun onResponse(
            call: Call<JsonGlobalResult<JsonAttentionStream>>,
            response: Response<JsonGlobalResult<JsonAttentionStream>>
        ) {
            if (response.isSuccessful()) {
                val body = response.body()
                // Success needs both an HTTP 2xx status and a body code of 1, and on success the
                // whole body is passed on, not just its data. A 2xx response with code 0 or a null
                // body ends in an error with an empty message.
                if (body?.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body)
                } else {
                    liveData.value = Resource.ResourceFactory.error("")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<JsonAttentionStream>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

}
