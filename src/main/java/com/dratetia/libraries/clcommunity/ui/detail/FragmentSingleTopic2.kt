/*
 * Shows one forum topic: a header view with the topic, forum card and ad, then a paged reply list
 * with a load-more footer and pull-to-refresh. onCreate reads the arguments and registers with
 * EventBus. onCreateView builds the views and then the view-model observers, once. Topic data
 * comes through the activity-scoped TopicViewModel, which is shared with the host activity.
 * Replies and the like-permission flow come through fragment-scoped view models. EventBus events
 * then patch the adapter and header in place, and subclasses supply the adapter and call
 * bindTopic, bindForum and postReply.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ActionSuccessEvent
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.event.EditTopicEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.event.TopicUpdateEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.mvvm.NetworkState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.TopicAdModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyListItemType
import com.dratetia.libraries.clcommunity.ui.detail.adapter.ForumReplyAdapter2
import com.dratetia.libraries.clcommunity.ui.detail.helper.ForumDetailDecoration
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicActionHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicReplyViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel
import com.dratetia.libraries.clcommunity.ui.feature.util.LinearLayoutManagerAccurateOffset
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.widget.DratetiaPtrRefresh
import com.dratetia.libraries.clcommunity.widget.TopicHeadView
import com.dratetia.libraries.clcommunity.widget.TopicRecyclerView
import com.dratetia.libraries.clcommunity.widget.permission.PermissionViewModel
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import cn.branonex.baojia.utils.GsonHelper
import com.dratetia.support.clutils.utils.StringUtils
import account.core.data.user.session.UserSession
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses choose the reply adapter type A and create it in createAdapter, which initViews calls
 * before the adapter gets its header and footer.
 */
abstract class FragmentSingleTopic2<A : ForumReplyAdapter2> : Fragment() {

    /**
     * Cached so that repeated onCreateView calls return the same tree without inflating again or
     * registering a second set of observers.
     */
    private var mainView: ViewGroup? = null
    protected lateinit var headView: TopicHeadView
    protected lateinit var mRecyclerReply: TopicRecyclerView
    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var footView: YFootView
    private lateinit var layoutManager: LinearLayoutManager

    protected lateinit var tieAdapter: A

    /**
     * Filled from the "tid" argument, or "" when it is missing; every load request for the topic,
     * replies and ad is keyed by it.
     */
    protected lateinit var tid: String
    /**
     * The "pid" argument; when non-empty, it is handed to the reply view model and the first page
     * scrolls to that reply.
     */
    protected var quoteId: String? = null

    protected var mTopicModel: ForumTopicModel? = null

    // 1 until the first page of replies has been shown
    private var page = 1

    /**
     * Created in onCreate with a close listener that finishes the host activity, so dismissing it
     * leaves the screen.
     */
    protected lateinit var tipDialog: TipDialog

    private lateinit var placeholderModel: ReplyToMeModel

    /**
     * Obtained from the activity, so the host and this fragment share one instance; its observers
     * therefore use the activity as lifecycle owner.
     */
    protected lateinit var viewModel: TopicViewModel
    private lateinit var replyViewModel: TopicReplyViewModel
    private lateinit var permissionViewModel: PermissionViewModel

    /**
     * Created on the first bindTopic and reused afterwards; hasPermissionHelper tells whether that
     * has happened.
     */
    protected lateinit var mTopicPermissionHelper: TopicActionHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first so that tid and quoteId are set before any view or view model uses them.
        getParams()

