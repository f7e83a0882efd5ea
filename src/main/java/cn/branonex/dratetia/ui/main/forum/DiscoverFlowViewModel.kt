package cn.branonex.dratetia.ui.main.forum

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.city.AppViewModel
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.HomeDiscoverFlowModel
import com.dratetia.support.cldata.DataFactory
import h.b
import h.d_2
import h.r

class DiscoverFlowViewModel(application: Application) : AppViewModel(application) {

    private val forumService = DataFactory.create(CommunityApi::class.java)

    fun loadDiscoverFlow(
        type: Int,
        offset: Int,
        counts: Int
    ): LiveData<Resource<HomeDiscoverFlowModel>> {
        val resultData: MutableLiveData<Resource<HomeDiscoverFlowModel>> = MutableLiveData()
        forumService.getHomeFlow(type, offset, counts).a(DiscoverFlowCallback(resultData))
        return resultData
    }

    class DiscoverFlowCallback(
        private val liveData: MutableLiveData<Resource<HomeDiscoverFlowModel>>
    ) : d_2<JsonGlobalResult<HomeDiscoverFlowModel>> {
        override fun a(
            call: b<JsonGlobalResult<HomeDiscoverFlowModel>>,
            response: r<JsonGlobalResult<HomeDiscoverFlowModel>>
        ) {
            if (response.c()) {
                val body = response.a()
                if (body != null && body.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            }
        }

        override fun a(
            call: b<JsonGlobalResult<HomeDiscoverFlowModel>>,
            t: Throwable
        ) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

}
