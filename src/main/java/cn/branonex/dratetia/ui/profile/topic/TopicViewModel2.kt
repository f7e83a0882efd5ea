/*
 * Loads two paged lists, one through getNewTopics and one through getPerfectTopics, either plain
 * or filtered by keyword, into four pairs of LiveData made of a LoadState and a PageData3 page.
 * The public load, reload and search methods only choose the pair and the silent flag. fetchTopics
 * and fetchReplies then enqueue a request with a callback that holds the chosen pair and writes
 * the outcome back into it. A screen observes the getters it needs and triggers the matching load.
 * The getters hand out the mutable LiveData itself, so callers can also set values on it.
 */
package cn.branonex.dratetia.ui.profile.topic

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.PageData3
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopicViewModel2 : BaseUiComponent() {
    //发帖加载状态
    private val refreshState = MutableLiveData<LoadState>()

    //回帖加载状态
    private val replyState = MutableLiveData<LoadState>()

    //发帖搜索加载状态
    private val searchState = MutableLiveData<LoadState>()

    //回帖搜索加载状态
    private val searchReplyState = MutableLiveData<LoadState>()

    //发帖列表数据
    private val refreshPage = MutableLiveData<PageData3<MainTopicModel>>()

    //回帖列表数据
    private val replyPage = MutableLiveData<PageData3<MainTopicModel>>()

    //发帖搜索列表数据
    private val searchPage = MutableLiveData<PageData3<MainTopicModel>>()

    //回帖搜索列表数据
    private val searchReplyPage = MutableLiveData<PageData3<MainTopicModel>>()

    /**
     * One UserApi instance from DataFactory serves both the topic requests and the reply requests.
     */
    private val topicService = DataFactory.create(UserApi::class.java)

    fun getRefreshPage(): MutableLiveData<PageData3<MainTopicModel>> = refreshPage

    fun getSearchPage() = searchPage

    fun getRefreshState(): MutableLiveData<LoadState> = refreshState

    fun getSearchState() = searchState

    fun getReplyPage(): MutableLiveData<PageData3<MainTopicModel>> = replyPage

    fun getSearchReplyPage(): MutableLiveData<PageData3<MainTopicModel>> = searchReplyPage

    fun getReplyState(): MutableLiveData<LoadState> = replyState

    fun getSearchReplyState() = searchReplyState

    fun loadTopics(uid: String) {
        fetchTopics(uid = uid, silent = false, stateData = refreshState, pageData = refreshPage)
    }

    fun loadReplies(uid: String) {
        fetchReplies(uid = uid, silent = false, stateData = replyState, pageData = replyPage)
    }

    /**
     * Uses the same request and LiveData as loadTopics but is silent, so no loading state is
     * posted and observers see only the final success or failure.
     */
    fun reloadTopics(uid: String) {
        fetchTopics(uid = uid, silent = true, stateData = refreshState, pageData = refreshPage)
    }

    /**
     * Search uses the default silent = false, so a loading state is posted before each search.
     */
    fun searchTopics(uid: String, keyword: String?) {
        fetchTopics(
            uid = uid,
            keyword = keyword,
            stateData = searchState,
            pageData = searchPage
        )
    }

    fun searchReplies(uid: String, keyword: String?) {
        fetchReplies(
            uid = uid,
            keyword = keyword,
            stateData = searchReplyState,
            pageData = searchReplyPage
        )
    }


    /**
     * Setting .value here and in the callbacks is allowed only on the main thread, so this must be
     * called there; on Android, Retrofit delivers enqueue callbacks on the main thread by default.
     * Earlier calls are not cancelled, so overlapping requests on one pair each write their result
     * in the order they complete.
     */
    private fun fetchTopics(
        uid: String,
        keyword: String? = null,
        silent: Boolean = false,
        stateData: MutableLiveData<LoadState>,
        pageData: MutableLiveData<PageData3<MainTopicModel>>
    ) {
        if (!silent) {
            stateData.value = LoadState.factory.loading()
        }
        //异步请求
        topicService
            .getNewTopics(uid, keyword)
            .enqueue(TopicPageCallback(stateData, pageData))
    }

    /**
     * Same flow as fetchTopics but calls getPerfectTopics and uses TopicListCallback, which also
     * treats an empty topic list as a failure.
     */
    private fun fetchReplies(
        uid: String,
        keyword: String? = null,
        silent: Boolean = false,
        stateData: MutableLiveData<LoadState>,
        pageData: MutableLiveData<PageData3<MainTopicModel>>
    ) {
        if (!silent) {
            stateData.value = LoadState.factory.loading()
        }
        //异步请求
        topicService
            .getPerfectTopics(uid, keyword)
            .enqueue(TopicListCallback(stateData, pageData))
    }


    /**
     * Maps one response onto the given pair. Only an HTTP success with a non-null body whose code
     * is 1 publishes data; every other outcome leaves pageData as it was.
     */
    class TopicPageCallback(
        private val stateData: MutableLiveData<LoadState>,
        private val pageData: MutableLiveData<PageData3<MainTopicModel>>
    ) : Callback<JsonGlobalResult<PageData3<MainTopicModel>>> {
        //请求失败
        override fun onFailure(
            call: Call<JsonGlobalResult<PageData3<MainTopicModel>>>?,
            t: Throwable?
        ) {
            stateData.value = LoadState.factory.failure(msg = "网络错误", obj = t)
        }

        //收到响应
        override fun onResponse(
            call: Call<JsonGlobalResult<PageData3<MainTopicModel>>>?,
            response: Response<JsonGlobalResult<PageData3<MainTopicModel>>>?
        ) {
            // A null response sets nothing, so a loading state posted before the request stays in
            // place.
            response?.let {
                //响应成功时取响应体
                if (it.isSuccessful()) {
                    val body = it.body()
                    if (body != null) {
                        if (body.code == 1) {
                            // The page is set before success, so a state observer that reads the
                            // page gets the new one.
                            pageData.value = body.data
                            stateData.value = LoadState.factory.success()
                        } else {
                            // Uses the server message when there is one, and fixed text otherwise.
                            stateData.value = LoadState.factory.failure(
                                body.msg ?: "服务器异常，返回数据为空",
                                null
                            )
                        }
                    } else {
                        stateData.value = LoadState.factory.failure(
                            "服务器异常，返回数据为空",
                            null
                        )
                    }
                } else {
                    stateData.value = LoadState.factory.failure(msg = "服务器异常，无法获取数据", obj = null)
                }
            }
        }
    }

    class TopicListCallback(
        private val stateData: MutableLiveData<LoadState>,
        private val pageData: MutableLiveData<PageData3<MainTopicModel>>
    ) : Callback<JsonGlobalResult<PageData3<MainTopicModel>>> {
        //请求失败
        override fun onFailure(
            call: Call<JsonGlobalResult<PageData3<MainTopicModel>>>?,
            t: Throwable?
        ) {
            stateData.value = LoadState.factory.failure(msg = "网络错误", obj = t)
        }

        //收到响应
        override fun onResponse(
            call: Call<JsonGlobalResult<PageData3<MainTopicModel>>>?,
            response: Response<JsonGlobalResult<PageData3<MainTopicModel>>>?
        ) {
            response?.let {
                //响应成功时取响应体
                if (it.isSuccessful()) {
                    val body = it.body()
                    if (body != null) {
                        if (body.code == 1) {
                            // A null or empty topic list counts as a failure with an empty
                            // message, and the page is not updated, so observers keep the previous
                            // results.
                            if (body.data.topic.isNullOrEmpty()) {
                                stateData.value = LoadState.factory.failure("", null)
                            } else {
                                // Here success is posted before the page, the opposite order to
                                // TopicPageCallback.
                                stateData.value = LoadState.factory.success()
                                pageData.value = body.data
                            }
                        } else {
                            stateData.value = LoadState.factory.failure(
                                msg = body.msg ?: "服务器异常，返回数据为空",
                                obj = null
                            )
                        }
                    } else {
                        stateData.value = LoadState.factory.failure(
                            msg = "服务器异常，返回数据为空",
                            obj = null
                        )
                    }
                } else {
                    stateData.value = LoadState.factory.failure(msg = "服务器异常，返回数据为空", obj = null)
                }
            }
        }
    }
}
