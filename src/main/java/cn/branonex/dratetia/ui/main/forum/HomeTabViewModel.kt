/*
 * Fetches the home screen tab list through CommunityApi's communityFlow call and returns it in a
 * LiveData created for each call. The callback posts the list only when it is non-empty and posts
 * null on network failure.
 */
package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.HomeMainTabModel
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeTabViewModel : BaseUiComponent() {

    /**
     * Created lazily, so the API object is built on the first loadHomeTabs call rather than when
     * the view model is constructed.
     */
    private val api: CommunityApi by lazy { DataFactory.create(CommunityApi::class.java) }

    fun loadHomeTabs(): LiveData<List<HomeMainTabModel>> {
        val liveData = MutableLiveData<List<HomeMainTabModel>>()
        api.communityFlow.enqueue(HomeTabCallback(liveData))
        return liveData
    }

    private class HomeTabCallback(
        private val liveData: MutableLiveData<List<HomeMainTabModel>>
    ) : Callback<JsonGlobalResult<List<HomeMainTabModel>>> {

        override fun onResponse(
            call: Call<JsonGlobalResult<List<HomeMainTabModel>>>,
            response: Response<JsonGlobalResult<List<HomeMainTabModel>>>
        ) {
            // isSuccessful() 表示请求成功，body() 为响应体
            if (response.isSuccessful()) {
                val data = response.body()?.data
                // A null or empty list leaves the LiveData with no value, and so does a response
                // where isSuccessful() is false. Only failure posts anything.
                if (data != null && data.isNotEmpty()) {
                    liveData.setValue(response.body()?.data)
                }
            }
        }

        override fun onFailure(
            call: Call<JsonGlobalResult<List<HomeMainTabModel>>>,
            t: Throwable
        ) {
            // Null marks a failed request, so observers must handle a null list. An empty or
            // unsuccessful response never emits at all, so observers see nothing in those cases.
            liveData.setValue(null)
        }
    }
}
