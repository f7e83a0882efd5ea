/*
 * Builds the flat item list for a topic's reply screen. It loads the topic's detail block and its
 * first reply page from ReplyRepository, turns each response into header, floor, nested-reply and
 * quote items, and merges the two into itemsLiveData once both have arrived. loadTopic and
 * reloadWithSort reset a two-bit load mask and push the topic into LiveData that four switchMap
 * sources observe. Later pages go through loadReplies and resultItems, which read and advance the
 * shared pos cursor. Headers, ownership flags and the ad rule all read topic.value, so the topic
 * must be set before any items are built.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.config.AppConfig
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libraries.clcommunity.model.dratetia.CountHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.DefaultExtra
import com.dratetia.libraries.clcommunity.model.dratetia.DetailModel
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.FloorModel
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem
import com.dratetia.libraries.clcommunity.model.dratetia.HeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.OperateExtra
import com.dratetia.libraries.clcommunity.model.dratetia.PageModel
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem
import com.dratetia.libraries.clcommunity.model.dratetia.ReplyItem
import com.dratetia.libraries.clcommunity.model.dratetia.Operate
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase
import com.dratetia.libraries.clcommunity.ui.detail.data.ReplyRepository
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import account.core.data.user.session.UserSession

class TopicReplyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set by setQuotePid. A floor or reply is flagged as the user's quote only when its pid equals
     * this value and its uid equals the stored user id.
     */
    private var quotePid: String? = null
    val topic = MutableLiveData<ReplyForumModel>()
    /**
     * Paging cursor. Null means the first page, which gets the count header or the owner
     * placeholder. buildPageItems replaces it with each non-empty page's pos, and loadReplies
     * sends it with the next request.
     */
    private var pos: String? = null
    /**
     * Bit mask of the responses received since the last reset: 0x1 for the detail block and 0x2
     * for the reply page.
     */
    private var loadState = 0
    private var replyItems: List<Any?>? = null
    private var headItems: List<Any?>? = null
    val repository: ReplyRepository = ReplyRepository()
    val loadingState get() = repository.stateLiveData
    private var sortType = 0
    /**
     * Fires the refresh pair of sources in init without resetting pos in the caller;
     * reloadWithSort is the only writer.
     */
    private val refreshTrigger = MutableLiveData<ReplyForumModel>()
    private val _stateLiveData = MutableLiveData<LoadState>()
    val stateLiveData: LiveData<LoadState> get() = _stateLiveData
    val itemsLiveData = MediatorLiveData<List<Any?>>()

    private fun collectItems(): List<Any?>? {
        // Emits null until both bits are set. For example, the page arrives first (0|2=2, null),
        // then the detail arrives (2|1=3), giving the detail items followed by the page items.
        if (loadState == 3) {
            val items = mutableListOf<Any?>()
            headItems?.let { items.addAll(it) }
            replyItems?.let { items.addAll(it) }
            return items
        } else {
            return null
        }
    }

    /**
     * A forumType with bit 0x100 set gets a count header that carries sortType. With no topic, the
     * header has an empty subtitle, and a null posts count is shown as 0.
     */
    private fun buildHeader(): Any {
        return topic.value?.let { replyForum ->
            if (replyForum.forumType and 0x100 > 0) {
                //问答
                CountHeaderItem("${replyForum.posts ?: 0}个回答", sortType)
            } else {
                HeaderItem("全部评论", "${replyForum.posts ?: 0}条回复", DefaultExtra)
            }
        } ?: HeaderItem("全部评论", "", DefaultExtra)
    }

    /**
     * quoting uses the same pid-and-uid test as the floor header. threadAction starts at 3, and
     * action and name stay at their defaults unless a rule below applies.
     */
    private fun parseActionModel(replyModel: ReplyToMeModel): ActionModel {
        //设置默认值
        val actionModel = ActionModel(
            replyToMe = replyModel,
            threadAction = 3,
            quoting = quotePid == replyModel.pid && UserInfoPrefs.getUid(getApplication()) == replyModel.uid,
            topicOwner = topic.value?.forumUid
        )

        // Posts of type "1" skip the role checks. The checks run in priority order: a moderator of
        // the topic owner's forum gets 5 even if also an admin, an admin gets 1, and the post's
        // own author gets 2.
        if (replyModel.type != "1") {
            if (ModeratorUtils.isModerator(getApplication(), topic.value?.forumUid)) {//版主
                actionModel.action = 5
                actionModel.name = "管理"
            } else if (ModeratorUtils.isAdmin(getApplication())) {//管理员
                actionModel.action = 1
                actionModel.name = "管理"
            } else if (replyModel.uid == UserSession.getUid(getApplication())) {
                //自己
                actionModel.action = 2
                actionModel.name = "删除"
            }
        }
        return actionModel
    }

    private fun buildOperateItem(operate: Operate?): HeaderItem {
        return HeaderItem("神评", "", OperateExtra().apply {
            extra = operate
        })
    }

    /**
     * Returns an empty list if post, floors or user is null or empty. Passing a DetailModel to
     * buildFloorItems means it is a PageModel. Floors built here get showAction false.
     */
    private fun buildDetailItems(detailModel: DetailModel?): List<Any?> {
        val items = mutableListOf<Any?>()
        if (detailModel == null || detailModel.post.isNullOrEmpty() || detailModel.floors.isNullOrEmpty() || detailModel.user.isNullOrEmpty()) {
            return items
        }
        detailModel.run {
            // The operate header always comes first, ahead of every floor.
            items.add(buildOperateItem(detailModel.operate))

            // A floor whose ground pid has no entry in post is skipped entirely.
            detailModel.floors?.forEachIndexed { _, floorModel ->
                val replyModel = detailModel.post?.get(floorModel.ground)
                if (replyModel != null) {
                    val floorItems = buildFloorItems(detailModel, replyModel, floorModel, false)
                    items.addAll(floorItems)
                }
            }
        }
        return items
    }

    private fun buildPageItems(pageModel: PageModel?): List<Any?> {
        val items = mutableListOf<Any?>()
        if (pageModel == null || pageModel.post.isNullOrEmpty() || pageModel.floors.isNullOrEmpty() || pageModel.user.isNullOrEmpty()) {
            // On an empty first page, the owner placeholder stands in for the count header. An
            // empty later page adds nothing and leaves pos unchanged.
            if (pos == null) {
                items.add(ForumOwnerItem(topic.value?.forumUid))
            }
            return items
        }
        pageModel.run {
            if (this@TopicReplyViewModel.pos == null) {
                items.add(buildHeader())
            }
            pageModel.floors?.forEachIndexed { index, floorModel ->
                val replyModel = pageModel.post?.get(floorModel.ground)
                if (replyModel != null) {
                    val floorItems = buildFloorItems(pageModel, replyModel, floorModel, true)
                    items.addAll(floorItems)
                    // The ad text follows the first floor only if that floor's post exists, and
                    // never in PK-type topics.
                    if (index == 0) {
                        //广告
                        AppConfig.getAdText()?.let {
                            if (!ForumTopicModel.isPkType(topic.value?.forumType ?: 0)) {
                                items.add(ItemBase.AdTextItem().apply {
                                    text = it
                                })
                            }
                        }
                    }
                }
            }
            // Advances the cursor only after a non-empty page, so the next loadReplies asks for
            // what follows.
            this@TopicReplyViewModel.pos = pageModel.pos

        }
        return items
    }

    /**
     * replies starts empty and is filled by appendQuoteItems, so the header can reach its child
     * items.
     */
    private fun buildFloorHeader(
        users: Map<String, UserInfo>?,
        replyModel: ReplyToMeModel,
        floorModel: FloorModel,
        showAction:Boolean
    ): FloorHeaderItem {
        val user = users?.get(replyModel.uid)
        return FloorHeaderItem(
            replyToMe = replyModel,
            replyUser = user,
            replies = ArrayList(),
            floor = floorModel.num,
            me = quotePid == replyModel.pid && UserInfoPrefs.getUid(getApplication()) == replyModel.uid,
            ownerReplyMe = replyModel.uid == topic.value?.forumUid,
            showAction = showAction
        )
    }

    private fun appendQuoteItems(
        floorModel: FloorModel,
        users: Map<String, UserInfo>?,
        posts: Map<String, ReplyToMeModel>?,
        items: MutableList<Any?>,
        floorHeader: FloorHeaderItem
    ) {
        //处理楼层中的回复
        val replyCount = floorModel.list?.size ?: 0
        // morePost is true only for the second reply, when there are at least two and the floor
        // count exceeds 2. For example, list size 2 with num 5 marks index 1. Pids missing from
        // posts are skipped.
        floorModel.list?.forEachIndexed { index, s ->
            val quote = floorModel.num?.let { f ->
                //如果楼层数量>2，将意味着楼层中有超过2条回复
                replyCount >= 2 && index == 1 && f.toInt() > 2
            } ?: false
            val r = posts?.get(s)
            if (r != null) {
                //处理楼层的回复人信息
                val replyUser = users?.get(r.uid)
                // A quoted user is looked up only when the reply targets another reply rather than
                // the floor's ground post, and it is cleared by the callback when it is the
                // replier.
                var quoteUser: UserInfo? = null
                //如果  回复楼层pid != 回复人回复@人的pid
                if (floorModel.ground != r.quote_pid) {
                    quoteUser = users?.get(r.quote_uid)
                    //如果  被回复人 == 回复人
                    CommunityUtils.checkQuoteUid(replyUser?.uid, quoteUser?.uid) { uid: String, quoteUid: String ->
                        if (uid == quoteUid) {
                            quoteUser = null
                        }
                    }
                }
                val quoteItem = FloorReplyItem(
                    replyToMe = r,
                    headerItem = floorHeader,
                    replyUser = replyUser,
                    quoteUser = quoteUser,
                    morePost = quote,
                    floorSize = floorModel.num?.toInt() ?: 0,
                    me = floorHeader.isMyQuote,
                    ownerReplyMe = r.uid == topic.value?.forumUid
                )
                // Each reply goes into both the header's replies and the flat list, so the adapter
                // shows it in order while the header keeps a link to it.
                floorHeader.replies.add(quoteItem)
                items.add(quoteItem)
            }
        }
    }

    private fun buildFloorItems(
        pageModel: PageModel,
        replyToMe: ReplyToMeModel,
        floorModel: FloorModel,
        showAction:Boolean
    ): List<Any?> {
        // Order per floor: header, nested replies, then the QuoteItem. ownerAction is true only
        // when the viewer owns the topic, did not write this post, and isGoodAnswer is false (null
        // counts as not false).
        val items = mutableListOf<Any?>()
        //楼层中的用户信息
        val floorHeader = buildFloorHeader(pageModel.user, replyToMe, floorModel, showAction)
        //楼层头部
        items.add(floorHeader)
        //楼层回复列表
        appendQuoteItems(floorModel, pageModel.user, pageModel.post, items, floorHeader)
        //创建楼主回复条目
        val floorReply = ReplyItem(
            replyToMe = replyToMe,
            ownerAction = UserSession.getUid(getApplication()) != replyToMe.uid && UserSession.getUid(
                getApplication()
            ) == topic.value?.forumUid && topic.value?.isGoodAnswer == false
        )
        val actionModel = parseActionModel(replyToMe)
        items.add(
            QuoteItem(
                reply = floorReply,
                action = actionModel
            )
        )
        return items
    }

    /**
     * Clears the mask before setting topic, so both topic sources must answer again before
     * itemsLiveData shows a list. Setting a topic starts a fresh first-page load with pos reset.
     */
    fun loadTopic(topic: ReplyForumModel, sortType: Int = 0) {
        loadState = 0
        this.sortType = sortType
        this.topic.value = topic
    }

    /**
     * Does nothing without a topic. It emits Loading, and the refresh page source later sets
     * Hidden.
     */
    fun reloadWithSort(sortType: Int) {
        val t = topic.value ?: return
        this.sortType = sortType
        loadState = 0
        refreshTrigger.value = t
        _stateLiveData.value = LoadState.Loading
    }

    fun setQuotePid(pid: String) {
        quotePid = pid
    }

    /**
     * Declared before init because init reads it, and Kotlin runs initializers in textual order.
     */
    private val pageRequest = MutableLiveData<Pair<String, String?>>()
    val resultItems: LiveData<List<Any?>?>

    init {
        // switchMap drops the previous topic's repository LiveData, so a late response from an
        // older topic does not reach these handlers.
        itemsLiveData.addSource(Transformations.switchMap(topic) {
            pos = null
            repository.loadPage(it.tid, pos, sortType)
        }) {
            loadState = loadState or 0x2
            replyItems = buildPageItems(it)
            itemsLiveData.value = collectItems()
        }
        itemsLiveData.addSource(Transformations.switchMap(topic) {
            repository.loadDetail(it.tid)
        }) {
            loadState = loadState or 0x1
            headItems = buildDetailItems(it)
            // On a topic load, Hidden is set when the detail arrives. On a refresh, the page
            // source sets it instead.
            _stateLiveData.value = LoadState.Hidden
            itemsLiveData.value = collectItems()
        }
        itemsLiveData.addSource(Transformations.switchMap(refreshTrigger) {
            pos = null
            repository.loadPage(it.tid, pos, sortType)
        }) {
            loadState = loadState or 0x2
            replyItems = buildPageItems(it)
            _stateLiveData.value = LoadState.Hidden
            itemsLiveData.value = collectItems()
        }
        itemsLiveData.addSource(Transformations.switchMap(refreshTrigger) {
            repository.loadDetail(it.tid)
        }) {
            loadState = loadState or 0x1
            headItems = buildDetailItems(it)
            itemsLiveData.value = collectItems()
        }

        // Runs only while resultItems is observed. Each mapped page goes through buildPageItems,
        // which moves pos forward as a side effect.
        resultItems = Transformations.map(Transformations.switchMap(pageRequest) { pair ->
            repository.loadPage(pair.first, pair.second, sortType)
        }) {
            buildPageItems(it)
        }
    }

    /**
     * Pairs the tid with the current cursor. A null pos requests the first page and adds the
     * header again.
     */
    fun loadReplies(tid: String) {
        pageRequest.value = tid to pos
    }
}
