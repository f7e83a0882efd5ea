package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.HomeMainTabModel
import com.dratetia.support.cldata.DataFactory
import h.b
import h.d_2
import h.r

class HomeTabViewModel : BaseUiComponent() {

    private val api: CommunityApi by lazy { DataFactory.create(CommunityApi::class.java) }

    /**
     * Each call makes a new LiveData that only this request ever fills, so callers must observe
     * the returned instance.
     */
    fun loadHomeTabs(): LiveData<List<HomeMainTabModel>> {
        val liveData = MutableLiveData<List<HomeMainTabModel>>()
        api.communityFlow.a(HomeTabCallback(liveData))
        return liveData
    }

    private class HomeTabCallback(
        private val liveData: MutableLiveData<List<HomeMainTabModel>>
    ) : d_2<JsonGlobalResult<List<HomeMainTabModel>>> {

        override fun a(
            call: b<JsonGlobalResult<List<HomeMainTabModel>>>,
            response: r<JsonGlobalResult<List<HomeMainTabModel>>>
        ) {
            // c() 表示请求成功，a() 为响应体
            if (response.c()) {
                val data = response.a()?.data
                // A null or empty list leaves the LiveData with no value, and so does a response
                // where c() is false. Only failure posts anything.
                if (data != null && data.isNotEmpty()) {
                    liveData.setValue(response.a()?.data)
                }
            }
        }

        override fun a(
            call: b<JsonGlobalResult<List<HomeMainTabModel>>>,
            t: Throwable
        ) {
            // Observers receive null here and must handle it.
            liveData.setValue(null)
        }
    }
}
