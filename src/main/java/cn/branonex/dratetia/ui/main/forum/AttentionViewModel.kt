package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.JsonAttentionStream
import com.dratetia.support.cldata.DataFactory
import h.b
import h.d_2
import h.r

class AttentionViewModel : BaseUiComponent() {
    private val service by lazy {
        DataFactory.create(CommunityApi::class.java)
    }

    fun loadAttentionStream(publishToFollowQid: String?): LiveData<Resource<JsonGlobalResult<JsonAttentionStream>>> {
        val resultData = MutableLiveData<Resource<JsonGlobalResult<JsonAttentionStream>>>()
        resultData.value = Resource.ResourceFactory.loading<JsonGlobalResult<JsonAttentionStream>>()
        service.getNewFollowContent(publishToFollowQid).a(AttentionCallback(resultData))

        return resultData
    }


    class AttentionCallback(
        private val liveData: MutableLiveData<Resource<JsonGlobalResult<JsonAttentionStream>>>
    ) : d_2<JsonGlobalResult<JsonAttentionStream>> {
        override fun a(
            call: b<JsonGlobalResult<JsonAttentionStream>>,
            response: r<JsonGlobalResult<JsonAttentionStream>>
        ) {
            if (response.c()) {
                val body = response.a()
                if (body?.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body)
                } else {
                    liveData.value = Resource.ResourceFactory.error("")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun a(call: b<JsonGlobalResult<JsonAttentionStream>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

}
