/*
 * Turns paged community topic responses into flat adapter rows and exposes them, along with a
 * header model, as LiveData. Each public action writes to a trigger MutableLiveData, switchMap
 * swaps in the matching repository call, and map converts its result. Refresh, first-page topics
 * and load-more all go through one shared mapper that reads and updates the cursor and refreshing
 * fields, so refresh, reset or loadMore set those before the next response is mapped. Load
 * outcomes are recorded as OR-ed bit flags in loadState.
 */
package cn.branonex.dratetia.ui.main.vm

import android.app.Application
import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.CustomApplication
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.extra.result.LoadState.LoadStatus
import cn.branonex.dratetia.model.forum.ForumHomeHeadModel
import cn.branonex.dratetia.ui.main.adapter.TitleModel
import cn.branonex.dratetia.ui.main.forum.ForumHomeViewModel
import com.dratetia.architecture.result.Result
import com.dratetia.libraries.clcommunity.config.AppConfig
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.response.TopicListResponse
import com.dratetia.libraries.clcommunity.ui.adapter.AdTextItem
import com.dratetia.libraries.clcommunity.ui.main.push.ListUtils
import com.dratetia.libraries.clcommunity.utils.prefs.ForumPrefs
import platform.message.data.model.remote.PlatformMessages as InviteInfo

/**
 * @功能描述：社区数据及banner数据处理相关viewmodel。
 */
class ForumViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: ForumHomeViewModel
    /**
     * Paging position from the last successful response; null, empty or "0" makes the mapper treat
     * the next page as the first one.
     */
    private var cursor: String? = null
    /**
     * True for refresh and reset and false for loadMore. It decides whether a pinned banner moves
     * to the top or is dropped, and whether a title row is added.
     */
    private var refreshing: Boolean


    /**
     * Shared by refresh, forumData and loadMoreData. On success it flattens the topics, reorders
     * pinned items, adds up to two text ads on the first page, advances the banner rotation index,
     * expands replies and stores the next cursor. Otherwise it keeps the loading resource and
     * copies over status and message.
     */
    private val listMapper = Function<Resource<TopicListResponse>, Resource<List<Any>>> {

        var result = Resource.loading<List<Any>>()
        if (it.status == LoadStatus.SUCCESS) {

            val list = ArrayList<Any>().apply {
                it.data?.data?.data?.let { data ->
                    ListUtils.toItems(data)?.filterNotNull()?.let { items -> addAll(items) }
                }
            }
            list.takeIf { items -> items.isNotEmpty() }?.also { list ->
                rearrangeTopics(list)
                // 插入广告
                if (TextUtils.isEmpty(cursor) || "0" == cursor) {
                    // The cursor is checked before it is updated at the end of this block, so ads
                    // go only into the first page. With 12 rows the first ad lands at 7 and the
                    // second at 10; with 5 rows they land at 5 and 6, the list end.
                    CustomApplication.getAppContext().getString(R.string.ad_ask_banner_index0).trim().takeIf { text -> text.isNotEmpty() }?.also { s ->
                        list.add(if (list.size < 7) list.size else 7, AdTextItem(s))
                    }
                    // 插入第二个广告
                    CustomApplication.getAppContext().getString(R.string.ad_ask_banner_index1).trim().takeIf { text -> text.isNotEmpty() }?.also { s ->
                        list.add(if (list.size < 10) list.size else 10, AdTextItem(s))
                    }
                }
            }

            // 更新下一页的轮播图
            ForumPrefs.setRecommendMainTurnIndex((ForumPrefs.getRecommendMainTurnIndex() + 1) % AppConfig.adTurnSizes.size)

            // 拆解回复
            val processed = ArrayList<Any>().apply {
                // Each reply row follows its topic, so list positions count replies as separate
                // rows.
                list.forEach { model ->
                    add(model)
                    (model as? MainTopicModel)?.replys?.let { replys -> if (replys.isNotEmpty()) addAll(replys) }
                }
            }

            result = Resource.success<List<Any>>(processed)
            // Set after mapping, so the first-page check above still sees the cursor of the
            // previous request.
            cursor = it.data?.data?.pos
        } else {
            result.status = it.status
            result.message = it.message
        }

        result
    }

    val refresh: LiveData<Resource<List<Any>>>
    private val refreshTrigger = MutableLiveData<String>()

    val forumData: LiveData<Resource<List<Any>>>
    private val topicTrigger = MutableLiveData<String>()

    private val invitationTrigger = MutableLiveData<String>()

    val loadMoreData: LiveData<Resource<List<Any>>>
    private val loadMoreTrigger = MutableLiveData<String>()

    /**
     * Written by reset and by the topic, business and list chains. Each chain ORs in its own
     * success or error bit, so bits from separate loads add up until reset overwrites the value.
     */
    val loadState = MutableLiveData<Int>()
    private val listTrigger = MutableLiveData<Void>()

    private val bannerTrigger = MutableLiveData<Void>()

    private val tabId = MutableLiveData<String>()

    val headData: LiveData<ForumHomeHeadModel?>
    private val headTrigger = MutableLiveData<Unit>()

    fun requestHead() {
        headTrigger.value = Unit
    }

    fun reset() {
        refreshing = true
        topicTrigger.value = null
        requestHead()
        // 7 sets only bits 0 to 2, below every flag constant, so all success and error bits start
        // cleared.
        loadState.value = 7
    }

    fun refresh() {
        refreshing = true
        cursor = null
        // The cursor is cleared first, so the request goes out with a null key and the mapper
        // treats the answer as the first page.
        refreshTrigger.value = cursor
        requestHead()
    }

    fun loadMore() {
        refreshing = false
        // Passes the cursor saved from the previous page. With refreshing false, the mapper
        // removes a pinned banner instead of placing it at the top again.
        loadMoreTrigger.value = cursor
    }

    /**
     * 重新排列置顶列表，如果需要的话，在列表最前面置顶一个标题。
     */
    private fun rearrangeTopics(list: ArrayList<Any>) {
        // Only the last BannerAd with top equal to 1 ends up in index, because later matches
        // overwrite earlier ones.
        var index = -1

        // 置顶位于展示前面
        list.forEachIndexed { i, any ->
            if (any is BannerAd) {
                if (any.top == 1) index = i
            }
        }
        // index >= 0 already implies the list is non-empty. With the pinned banner at 4, a refresh
        // moves it to 0, while a load more removes it.
        if (index >= 0 && list.isNotEmpty()) if (refreshing) {
            val top = list.removeAt(index)
            list.add(0, top)
        } else {
            list.removeAt(index)
        }

        // 添加置顶标题
        if (refreshing && list.isNotEmpty()) {
            // A banner at the head keeps first place and the title goes right after it; otherwise
            // the title becomes row 0.
            val any = list[0]
            if (any is BannerAd) {
                list.add(1, TitleModel())
            } else {
                list.add(0, TitleModel())
            }
        }
    }

    init {
        repository = ForumHomeViewModel()
        refreshing = true
        // switchMap drops the previous repository LiveData whenever the trigger changes, so only
        // the latest request's result reaches the mapper.
        refresh = Transformations.map(Transformations.switchMap(refreshTrigger) {
            repository.loadCommunityInfo(it)
        }, listMapper)
        forumData = Transformations.map(Transformations.switchMap(topicTrigger) {
            repository.loadCommunityInfo(it)
        }) {
            // Maps first, then ORs the topic success or error bit into loadState; a loading status
            // sets no bit.
            listMapper.apply(it).apply {
                if (status == LoadStatus.SUCCESS) loadState.value = (loadState.value ?: 0) or LOAD_STATE_SUCCESS_TOPIC
                if (status == LoadStatus.FAILED) loadState.value = (loadState.value ?: 0) or LOAD_STATE_ERROR_TOPIC
            }
        }
        Transformations.map(Transformations.switchMap(invitationTrigger) {
            repository.loadForumDetail()
        }, InvitationTextMapper)
        loadMoreData = Transformations.map(Transformations.switchMap(loadMoreTrigger) {
            repository.loadCommunityInfo(it)
        }, listMapper)
        Transformations.map(Transformations.switchMap(listTrigger) {
            repository.loadForumList()
        }) {
            if (it.status == LoadStatus.SUCCESS) loadState.value = (loadState.value ?: 0) or LOAD_STATE_SUCCESS_BUSINESS
            if (it.status == LoadStatus.FAILED) loadState.value = (loadState.value ?: 0) or LOAD_STATE_ERROR_BUSINESS
            it
        }
        Transformations.map(Transformations.switchMap(bannerTrigger) {
            repository.loadCommunityTopics()
        }) {
            if (it.status == LoadStatus.SUCCESS) loadState.value = (loadState.value ?: 0) or LOAD_STATE_SUCCESS_LIST
            if (it.status == LoadStatus.FAILED) loadState.value = (loadState.value ?: 0) or LOAD_STATE_ERROR_LIST
            it
        }

        Transformations.switchMap(tabId) {
            repository.loadForumTabs(it)
        }

        // headData carries whatever getOrNull returns, so observers handle a null model.
        Transformations.map(Transformations.switchMap(headTrigger) { repository.loadHomeHead() }, HeadExtractor).also { headData = it }
    }

    private object HeadExtractor : Function<Result<ForumHomeHeadModel>, ForumHomeHeadModel?> {
        override fun apply(input: Result<ForumHomeHeadModel>): ForumHomeHeadModel? {
            return input.getOrNull()
        }
    }

    private object InvitationTextMapper : Function<Resource<InviteInfo>, String> {
        override fun apply(input: Resource<InviteInfo>): String {
            return if (input.status == LoadStatus.SUCCESS) {
                // Falls back to the same fixed text on failure, on missing data and on an empty
                // item list.
                input.data?.items?.takeIf { it.isNotEmpty() }?.get(0)?.text ?: "邀请贵会入驻车友会社区。"
            } else {
                "邀请贵会入驻车友会社区。"
            }
        }
    }

    /**
     * Success flags use bits 3 to 5 and error flags bits 6 to 8, so one loadState value can hold
     * all six outcomes without overlap.
     */
    companion object {
        /**
         * 加载社区的基本数据成功
         */
        private const val LOAD_STATE_SUCCESS_TOPIC = (1 shl 3)

        private const val LOAD_STATE_SUCCESS_BUSINESS = (1 shl 4)

        private const val LOAD_STATE_SUCCESS_LIST = (1 shl 5)

        /**
         * 加载社区的基本数据失败
         */
        private const val LOAD_STATE_ERROR_TOPIC = 1 shl 6

        private const val LOAD_STATE_ERROR_BUSINESS = 1 shl 7

        private const val LOAD_STATE_ERROR_LIST = 1 shl 8
    }
}