        tipDialog = TipDialog(activity)
        tipDialog.setOnCloseListener(object : TipDialog.OnCloseListener {
            override fun onClose() {
                activity?.finish()
            }
        })
        // Registration here is matched by unregister in onDestroy, so the @Subscribe handlers can
        // run even while the view is not shown.
        EventBus.getDefault().register(this)
    }

    /**
     * Asks for the next page when the footer's load-more fires; the observers set in
     * initViewModels deliver the results.
     */
    private fun loadReplies() {
        replyViewModel.loadReplies(tid)
    }

    private fun getParams() {
        tid = ""
        arguments?.let {
            tid = it.getString("tid") ?: ""
            quoteId = it.getString("pid")
        }

        // finish() only schedules closing: onCreate still continues, with tid left as "".
        if (StringUtils.isEmpty(tid)) {
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mainView == null) {
            // Inflated with no parent, so the root does not take layout params from container.
            mainView =
                    inflater.inflate(R.layout.clcom_fragment_forum_single_topic, null) as ViewGroup
            // initViews must run first because the observers in initViewModels use footView,
            // tieAdapter, layoutManager and ptrRefresh.
            initViews()
            initViewModels()
        }
        return mainView
    }

    protected open fun initViews() {
        val root = mainView!!

        placeholderModel = ReplyToMeModel().apply {
            pid = "-2"
        }

        headView = TopicHeadView(root.context)
        mRecyclerReply = root.findViewById(R.id.tieba_single_listview)

        // Kept in a field because the refresh observer and onAddEvent query its first and last
        // visible positions.
        layoutManager = LinearLayoutManagerAccurateOffset(context)
        mRecyclerReply.layoutManager = layoutManager

        ptrRefresh = root.findViewById(R.id.main_ptr_frame)

        footView = YFootView(
            context,
            R.drawable.clcom_selector_transparent_tran_gray
        )
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                loadReplies()
            }
        })
        footView.setListView(mRecyclerReply)

        tieAdapter = createAdapter()
        tieAdapter.addHeaderView(headView)
        tieAdapter.addFooterView(footView)
        mRecyclerReply.adapter = tieAdapter

        mRecyclerReply.addItemDecoration(ForumDetailDecoration())
        // A pull starts only when the list can scroll no higher and headView.getRefresh() allows
        // it. The refresh reloads the topic through viewModel.loadList, and the spinner stops when
        // the status LiveData reports Hidden.
        ptrRefresh.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(
                    frame,
                    content,
                    header
                ) && headView.getRefresh()
            }

            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                viewModel.loadList(tid)
            }
        })

        // Visibility changes are passed to viewModel.setEnabled, except for PK-type topics; with
        // no topic bound, type 0 is checked.
        mRecyclerReply.setVisibilityCallback {
            if (ForumTopicModel.isPkType(mTopicModel?.type ?: 0)) {
                return@setVisibilityCallback
            }
            viewModel.setEnabled(it)
        }

        // The footer starts hidden and comes back through showViewMore once a page of 10 or more
        // replies arrives.
        footView.removeFooter()
    }

    protected open fun initViewModels() {
        viewModel = ViewModelProviders.of(requireActivity()).get(TopicViewModel::class.java)
        replyViewModel = ViewModelProviders.of(this).get(TopicReplyViewModel::class.java)
        permissionViewModel = ViewModelProviders.of(this).get(PermissionViewModel::class.java)

        // Maps each permission LoadState to a dialog: no network, loading, success on Hidden, or
        // the server's message.
        permissionViewModel.status.observe(this, OffNullObserver {
            if (it == LoadState.NetworkError) {
                tipDialog.showFailed("暂无网络")
            } else if (it == LoadState.Loading) {
                tipDialog.showLoading("正在加赞")
            } else if (it == LoadState.Hidden) {
                tipDialog.showSuccess("加赞成功")
            } else if (it is LoadState.ErrorMessage) {
                tipDialog.showFailed(it.message)
            }
        })
        permissionViewModel.list.observe(this, OffNullObserver {
        })

        // Hidden both hides the dialog and ends a running pull-to-refresh.
        viewModel.observeStatusMessage().observe(requireActivity(), OffNullObserver {
            if (it == LoadState.Loading) {
                tipDialog.showLoading("正在加载中")
            } else if (it is LoadState.ErrorMessage) {
                tipDialog.showError(it.message, true)
            } else if (it == LoadState.Hidden) {
                tipDialog.hide()
                ptrRefresh.refreshComplete()
            }
        })
        viewModel.observeAdData().observe(requireActivity(), OffNullObserver {
            showAd(it)
        })
        viewModel.observeCommentResult().observe(requireActivity(), Observer { resource ->
            resource?.run {
                if (resource.status == NetworkState.Status.SUCCESS) {
                    tipDialog.showSuccess("申请成功")
                }
            }
        })
        // Detail items are replaced on FAILED as well as SUCCESS; any other status leaves the
        // adapter unchanged.
        viewModel.observeListResult().observe(requireActivity(), Observer { resource ->
            resource?.run {
                if (resource.status == NetworkState.Status.FAILED
                    || resource.status == NetworkState.Status.SUCCESS
                ) {
                    tieAdapter.setDetailItems(resource.data)
                }
            }
        })

        // First page of replies. An empty list or fewer than 10 items removes the footer, since
        // there is no further page; 10 or more show "more". For example, 7 replies leave no
        // footer, while 10 offer load-more.
        replyViewModel.itemsLiveData.observe(requireActivity(), Observer { list ->
            list?.run {
                if (isEmpty()) {
                    footView.removeFooter()
                } else {
                    if (size < 10) {
                        footView.removeFooter()
                    } else {
                        footView.showViewMore(false)
                    }
                    tieAdapter.setReplyItems(this)

                    // page goes from 1 to 0 on the first non-empty list, so the jump to quoteId
                    // happens once; an empty first list keeps page at 1.
                    if (page == 1) {
                        page = 0
                        CommunityUtils.runIfNotEmpty(quoteId, {
                            val positionOf = tieAdapter.findPosition(it)
                            // Scrolls only for a position above 0.
                            if (positionOf > 0) {
                                mRecyclerReply.smoothScrollToStart(positionOf)
                            }
                        })
                    }
                }
            }
        })
        // Later pages are appended, and an empty page removes the footer as the end of the list.
        replyViewModel.resultItems.observe(requireActivity(), Observer { list ->
            list?.run {
                if (list.isEmpty()) {
                    footView.removeFooter()
                } else {
                    tieAdapter.addData(list)
                    footView.showViewMore(false)
                }
            }
        })
        replyViewModel.loadingState.observe(requireActivity(), Observer {
            resource ->
            resource?.run {
                // A failed page load turns the footer into a retry message instead of removing it.
                if (resource.status == NetworkState.Status.FAILED) {
                    footView.showMessage("点击重新加载", true)
                }
            }
        })
        replyViewModel.stateLiveData.observe(this, Observer {
            it?.run {
                if (this == LoadState.Loading) {
                    tipDialog.showLoading("正在加载中")
                } else {
                    tipDialog.hide()
                }
            }
        })
        // When the last adapter item is visible, the list scrolls to the Header2 item only if the
        // first visible position is past 1. Otherwise it always scrolls there, and the toast is
        // shown in both cases.
        viewModel.observeRefresh().observe(requireActivity(), Observer {
            if (layoutManager.findLastVisibleItemPosition()
                == tieAdapter.itemCount - 1
            ) {
                if (layoutManager.findFirstVisibleItemPosition() > 1) {
                    mRecyclerReply.smoothScrollToStart(
                        tieAdapter
                            .positionOf(
                                ReplyListItemType.Header2
                            )
                    )
                }
            } else {
                mRecyclerReply.smoothScrollToStart(
                    tieAdapter
                        .positionOf(
                            ReplyListItemType.Header2
                        )
                )
            }
            TipToast.showToast(activity, "已成功达到评论区域")
        })

        // Requested after all observers are registered.
        viewModel.loadAd(tid)

        CommunityUtils.runIfNotEmpty(quoteId, {
            replyViewModel.setQuotePid(it)
        })

    }

    protected fun hasPermissionHelper() =
        ::mTopicPermissionHelper.isInitialized

    /**
     * Stores the topic for the PK-type checks, the post counter and the author comparison, then
     * shows and binds the header. The action helper is built once; later calls only swap its
     * topicModel.
     */
    protected fun bindTopic(it: ForumTopicModel) {
        mTopicModel = it

        headView.visibility = View.VISIBLE
        headView.bind(
            this,
            it
        )
        if (!hasPermissionHelper()) {
            mTopicPermissionHelper =
                TopicActionHelper(this, it)
            headView.setHelper(mTopicPermissionHelper)
        } else {
            mTopicPermissionHelper.topicModel = it
        }
    }

    protected fun bindForum(model: ForumModel?) {
        headView.bindChelunhui(model)
    }

    private fun showAd(model: TopicAdModel) {
        headView.bindAdCard(model)
    }

    abstract fun createAdapter(): A

    @Subscribe
    fun onAddEvent(event: PostEvent) {
        val model = event.model
        // The poster's UserInfo is parsed with Gson from the JSON carried in the event.
        val user = GsonHelper.getGsonInstance().fromJson(event.json, UserInfo::class.java)
        tieAdapter.addReply(
            model,
            user,
            mTopicModel
        )
        mTopicModel?.run {
            try {
                // posts is kept as a string: "12" becomes "13", and null becomes "1". A
                // non-numeric value throws in toInt, and the empty catch leaves it unchanged.
                posts = ((posts?.toInt() ?: 0) + 1).toString()
            } catch (e: Throwable) {
            }
        }

        // Only top-level replies, with no quote_pid or "0", trigger a scroll. With visible
        // positions 3 to 8, a new reply at 12 scrolls into view; one at 5 does not.
        if (TextUtils.isEmpty(model.quote_pid) || model.quote_pid == "0") {
            // With no pid the new reply cannot be located, so the method stops.
            val pid = model.pid ?: return
            val positionOf = tieAdapter.findPosition(pid)
            val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastItemPosition = layoutManager.findLastVisibleItemPosition()
            if (positionOf > 0 && (positionOf < firstItemPosition || positionOf > lastItemPosition)) {
                mRecyclerReply.smoothScrollToStart(positionOf)
            }
        }
    }

    protected fun postReply(forumModel: ReplyForumModel) {
        replyViewModel.loadTopic(forumModel)
    }

    @Subscribe
    fun onDelEvent(event: DeleteReplyEvent) {
        tieAdapter.removeReply(
            event.pid
        )
    }

    @Subscribe
    fun onChangeNick(event: NickChangeEvent) {
        // Renames the current user's replies, and renames the header author only when the current
        // user wrote the topic.
        tieAdapter.updateNick(event.nick, UserSession.getUid(activity))
        if (UserSession.getUid(activity) == mTopicModel?.uid) {
            headView.userView.setNickname(event.nick)
        }
    }

    @Subscribe
    fun onUpdateWonder(event: ActionSuccessEvent) {
        tieAdapter.updateWonder(event.pid)
    }

    @Subscribe
    fun onDelTopic(event: TopicDeletedEvent) {
        activity?.finish()
    }

    @Subscribe
    fun onEvent(event: TopicUpdateEvent) {
        // Forwarded to the shared view model, so the topic observers in the activity or a subclass
        // pick up the change.
        event.topic?.run {
            viewModel.updateTopic(this)
        }
    }

    @Subscribe
    fun editTopic(event: EditTopicEvent) {
        // Edits are ignored for PK-type topics.
        if (ForumTopicModel.isPkType(mTopicModel?.type ?: 0)) {
            return
        }
        when (event.type) {
            // Event types 32 and -33 change the lock indicator; any other type is applied as topic
            // text.
            32, -33 -> {
                headView.updateLockVisibility(event.content)
            }
            else -> {
                headView.applyTextType(event.content)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // headView exists only if onCreateView ran, so the check keeps release from touching an
        // unset lateinit.
        if (::headView.isInitialized) {
            headView.releaseMusic()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onStop() {
        super.onStop()
        headView.pauseMusic()
    }
}
