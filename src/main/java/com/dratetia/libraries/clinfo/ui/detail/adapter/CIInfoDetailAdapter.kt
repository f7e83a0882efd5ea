/*
 * Drives the mixed-row list of an article detail screen: the init block maps each row model class
 * to a view provider, and the list in all holds the rows in display order. Activity-scoped view
 * models report results through LiveData observers, which find matching rows in all by pid and tid
 * or by uid, change those models in place and notify only the affected positions, often with
 * payloads such as "admire", "adoptCI", "del" and "num". Public methods let the screen replace or
 * splice in rows, insert a user's new reply or nested reply next to its target, mark replies
 * deleted and switch ad binding on or off. Observers are registered with the activity as lifecycle
 * owner, so their callbacks follow the activity's lifecycle and run on the main thread.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.event.FollowEvent
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.g.model.RelatedCarItem
import com.dratetia.libraries.clinfo.g.model.RelevantCar
import com.dratetia.libraries.clinfo.g.model.ClInfoModel
import com.dratetia.libraries.clinfo.g.model.ReplyAdModel
import com.dratetia.libraries.clinfo.g.model.HtmlBlock
import com.dratetia.libraries.clinfo.g.model.ClInfoWebTitleItem
import com.dratetia.libraries.clinfo.g.model.AutoContentItem
import com.dratetia.libraries.clinfo.g.model.SecondCar
import com.dratetia.libraries.clinfo.g.model.SectionHeader
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd
import com.dratetia.libraries.clinfo.model.base.ReplyTitleModel
import com.dratetia.libraries.clinfo.model.info.RecommendList
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction as ActionModel
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyBottomModel
import com.dratetia.libraries.clinfo.model.infodetail.post.EmptyReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem as PostModel
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyHeader
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyHeaderType
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem as ReplyModel
import com.dratetia.libraries.clinfo.ui.detail.provider.CIPostProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyActionProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyAdProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyListProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.CISingleAdProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ClInfoEditorTitleProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ClInfoWebUrlProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ClInfoWebUrlTitleProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.InfoTagsProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationShareViewProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationTopAdViewProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationWebViewProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyBottomProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyTitleProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyHeaderProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.CIDetailRecommendTitleProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.CIDetailRelevantCarProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.CIDetailSecondCarProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.recommend.DetailRecommendProvider
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.utils.OfNullObserver
import com.dratetia.libraries.clinfo.utils.PermissionUtils
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.tips.dialog.TipsDialog
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.event.AdmireEvent
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clchelunhelper.utils.UserInfoHelper
import com.dratetia.support.clutils.utils.CollectionUtils

import account.core.data.user.session.UserSession

import org.greenrobot.eventbus.EventBus

/**
 * toolbar may be null and is handed only to the top ad provider.
 */
class CIInfoDetailAdapter(private val activity: FragmentActivity, private val toolbar: ClToolbar?) : BaseMultiAdapter<Any>() {
    // ad items are only bound while this is set
    private var showAds = false
    private val webViewProvider: InformationWebViewProvider
    private val webUrlProvider: ClInfoWebUrlProvider
    private val topicReplyViewModel: CITopicReplyViewModel
    private val baseManagerViewModel: CIBaseManagerViewModel
    private val infoViewModel: CIInfoViewModel
    private val tipsDialog: TipsDialog

    /**
     * Position of the first ReplyHeader row, where the article body ends and replies begin; with
     * no header it falls back to the last position, which is -1 on an empty list.
     */
    val infoBottomPosition: Int
        get() {
            for (o in all) {
                if (o is ReplyHeader) {
                    return positionOf(o)
                }
            }
            return itemCount - 1
        }

