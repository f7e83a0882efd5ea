/*
 * Loads the parts of the forum home screen from three API interfaces: topic list, banners, tabs,
 * home icons, messages and the head section. Each part is exposed as its own LiveData. Every load
 * method creates a new LiveData, sets a loading Resource (except loadHomeHead), enqueues one
 * request and returns at once, and a matching nested callback later writes a single final value.
 * The callbacks differ in what counts as success (code 1, code 0, or just non-null data) and in
 * whether they pass the whole body or only its data. Each call is independent, so repeated calls
 * start new requests and nothing is cached.
 */
package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.api.PlatformApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.ForumHomeHeadModel
import cn.branonex.dratetia.model.forum.ForumTabModel
import com.dratetia.architecture.result.ArchitectureException
import com.dratetia.architecture.result.Result
import com.dratetia.architecture.result.createFailure
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.model.response.TopicListResponse
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import platform.message.data.model.remote.PlatformMessages as ForumDetailModel

class ForumHomeViewModel : BaseUiComponent() {

    /**
     * All three services are created lazily on first use, and each load method uses only one of
     * them.
     */
    private val communityService by lazy {
        DataFactory.create(ForumApi::class.java)
    }
    private val forumService by lazy {
        DataFactory.create(CommunityApi::class.java)
    }
    private val extraService by lazy {
        DataFactory.create(PlatformApi::class.java)
    }

    fun loadCommunityInfo(userId: String?): LiveData<Resource<TopicListResponse>> {
        val resultValue = MutableLiveData<Resource<TopicListResponse>>()
        resultValue.value = Resource.ResourceFactory.loading()
        communityService.getTopicList(userId).enqueue(CommunityInfoCallback(resultValue))
        return resultValue
    }


    fun loadForumTabs(id: String?): LiveData<Resource<List<ForumTabModel>>> {
        val resultData = MutableLiveData<Resource<List<ForumTabModel>>>()
        resultData.value = Resource.ResourceFactory.loading()
        forumService.getForumTabs(id).enqueue(ForumTabListCallback(resultData))
        return resultData
    }

    /**
     * The result is typed as List<Any>, so the home icons arrive untyped and callers must cast the
     * elements.
     */
    fun loadForumList(): LiveData<Resource<List<Any>>> {
        val resultData = MutableLiveData<Resource<List<Any>>>()
        resultData.value = Resource.ResourceFactory.loading()
        forumService.getHomeIcons().enqueue(ForumListCallback(resultData))
        return resultData
    }

    fun loadForumDetail(): LiveData<Resource<ForumDetailModel>> {
        val resultData = MutableLiveData<Resource<ForumDetailModel>>()
        resultData.value = Resource.ResourceFactory.loading()
        // This is the only loader here that goes to the platform service.
        extraService.fetchMessages("").enqueue(ForumDetailCallback(resultData))
        return resultData
    }

    fun loadCommunityTopics(): LiveData<Resource<List<BannerItem>>> {
        val resultData = MutableLiveData<Resource<List<BannerItem>>>()
        resultData.value = Resource.ResourceFactory.loading()
        communityService.getBannerList().enqueue(CommunityListCallback(resultData))
        return resultData
    }

    /**
     * Unlike the other loaders, this one reports through Result rather than Resource and sets no
     * loading value, so observers see nothing until the callback fires.
     */
    fun loadHomeHead(): LiveData<Result<ForumHomeHeadModel>> {
        val resultData = MutableLiveData<Result<ForumHomeHeadModel>>()
        forumService.getCommunityTop().enqueue(HomeHeadCallback(resultData))
        return resultData
    }

    class CommunityInfoCallback(
        private val liveData: MutableLiveData<Resource<TopicListResponse>>
    ) : Callback<TopicListResponse> {
        override fun onResponse(call: Call<TopicListResponse>, response: Response<TopicListResponse>) {
            // Code 1 in a 2xx response passes the whole TopicListResponse on. Every other outcome,
            // including a null body, posts an error with an empty message, so the server's msg is
            // not surfaced.
            if (response.isSuccessful()) {
                val body = response.body()
                if (body?.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body)
                } else {
                    liveData.value = Resource.ResourceFactory.error("")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(call: Call<TopicListResponse>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class CommunityListCallback(
        private val liveData: MutableLiveData<Resource<List<BannerItem>>>
    ) : Callback<ApiResponse2<List<BannerItem>>> {
        override fun onResponse(
            call: Call<ApiResponse2<List<BannerItem>>>,
            response: Response<ApiResponse2<List<BannerItem>>>
        ) {
            if (response.isSuccessful()) {
                val body = response.body()
                // The null-safe comparison also rules out a null body, so body.data is reached
                // only when the body exists and its code is 1.
                if (body?.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error("")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(call: Call<ApiResponse2<List<BannerItem>>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class HomeHeadCallback(
        private val liveData: MutableLiveData<Result<ForumHomeHeadModel>>
    ) : Callback<JsonGlobalResult<ForumHomeHeadModel>> {
        override fun onResponse(
            call: Call<JsonGlobalResult<ForumHomeHeadModel>>,
            response: Response<JsonGlobalResult<ForumHomeHeadModel>>
        ) {
            // The HTTP status is not checked. Retrofit gives a null body for non-2xx responses,
            // which lands in the failure branch, while a 2xx body with non-null data counts as
            // success whatever its code.
            val body = response.body()
            if (body?.data != null) {
                liveData.value = Result(body.data)
            } else {
                liveData.value = Result(ArchitectureException("").createFailure())
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<ForumHomeHeadModel>>, t: Throwable) {
            // The network or conversion throwable is wrapped as the failure, so observers can see
            // the real cause; the Resource callbacks drop it.
            liveData.value = Result(t.createFailure())
        }
    }

    class ForumListCallback(
        private val liveData: MutableLiveData<Resource<List<Any>>>
    ) : Callback<JsonGlobalResult<List<Any>>> {

        override fun onResponse(
            call: Call<JsonGlobalResult<List<Any>>>,
            response: Response<JsonGlobalResult<List<Any>>>
        ) {
            if (response.isSuccessful()) {
                val body = response.body()
                // For example, a 2xx body with code 2 and msg "busy" posts error("busy"), and the
                // same body with a null msg posts an empty message.
                if (body != null && body.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<List<Any>>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class ForumDetailCallback(
        private val liveData: MutableLiveData<Resource<ForumDetailModel>>
    ) : Callback<JsonGlobalResult<ForumDetailModel>> {

        override fun onResponse(
            call: Call<JsonGlobalResult<ForumDetailModel>>,
            response: Response<JsonGlobalResult<ForumDetailModel>>
        ) {
            if (response.isSuccessful()) {
                val body = response.body()
                // This endpoint reports success with code 0
                if (body != null && body.code == 0) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    // Any code other than 0, including 1, is an error here, and it carries the
                    // body's msg when there is one.
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<ForumDetailModel>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class ForumTabListCallback(
        private val liveData: MutableLiveData<Resource<List<ForumTabModel>>>
    ) : Callback<JsonGlobalResult<List<ForumTabModel>>> {
        override fun onResponse(
            call: Call<JsonGlobalResult<List<ForumTabModel>>>,
            response: Response<JsonGlobalResult<List<ForumTabModel>>>
        ) {
            if (response.isSuccessful()) {
                val body = response.body()
                // Same rule as ForumListCallback: code 1 with a body is success and only data is
                // passed on; otherwise msg, or an empty message, becomes the error.
                if (body != null && body.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<List<ForumTabModel>>>, t: Throwable) {
            // Transport failures drop the throwable and post an empty message.
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

}
