/*
 * Loads a page of the home discover flow and reports it through LiveData. loadDiscoverFlow passes
 * type, offset and counts to the request unchanged, so paging is left to the caller. A
 * DiscoverFlowCallback later writes the outcome into the LiveData that was returned.
 */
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiscoverFlowViewModel(application: Application) : AppViewModel(application) {

    /**
     * Built as soon as the view model is constructed, unlike the lazy services in
     * AttentionViewModel and ForumHomeViewModel.
     */
    private val forumService = DataFactory.create(CommunityApi::class.java)

    fun loadDiscoverFlow(
        type: Int,
        offset: Int,
        counts: Int
    ): LiveData<Resource<HomeDiscoverFlowModel>> {
        // No loading state is set, so observers receive nothing until the request completes.
        val resultData: MutableLiveData<Resource<HomeDiscoverFlowModel>> = MutableLiveData()
        forumService.getHomeFlow(type, offset, counts).enqueue(DiscoverFlowCallback(resultData))
        return resultData
    }

    class DiscoverFlowCallback(
        private val liveData: MutableLiveData<Resource<HomeDiscoverFlowModel>>
    ) : Callback<JsonGlobalResult<HomeDiscoverFlowModel>> {
        override fun onResponse(
            call: Call<JsonGlobalResult<HomeDiscoverFlowModel>>,
            response: Response<JsonGlobalResult<HomeDiscoverFlowModel>>
        ) {
            if (response.isSuccessful()) {
                val body = response.body()
                // Only code 1 with a non-null body counts as success, and only the data payload is
                // passed on. When the body is rejected, its msg becomes the error text, with an
                // empty message used when the body is null.
                if (body != null && body.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(
            call: Call<JsonGlobalResult<HomeDiscoverFlowModel>>,
            t: Throwable
        ) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

}