    /**
     * Every row class in all must be registered here, because the base adapter binds each row
     * through its registered provider; the two web providers are also kept in fields so the web
     * and template methods below can reach them later.
     */
    init {
        webViewProvider = InformationWebViewProvider(activity)
        webUrlProvider = ClInfoWebUrlProvider(activity)
        // ViewModelProviders.of(activity) returns instances scoped to the activity, so any other
        // screen part using the same activity shares these view models, and its requests report
        // results to the observers below.
        topicReplyViewModel = ViewModelProviders.of(activity).get(CITopicReplyViewModel::class.java)
        baseManagerViewModel = ViewModelProviders.of(activity).get(CIBaseManagerViewModel::class.java)
        infoViewModel = ViewModelProviders.of(activity).get(CIInfoViewModel::class.java)
        tipsDialog = TipsDialog(activity)
        register(ClInfoModel::class.java, ClInfoEditorTitleProvider(activity))
        register(PostModel::class.java, CIPostProvider(activity))
        register(ReplyModel::class.java, CIReplyListProvider(activity))
        register(ReplyBottomModel::class.java, ReplyBottomProvider(activity))
        register(ActionModel::class.java, CIReplyActionProvider(activity))
        register(EmptyReplyItem::class.java, ReplyTitleProvider())
        register(ReplyHeader::class.java, ReplyHeaderProvider())
        register(HtmlBlock::class.java, webViewProvider)
        register(InformationShareViewProvider.ShareItem::class.java, InformationShareViewProvider(activity))
        register(AutoContentItem::class.java, webUrlProvider)
        register(ClInfoWebTitleItem::class.java, ClInfoWebUrlTitleProvider())
        register(SectionHeader::class.java, CIDetailRecommendTitleProvider())
        register(RelevantCar::class.java, CIDetailRelevantCarProvider())
        register(RecommendList::class.java, DetailRecommendProvider())
        register(SecondCar::class.java, CIDetailSecondCarProvider())
        // The three ad providers are subclassed only to skip binding while showAds is false; the
        // ad row keeps its place in all, and setShowAds triggers a full rebind so these checks run
        // again.
        register(InformationFlowAd::class.java, object : CISingleAdProvider(activity) {
            override fun onBindViewHolder(holder: MainSingleAdViewHolder, item: InformationFlowAd) {
                if (showAds) {
                    super.onBindViewHolder(holder, item)
                }
            }
        })

        register(ReplyAdModel::class.java, object : CIReplyAdProvider(activity) {
            override fun onBindViewHolder(holder: MainSingleAdViewHolder, item: ReplyAdModel) {
                if (showAds) {
                    super.onBindViewHolder(holder, item)
                }
            }
        })
        register(HeaderItem::class.java, object : InformationTopAdViewProvider(activity, toolbar) {
            override fun bindViewHolder(holder: ViewHolder, informationAdTop: HeaderItem) {
                if (showAds) {
                    super.bindViewHolder(holder, informationAdTop)
                }
            }
        })

        register(RelatedCarItem::class.java, InfoTagsProvider())


        // Applies a finished like or unlike to the matching action rows and updates the like count
        // shown on them.
        topicReplyViewModel.admireResult().observe(activity, Observer { reqAction ->
            if (reqAction != null) {
                for (o in all) {
                    if (o is ActionModel) {
                        val action = o
                        // A row must match both pid and tid; the loop does not stop at the first
                        // match, so every matching action row is updated.
                        if (action.pid == reqAction.pid && action.tid == reqAction.tid) {
                            action.model?.admired = reqAction.admired
                            // A missing or non-numeric count is treated as 0, because the parse
                            // failure is swallowed.
                            var admires = 0
                            try {
                                admires = action.model?.admires?.toInt() ?: 0
                            } catch (e: Exception) {
                            }

                            // Liking adds one and unliking subtracts one, but never below zero:
                            // "5" liked gives "6", "5" unliked gives "4", "0" unliked stays "0".
                            action.model?.admires = (admires + if (reqAction.admired == 1) 1 else if (admires == 0) 0 else -1).toString()
                            // The "admire" payload lets the provider refresh only the like part of
                            // the row instead of rebinding it fully.
                            notifyItemChanged(positionOf(action), "admire")
                        }
                    }
                }
            }
        })

        // Status 1 means the adoption succeeded, status 2 shows the server message as an error,
        // and any other status opens a confirmation dialog.
        topicReplyViewModel.adoptResult().observe(activity, Observer { adoptInfo ->
            if (adoptInfo != null) {
                if (adoptInfo.status == 1) {//采纳
                    for (o in all) {
                        if (o is PostModel) {
                            val item = o
                            // Only the post with the same pid and tid gets good_answer set to the
                            // returned status.
                            if (item.model.pid == adoptInfo.pid && item.model.tid == adoptInfo.tid) {
                                item.model.good_answer = adoptInfo.status
                                var num = 0
                                try {
                                    num = item.model.admires.toInt()
                                } catch (e: Exception) {
                                }

                                // Inside this branch status is 1, so the count always rises by
                                // one, for example "3" becomes "4"; a non-numeric count counts as
                                // 0 and becomes "1".
                                item.model.admires = (num + if (adoptInfo.status == 1) 1 else if (num != 0) -1 else 0).toString()
                                notifyItemChanged(positionOf(item), "adoptCI")
                            }
                        }
                    }
                } else if (adoptInfo.status == 2) {
                    // The message is handed to LoginHelper.ifNotNull together with a callback that
                    // shows it in the shared tips dialog.
                    LoginHelper.ifNotNull(adoptInfo.message) { s ->
                        tipsDialog.showError(s)
                    }
                } else {
                    // The alert shows the server message and always has a "取消" (cancel) button;
                    // which second button it gets depends on goodAnswer.
                    val builder = AlertDialogs.create(activity)
                            .setMessage(adoptInfo.message)
                            .setNegativeButton("取消", null)
                    val goodAnswer = adoptInfo.goodAnswer
                    if (goodAnswer != null
                            && goodAnswer.if_continue == 1//继续采纳
                            ) {
                        // When if_continue is 1, the "采纳" (adopt) button repeats the adopt request
                        // for the same tid and pid, and only after LoginChecker confirms the user
                        // is logged in; its result comes back to this same observer.
                        builder.setPositiveButton("采纳") { dialog, which ->
                            LoginChecker.checkLogin(activity) {
                                topicReplyViewModel.adopt(adoptInfo.tid, adoptInfo.pid)
                            }
                        }
                    } else {
                        builder.setNegativeButton("确定", null)
                    }

                    builder.show()
                }
            }
        })
        // A management action that succeeds on the server turns the affected post or reply into a
        // deleted placeholder in place, keeping its row.
        baseManagerViewModel.result.observe(activity, Observer { action ->
            if (action != null) {
                if (action.networkState.status == LoadResult.Status.SUCCESS) {
                    markReplyDeleted(action.pid, action.tid)
                }
            }
        })

        // AdmireHandler, wrapped in OfNullObserver, updates the list of users who liked a topic
        // item.
        infoViewModel.getAdmire().observe(activity, OfNullObserver(AdmireHandler()))
        // Loading states fall into the else branch and dismiss the tips dialog; SUCCESS also
        // dismisses it before changing the rows.
        infoViewModel.getFollowResult().observe(activity, Observer { networkState ->
            when (networkState.status) {
                LoadResult.Status.SUCCESS -> {
                    tipsDialog.dismiss()
                    var i = 0
                    for (o in all) {
                        // Every title row is marked as followed and announced, without checking
                        // uid. A missing uid is sent as "".
                        if (o is ClInfoModel) {
                            o.user?.apply {
                                is_following = 1
                            }
                            // i counts positions in all, and the row is fully rebound with no
                            // payload so the follow button redraws.
                            notifyItemChanged(i)
                            val uid = if (o.user?.uid == null) "" else o.user!!.uid
                            EventBus.getDefault().post(FollowEvent("", 1, uid))
                        }
                        i++
                    }
                }
                // A throwable means the request itself failed and gets the generic network error;
                // otherwise the server's message is shown.
                LoadResult.Status.FAILED -> if (networkState.throwable != null) {
                    tipsDialog.showNetworkError()
                } else {
                    tipsDialog.showError(networkState.message)
                }
                else -> tipsDialog.dismiss()
            }
        })
        // Works like the follow observer but sets is_following to 0 and posts FollowEvent with
        // state 0.
        infoViewModel.getUnfollowResult().observe(activity, Observer { networkState ->
            when (networkState.status) {
                LoadResult.Status.SUCCESS -> {
                    tipsDialog.dismiss()
                    var i = 0
                    for (o in all) {
                        // Every title row is marked as unfollowed and announced, without checking
                        // uid. A missing uid is sent as "".
                        if (o is ClInfoModel) {
                            o.user?.apply {
                                is_following = 0
                            }
                            notifyItemChanged(i)
                            val uid = if (o.user?.uid == null) "" else o.user!!.uid
                            EventBus.getDefault().post(FollowEvent("", 0, uid))
                        }
                        i++
                    }
                }
                LoadResult.Status.FAILED -> if (networkState.throwable != null) {
                    tipsDialog.showNetworkError()
                } else {
                    tipsDialog.showError(networkState.message)
                }
                else -> tipsDialog.dismiss()
            }
        })
    }

