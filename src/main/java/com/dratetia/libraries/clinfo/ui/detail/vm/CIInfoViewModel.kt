/*
 * Backs an information detail screen by turning repository LiveData into screen state. Each detail
 * payload from the repository goes through dispatchContent, which publishes one FlashDetailData on
 * resultState as an auto-content page, a typed page, or an HTML page built by a TemplateResolver.
 * The trigger setters feed switchMap chains, so only the latest follow, unfollow, like, ad-check
 * or URL request is observed. The current TemplateResolver is kept here: a new load cancels the
 * previous one, and onCleared cancels the last.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import com.dratetia.support.clchelunhelper.share.ShareEvent
import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.architecture.result.Result
import com.dratetia.libraries.clinfo.g.model.AutoContentItem
import com.dratetia.libraries.clinfo.g.model.CIDetailRecommendModel
import com.dratetia.libraries.clinfo.g.model.ClInfoModel
import com.dratetia.libraries.clinfo.g.model.ClInfoWebTitleItem
import com.dratetia.libraries.clinfo.g.model.ContentItem
import com.dratetia.libraries.clinfo.g.model.FlashDetailData
import com.dratetia.libraries.clinfo.g.model.FlashInfo
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.g.model.HtmlBlock
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd
import com.dratetia.libraries.clinfo.g.model.RelatedCarItem
import com.dratetia.libraries.clinfo.g.model.TaskInfo
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.model.base.BaseResponse
import com.dratetia.libraries.clinfo.model.info.RecommendList
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationShareViewProvider.ShareItem
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.DetailViewModel
import com.dratetia.libraries.clinfo.utils.ClInfoTimeFormatter
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clinfo.widget.ad.AdConfig
import com.dratetia.support.clchelunhelper.event.AdmireEvent
import com.dratetia.support.clchelunhelper.utils.LoginHelper

class CIInfoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A plain instance owned by this ViewModel; the mediators in init subscribe to its LiveData,
     * so its requests publish through them.
     */
    private val repository = DetailViewModel()

    /**
     * Holds the running resolver so loadHtml and onCleared can cancel it; it is also handed to the
     * rendered-page FlashDetailData.
     */
    private var contentLoader: TemplateResolver? = null

    /**
     * Receives exactly one value per handled detail payload, from dispatchContent, showAutoContent
     * or a loadHtml callback.
     */
    private val resultState = MediatorLiveData<FlashDetailData>()

    private val items = MediatorLiveData<List<Any>>()
    /**
     * Mirrors countTrigger; handleShareEvent adds to whatever countTrigger holds, so
     * setCountTrigger should seed the base count first.
     */
    private val count = MediatorLiveData<Int>()
    private val admireTrigger = MutableLiveData<AdmireEvent>()
    private val countTrigger = MutableLiveData<Int>()

    /**
     * The pair goes to repository.loadInfo as its two arguments, in order.
     */
    private val likeTrigger = MutableLiveData<Pair<String, Int>>()
    private val likeResult = MediatorLiveData<BaseResponse?>()
    private val followUid = MutableLiveData<String>()

    private val unfollowUid = MutableLiveData<String>()
    private val checkAdTid = MutableLiveData<String>()
    private val urlTrigger = MutableLiveData<String>()
    private val cwzTask = MediatorLiveData<TaskInfo?>()
    /**
     * Identity map, so admire emits the same events as admireTrigger but exposes them read-only.
     */
    private val admire: LiveData<AdmireEvent> = Transformations.map(admireTrigger, EventIdentityFunction)
    private val followResult: LiveData<LoadResult>
    private val unfollowResult: LiveData<LoadResult>
    private val adCheckResult: LiveData<Boolean>
    /**
     * Built with Transformations, so the URL request only runs while urlResult has an active
     * observer.
     */
    val urlResult: LiveData<Unit>
    private val detailState = MediatorLiveData<InfoTopicWrapper>()

    fun getCount(): LiveData<Int> {
        return count
    }

    /**
     * Cancels an HTML load still in flight once the screen's ViewModel goes away.
     */
    override fun onCleared() {
        super.onCleared()
        contentLoader?.cancel()
    }

    fun getAdmire(): LiveData<AdmireEvent> {
        return admire
    }

    fun getDetailState(): LiveData<InfoTopicWrapper> {
        return detailState
    }

    fun getFollowResult(): LiveData<LoadResult> {
        return followResult
    }

    fun getLikeResult(): LiveData<BaseResponse?> {
        return likeResult
    }

    fun getResultState(): MediatorLiveData<FlashDetailData> {
        return resultState
    }

    fun getItems(): MediatorLiveData<List<Any>> {
        return items
    }

    fun getUnfollowResult(): LiveData<LoadResult> {
        return unfollowResult
    }

    fun setFollowUid(uid: String) {
        followUid.value = uid
    }

    fun setUnfollowUid(uid: String) {
        unfollowUid.value = uid
    }

    fun getCwzTask(): MediatorLiveData<TaskInfo?> {
        return cwzTask
    }

    init {
        // A null post still emits a wrapper, with null data and the flag true.
        detailState.addSource(repository.post) { homePostDetailInfoModel: PostDetail? ->
            detailState.setValue(InfoTopicWrapper(homePostDetailInfoModel?.data, true))
        }
        // Every detailData emission is routed through dispatchContent; resultState and cwzTask
        // both listen to this same source.
        resultState.addSource(repository.detailData) { x -> dispatchContent(x?.info, x.features) }
        // The whole recommendation list is rebuilt on each userData emission rather than patched.
        items.addSource(repository.userData) { x -> items.value = buildItems(x) }
        cwzTask.addSource(repository.detailData) { x -> cwzTask.value = x?.cwz_task }
        count.addSource(countTrigger) { t -> count.value = t }
        // switchMap follows only the newest like request; a response with null data is skipped, so
        // likeResult keeps its previous value.
        likeResult.addSource(Transformations.switchMap(likeTrigger) { x -> repository.loadInfo(x.first, x.second) }) { t -> t?.data?.let { likeResult.value = it } }
        // A new uid switches to a fresh request stream, and results from the earlier uid are no
        // longer delivered.
        followResult = Transformations.switchMap(followUid) { uid -> repository.loadUserInfo(uid) }
        unfollowResult = Transformations.switchMap(unfollowUid) { uid -> repository.loadInfoByUid(uid) }
        adCheckResult = Transformations.switchMap(checkAdTid) { tid -> repository.checkTidValid(tid) }
        urlResult = Transformations.map(Transformations.switchMap(urlTrigger) { url -> repository.requestUrl(url) }, ResultFailureHandler)
    }

    private fun showAutoContent(info: FlashInfo, features: List<ContentItem>?) {
        val items = ArrayList<Any>()
        info.let {
            val json = it.json
            json?.let {
                items.add(HeaderItem())
                // Each field is read by key and stringified; an absent key gives null.
                items.add(ClInfoWebTitleItem(json["title"]?.toString(),
                        json["ctime"]?.toString(),
                        json["src_name"]?.toString(),
                        json["cate_name"]?.toString(),
                        json["cate_jump"]?.toString()
                ))
                // dispatchContent has already checked that auto_content_url is non-empty before
                // calling here.
                items.add(AutoContentItem(json["auto_content_url"].toString(),
                        json["auto_content_js"]?.toString()
                ))
                // RelatedCarItem is added only when the list's first element is non-null, so an
                // empty list adds nothing.
                features?.let {
                    if (it.firstOrNull() != null) {
                        items.add(RelatedCarItem(features))
                    }
                }
                // auto content page
                resultState.value = FlashDetailData(
                        1004,
                        info,
                        items
                )
            }
        }
    }

    fun setAdmireTrigger(event: AdmireEvent) {
        admireTrigger.value = event
    }

    fun setCountTrigger(trigger: Int) {
        countTrigger.value = trigger
    }

    /** A finished share of this information: each successful one raises the share count. */
    fun handleShareEvent(event: ShareEvent) {
        if (event.success) {
            // A null trigger counts as 0, so the first successful share yields 1; from 5 it yields
            // 6.
            countTrigger.value = (countTrigger.value ?: 0) + 1
        }
    }

    fun setLikeTrigger(like: Pair<String, Int>) {
        likeTrigger.value = like
    }

    /**
     * A null info publishes nothing. A non-empty auto_content_url takes priority over the type.
     * Otherwise a parsed type of 2 gives code 1001 and 3 gives 1002, both with no items. Any other
     * type starts an HTML load. For example, type 3 with an empty url publishes
     * FlashDetailData(1002, info).
     */
    private fun dispatchContent(info: FlashInfo?, features: List<ContentItem>?) {
        info?.let { innerInfo ->
            val infoType = ClInfoTimeFormatter.parseType(innerInfo.type)
            val json = innerInfo.json

            json?.let {
                val url = it["auto_content_url"]?.toString()
                if (!url.isNullOrEmpty()) {
                    showAutoContent(innerInfo, features)
                    return
                }
            }

            when (infoType) {
                2 -> resultState.value =
                        FlashDetailData(1001, innerInfo)
                3 -> resultState.value =
                        FlashDetailData(1002, innerInfo)
                else -> loadHtml(innerInfo, features)
            }
        }
    }

    fun setCheckAdTid(tid: String) {
        checkAdTid.value = tid
    }

    fun setUrlTrigger(url: String) {
        urlTrigger.value = if (url.startsWith("http")) url
        else "http://$url"
    }

    fun getAdCheckResult(): LiveData<Boolean> {
        return adCheckResult
    }

    fun getRepositoryStatus(): LiveData<LoadResult> {
        return repository.infoData
    }

    fun refreshContent(tid: String?) {
        // Calls loadUserStatus, whose result feeds the recommendation items through userData.
        repository.loadUserStatus(tid)
    }

    /**
     * The first lambda loads the detail for followTid. The second wraps another runWithLogin that
     * loads share info for shareTid. needJump is passed along in both.
     */
    fun handleFollowAction(followTid: String?, shareTid: String?, needJump: String?) {
        LoginHelper.runWithLogin<String>(followTid, {
            repository.loadDetail(it, needJump)
        }, {
            LoginHelper.runWithLogin<String>(shareTid, {
                repository.loadShareInfo(it, needJump)
            })
        })
    }

    /**
     * Order: cars, ShareItem, optional ad, topics. The let returns the Boolean from add, never
     * null, so the run branch runs only when data or second_car is null. ShareItem therefore
     * appears exactly once: null data gives just [ShareItem] plus a possible ad.
     */
    private fun buildItems(data: CIDetailRecommendModel?): List<Any> {
        val items = ArrayList<Any>()
        data?.second_car?.let {
            items.add(it)
            items.add(ShareItem())
        } ?: run {
            data?.relevant_car?.let { items.addAll(it) }
            items.add(ShareItem())
        }

        // The ad is added only for a non-null, non-blank tid from AdConfig.
        var tid = AdConfig.nextDetailFocus()
        tid?.let {
            if (it.isNotBlank()) {
                items.add(InformationFlowAd(tid))
            }
        }

        data?.relevant_topic?.let { items.add(RecommendList(it)) }
        return items
    }

    fun loadRelated(tid: String) {
        repository.loadPost(tid)
    }

    private fun loadHtml(info: FlashInfo, features: List<ContentItem>?) {
        // The previous resolver is cancelled before the field is replaced, so onCleared only has
        // to cancel the latest one.
        contentLoader?.cancel()
        contentLoader = TemplateResolver(
                getApplication(), info,
                object : TemplateResolver.HtmlLoadCallback {
                    override fun onLoaded(html: String, tid: String) {
                        // A title row exists only when info.user is non-null; the same object is
                        // passed on as the last FlashDetailData argument.
                        val titleItem = info.user?.let { ClInfoModel(info.title, info.ctime, it) }
                        val items = arrayListOf<Any>().apply {
                            add(HeaderItem())
                            titleItem?.let { add(it) }
                            add(HtmlBlock(html))

                            features?.let {
                                if (it.firstOrNull() != null) {
                                    add(RelatedCarItem(features))
                                }
                            }
                        }

                        // rendered html page
                        resultState.value = FlashDetailData(
                                1003,
                                info,
                                items,
                                contentLoader,
                                titleItem
                        )
                    }

                    // The error page keeps the header and related cars but has no title or HTML
                    // block.
                    override fun onError(tid: String) {
                        val items = arrayListOf<Any>().apply {
                            add(HeaderItem())
                            features?.let { if (it.firstOrNull() != null) add(RelatedCarItem(features)) }
                        }
                        // html could not be loaded
                        resultState.value = FlashDetailData(
                                1005,
                                info, items
                        )
                    }
                })

        // start runs after the field is assigned, so onLoaded reads the new resolver even if it is
        // called back during start.
        contentLoader?.start()
    }

    /**
     * Maps every Result to Unit, success or failure, so urlResult observers learn only that a
     * request completed.
     */
    private object ResultFailureHandler : Function<Result<Unit>, Unit> {
        override fun apply(result: Result<Unit>) {
            if (!result.isFailure) {
                result.value
            }
        }
    }

    /**
     * Returns its input unchanged for the admire map.
     */
    private object EventIdentityFunction : Function<AdmireEvent, AdmireEvent> {
        override fun apply(input: AdmireEvent): AdmireEvent {
            return input
        }
    }
}
