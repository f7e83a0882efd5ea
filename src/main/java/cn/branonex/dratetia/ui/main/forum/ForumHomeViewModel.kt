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
import h.b
import h.d_2
import h.r
import platform.message.data.model.remote.PlatformMessages as ForumDetailModel

class ForumHomeViewModel : BaseUiComponent() {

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
        communityService.getTopicList(userId).a(CommunityInfoCallback(resultValue))
        return resultValue
    }


    fun loadForumTabs(id: String?): LiveData<Resource<List<ForumTabModel>>> {
        val resultData = MutableLiveData<Resource<List<ForumTabModel>>>()
        resultData.value = Resource.ResourceFactory.loading()
        forumService.getForumTabs(id).a(ForumTabListCallback(resultData))
        return resultData
    }

    fun loadForumList(): LiveData<Resource<List<Any>>> {
        val resultData = MutableLiveData<Resource<List<Any>>>()
        resultData.value = Resource.ResourceFactory.loading()
        forumService.getHomeIcons().a(ForumListCallback(resultData))
        return resultData
    }

    fun loadForumDetail(): LiveData<Resource<ForumDetailModel>> {
        val resultData = MutableLiveData<Resource<ForumDetailModel>>()
        resultData.value = Resource.ResourceFactory.loading()
        extraService.fetchMessages("").a(ForumDetailCallback(resultData))
        return resultData
    }

    fun loadCommunityTopics(): LiveData<Resource<List<BannerItem>>> {
        val resultData = MutableLiveData<Resource<List<BannerItem>>>()
        resultData.value = Resource.ResourceFactory.loading()
        communityService.getBannerList().a(CommunityListCallback(resultData))
        return resultData
    }

    fun loadHomeHead(): LiveData<Result<ForumHomeHeadModel>> {
        val resultData = MutableLiveData<Result<ForumHomeHeadModel>>()
        forumService.getCommunityTop().a(HomeHeadCallback(resultData))
        return resultData
    }

    class CommunityInfoCallback(
        private val liveData: MutableLiveData<Resource<TopicListResponse>>
    ) : d_2<TopicListResponse> {
        override fun a(call: b<TopicListResponse>, response: r<TopicListResponse>) {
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

        override fun a(call: b<TopicListResponse>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class CommunityListCallback(
        private val liveData: MutableLiveData<Resource<List<BannerItem>>>
    ) : d_2<ApiResponse2<List<BannerItem>>> {
        override fun a(
            call: b<ApiResponse2<List<BannerItem>>>,
            response: r<ApiResponse2<List<BannerItem>>>
        ) {
            if (response.c()) {
                val body = response.a()
                if (body?.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error("")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun a(call: b<ApiResponse2<List<BannerItem>>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class HomeHeadCallback(
        private val liveData: MutableLiveData<Result<ForumHomeHeadModel>>
    ) : d_2<JsonGlobalResult<ForumHomeHeadModel>> {
        override fun a(
            call: b<JsonGlobalResult<ForumHomeHeadModel>>,
            response: r<JsonGlobalResult<ForumHomeHeadModel>>
        ) {
            val body = response.a()
            if (body?.data != null) {
                liveData.value = Result(body.data)
            } else {
                liveData.value = Result(ArchitectureException("").createFailure())
            }
        }

        override fun a(call: b<JsonGlobalResult<ForumHomeHeadModel>>, t: Throwable) {
            liveData.value = Result(t.createFailure())
        }
    }

    class ForumListCallback(
        private val liveData: MutableLiveData<Resource<List<Any>>>
    ) : d_2<JsonGlobalResult<List<Any>>> {

        override fun a(
            call: b<JsonGlobalResult<List<Any>>>,
            response: r<JsonGlobalResult<List<Any>>>
        ) {
            if (response.c()) {
                val body = response.a()
                if (body != null && body.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun a(call: b<JsonGlobalResult<List<Any>>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class ForumDetailCallback(
        private val liveData: MutableLiveData<Resource<ForumDetailModel>>
    ) : d_2<JsonGlobalResult<ForumDetailModel>> {

        override fun a(
            call: b<JsonGlobalResult<ForumDetailModel>>,
            response: r<JsonGlobalResult<ForumDetailModel>>
        ) {
            if (response.c()) {
                val body = response.a()
                // This endpoint reports success with code 0
                if (body != null && body.code == 0) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun a(call: b<JsonGlobalResult<ForumDetailModel>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

    class ForumTabListCallback(
        private val liveData: MutableLiveData<Resource<List<ForumTabModel>>>
    ) : d_2<JsonGlobalResult<List<ForumTabModel>>> {
        override fun a(
            call: b<JsonGlobalResult<List<ForumTabModel>>>,
            response: r<JsonGlobalResult<List<ForumTabModel>>>
        ) {
            if (response.c()) {
                val body = response.a()
                if (body != null && body.code == 1) {
                    liveData.value = Resource.ResourceFactory.success(body.data)
                } else {
                    liveData.value = Resource.ResourceFactory.error(body?.msg ?: "")
                }
            } else {
                liveData.value = Resource.ResourceFactory.error("")
            }
        }

        override fun a(call: b<JsonGlobalResult<List<ForumTabModel>>>, t: Throwable) {
            liveData.value = Resource.ResourceFactory.error("")
        }
    }

}