    /**
     * Host screen hook that acts only on the two retained web providers; no other rows are
     * touched.
     */
    fun pauseWebViews() {
        webViewProvider.release()
        webUrlProvider.detachWebViewClient()
    }

    /**
     * Host screen hook; like pauseWebViews, it only forwards to the two web providers.
     */
    fun resumeWebViews() {
        webViewProvider.destroyWebView()
        webUrlProvider.destroyWebView()
    }

    /**
     * Unlike the follow observers, only title rows whose user uid equals uid are changed, and each
     * is rebound at its index in all.
     */
    fun updateFollowState(isFollowing: Int, uid: String) {
        for ((i, o) in all.withIndex()) {
            if (o is ClInfoModel) {
                val user = o.user
                if (user != null && user.uid == uid) {
                    user.is_following = isFollowing
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Replaces every row and redraws the whole list, so row-level animations and payloads are
     * skipped.
     */
    override fun replaceData(data: List<*>) {
        this.all.clear()
        this.all.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Iterates over a copy of all, so matching rows can be changed while the loop runs.
     */
    fun markReplyDeleted(pid: String, tid: String) {
        for (o in all.toList()) {
            if (o is PostModel) {
                val item = o
                val model = item.model
                if (model.pid == pid && model.tid == tid) {
                    val position = positionOf(item)
                    // Type "1" marks a deleted post; addReply also reads it and gives such posts
                    // no delete or manage action.
                    item.model.type = "1"
                    item.model.content = "【该评论已被删除】"
                    notifyItemChanged(position, "del")
                    // Scans from index position - 1 to the end of all for the action row with the
                    // same pid and tid, and stops at the first one found.
                    val count = all.size
                    // clear the action row that belongs to the deleted post
                    if (position <= count) {
                        for (i in position..count) {
                            val o1 = all[i - 1]
                            if (o1 is ActionModel) {
                                val action = o1
                                if (action.pid == pid && tid == action.tid) {
                                    // An empty name with action 3 is the same plain state a new
                                    // action row gets in addReply, so no delete or manage button
                                    // is shown.
                                    action.name = ""
                                    action.action = 3
                                    notifyItemChanged(positionOf(action))
                                    break
                                }
                            }
                        }
                    }
                }
            } else if (o is ReplyModel) {
                val replyItem = o
                val model = replyItem.model
                if (model.pid == pid && model.tid == tid) {
                    val position = positionOf(replyItem)
                    replyItem.model.type = "1"
                    replyItem.model.content = "【该回复已被删除】"
                    // Clearing toUser drops the "reply to" user so the placeholder row no longer
                    // names whom it answered.
                    replyItem.toUser = null
                    notifyItemChanged(position, "del")
                }
            }
        }
    }

    /**
     * The template and the dismiss callback are stored on the web provider, which uses them when
     * it renders the HtmlBlock row.
     */
    fun loadTemplate(templateResolver: TemplateResolver, dismiss: () -> Unit) {
        webViewProvider.setData(templateResolver, dismiss)
    }

    /**
     * Only the dismiss callback is passed; the page address comes from the AutoContentItem row.
     */
    fun loadWebUrl(dismiss: () -> Unit) {
        webUrlProvider.setDismissCallback(dismiss)
    }

    /**
     * Lets one model class use different providers: a ReplyToMeModel whose pid is "-2" is drawn as
     * a reply title, and a ReplyModel flagged bottom is drawn as the reply list footer.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        if (item is ReplyToMeModel) {
            val replyToMeModel = item
            if (TextUtils.equals(replyToMeModel.pid, "-2")) {
                return ReplyTitleModel::class.java
            }
        }
        if (item is ReplyModel) {
            val model = item
            if (model.bottom) {
                return ReplyBottomModel::class.java
            }
        }
        return super.onFlattenClass(item)
    }

    /**
     * Inserts the current user's new reply into the list: a reply that quotes a post or reply goes
     * under that post, and any other reply becomes a new top-level post under the reply header.
     */
    fun addReply(model: ReplyToMeModel, userInfo: UserInfo) {
        if (all.remove(EmptyReplyItem())) {
            notifyItemRemoved(1)
        }
        // An empty quote_pid, or "0", means the reply quotes nothing and becomes a top-level post.
        if (!TextUtils.isEmpty(model.quote_pid) && model.quote_pid != "0") {
            // A copy is iterated because addNestedReply inserts into all; each post or reply whose
            // pid equals quote_pid triggers its own insert.
            for (o in all.toList()) {
                if (o is PostModel) {
                    if (model.quote_pid == o.model.pid) {
                        addNestedReply(model, userInfo, o, null)
                    }
                } else if (o is ReplyModel) {
                    if (model.quote_pid == o.model.pid) {
                        // A reply to a reply goes under that reply's parent post; the quoted user
                        // is shown as the target unless the current user answers themself, in
                        // which case the target is null.
                        addNestedReply(model, userInfo, o.parent, if (userInfo.uid == o.user?.uid) null else o.user)
                    }
                }
            }
        } else {
            // The loop does not break, so with several matching headers the last one is used.
            var replyHeaderIndex = -1
            for ((i, o) in all.withIndex()) {
                if (o is ReplyHeader && o.type == ReplyHeaderType) {
                    replyHeaderIndex = i
                }
            }
            // With no header yet, a header reading "1 reply", the post and its action row are
            // appended to the end of all.
            if (replyHeaderIndex == -1) {
                val header = ReplyHeader("全部回复", "1条回复", ReplyHeaderType)
                all.add(header)
                val item = PostModel(model, userInfo, ArrayList(), 0)
                all.add(item)
                val action = ActionModel(model.tid, model.pid, "", 3, model.uid, model)
                // Deleted posts (type "1") keep the plain action; otherwise the author gets "删除"
                // (delete, action 2), and a manager gets "管理" (manage, action 1), which overrides
                // delete when both apply.
                if (model.type != "1") {
                    if (model.uid == UserSession.getUid(activity)) {
                        action.name = "删除"
                        action.action = 2
                    }
                    if (PermissionUtils.isManager(activity)) {
                        action.name = "管理"
                        action.action = 1
                    }
                }
                all.add(action)
                notifyItemInserted(positionOf(action))
                notifyItemInserted(positionOf(item))
                notifyItemInserted(positionOf(header))
            } else {
                // With a header, the new post goes right under it and its action row goes right
                // under the post, so the newest post is listed first.
                val item = PostModel(model, userInfo, ArrayList(), 0)
                all.add(replyHeaderIndex + 1, item)
                notifyItemInserted(positionOf(item))
                val action = ActionModel(model.tid, model.pid, "", 3, model.uid, model)
                if (model.type != "1") {
                    if (model.uid == UserSession.getUid(activity)) {
                        action.name = "删除"
                        action.action = 2
                    }
                    if (PermissionUtils.isManager(activity)) {
                        action.name = "管理"
                        action.action = 1
                    }
                }
                all.add(replyHeaderIndex + 2, action)
                notifyItemInserted(positionOf(action))
            }
        }
    }

    /**
     * The nested reply is placed first in the parent's own list and directly below the parent row
     * in all, starting from the parent's num, or 0 when num is null.
     */
    private fun addNestedReply(model: ReplyToMeModel, userInfo: UserInfo, parent: PostModel, replyUser: UserInfo?) {
        val item = ReplyModel(model, parent, userInfo, replyUser, false, parent.num ?: 0)
        parent.list.add(0, item)
        val parentPosition = all.indexOf(parent)
        all.add(parentPosition + 1, item)
        notifyItemInserted(positionOf(item))

        updateReplyNums(parent.list, model.ppid)
    }

    /**
     * Adds one to num on each reply, in list order, whose ppid equals the new reply's ppid, up to
     * the first bottom row; that row is refreshed with the "num" payload and the loop ends. If
     * there is no bottom row, nothing is redrawn.
     */
    private fun updateReplyNums(list: List<ReplyModel>, ppid: String?) {
        for (reply in list) {
            if (reply.model.ppid == ppid) {
                reply.num = reply.num + 1
            }
            if (reply.bottom) {
                notifyItemChanged(positionOf(reply), "num")
                break
            }
        }
    }

    /**
     * The insert happens only when items is not empty and position is at most the current size;
     * otherwise the call does nothing. For example, with 10 rows, position 10 appends and position
     * 11 is ignored.
     */
    fun addItems(items: List<Any>, position: Int) {
        if (!CollectionUtils.isEmpty(items) && !items.isEmpty() && all.size >= position) {
            all.addAll(position, items)
            notifyItemRangeInserted(position, items.size)
        }
    }

    /**
     * A full redraw is needed because the ad providers check showAds only when they bind.
     */
    fun setShowAds(showAds: Boolean) {
        this.showAds = showAds
        notifyDataSetChanged()
    }

    /**
     * For each topic item with the event's tid, adds or removes the current user in its list of
     * users who liked it, then rebinds that row at its index in all.
     */
    private inner class AdmireHandler : (AdmireEvent) -> Unit {

        override fun invoke(event: AdmireEvent) {
            for ((i, o) in all.withIndex()) {
                if (o is PostDetail.TopicItem) {
                    if (o.topic.tid == event.tid) {
                        if (event.admired) {
                            // On a like, the current user is placed first in admire_users; if the
                            // list is missing, a new one holding only that user is created.
                            LoginHelper.ifNotNull(o.admire_users, { o.admire_users.add(0, UserInfoHelper.getCurrentUser(activity)) }, {
                                o.admire_users = ArrayList()
                                o.admire_users.add(UserInfoHelper.getCurrentUser(activity))
                            })
                        } else {
                            // On an unlike, only the first user whose uid equals the session uid
                            // is removed; a missing list is left as it is.
                            LoginHelper.ifNotNull(o.admire_users) { users ->
                                val iterator = users.iterator()
                                while (iterator.hasNext()) {
                                    if (iterator.next().uid == UserSession.getUid(activity)) {
                                        iterator.remove()
                                        break
                                    }
                                }
                            }
                        }
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }
}
