/*
 * Shows the detail page for one information item. It reads ids from the launching Intent, loads
 * the item through CIInfoViewModel, and renders it in a RecyclerView with a video player, a reply
 * footer and a send bar. initData runs readIntentExtras, initToolbar and initViews in that order,
 * and initViews calls initViewModels last, so every view exists before any observer can fire.
 * initViewModels also makes the first handleFollowAction call, the same call used for retry and
 * pull-to-refresh. The result type code decides whether the screen finishes, opens a URL, or
 * renders template or web content; topic data then drives reply paging. EventBus events for posts,
 * follows, shares and web full screen update the same adapter, and the shared finishOnDismiss flag
 * makes the next tip dialog dismissal close the screen.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.common.voice.VoiceRecorder

import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.base.ClInfoShareActivity
import com.dratetia.libraries.clinfo.data.model.JsonInfoReplyModel
import com.dratetia.libraries.clinfo.event.FollowEvent
import com.dratetia.libraries.clinfo.event.FullScreenEvent
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.model.infodetail.post.EmptyReplyItem
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIInfoDetailAdapter
import com.dratetia.libraries.clinfo.ui.detail.helper.TopicSharePresenter
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.InfoTopicWrapper
import com.dratetia.libraries.clinfo.ui.detail.vm.ShareViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.CITitlePushView
import com.dratetia.libraries.clinfo.ui.detail.widget.ClToolbarHeadView
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clinfo.utils.OfNullObserver
import com.dratetia.libraries.clinfo.utils.OffNullObserver
import cn.branonex.dratetia.ui.main.widget.video.agent.VideoAgentListener
import com.dratetia.libraries.clinfo.widget.SendView
import com.dratetia.libraries.clinfo.widget.divider.DetailDecoration
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.baojia.utils.GsonHelper
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clchelunhelper.model.forum.TopicModel
import com.dratetia.support.clchelunhelper.share.ShareEvent
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.utils.safeLet
import com.dratetia.support.clchelunhelper.utils.withNoEmpty
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils
import com.dratetia.support.skeleton.SkeletonRecyclerView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Members such as toolbar, titleBar, tipDialog, handler and mContext are not declared here and
 * come from the inherited activity chain.
 */
class InfoDetailActivity : ClInfoShareActivity() {

    /**
     * Every starter puts info_id and info_tid into the Intent; each one adds at most one kind of
     * extra that readIntentExtras reads back under the same key.
     */
    companion object {
        @JvmStatic
        fun start(context: Context?, infoId: String?, infoTid: String?) {
            // Only this starter accepts a null context, and it returns without launching anything
            // in that case.
            if (context == null) {
                return
            }
            val intent = Intent(context, InfoDetailActivity::class.java).apply {
                putExtra("info_id", infoId)
                putExtra("info_tid", infoTid)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithVideoTime(context: Context, infoId: String?, infoTid: String?, videoTime: Int) {
            val intent = Intent(context, InfoDetailActivity::class.java).apply {
                putExtra("info_id", infoId)
                putExtra("info_tid", infoTid)
                // Read back with getIntExtra and a default of 0, so launches through the other
                // starters leave videoTime at 0.
                putExtra("video_time", videoTime)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithFrom(context: Context, infoId: String?, infoTid: String?, infoFrom: String?) {
            val intent = Intent(context, InfoDetailActivity::class.java).apply {
                putExtra("info_id", infoId)
                putExtra("info_tid", infoTid)
                putExtra("info_from", infoFrom)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithPid(context: Context, infoId: String?, infoTid: String?, oid: String, pid: String) {
            val intent = Intent(context, InfoDetailActivity::class.java).apply {
                putExtra("info_id", infoId)
                putExtra("info_tid", infoTid)
                putExtra("pid", pid)
                putExtra("oid", oid)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set from the detail state observer. Until the first detail arrives it stays null, so the
     * share menu loads with an empty tid and loadReplies does nothing.
     */
    private var topicModel: TopicModel? = null
    private lateinit var titlePushView: CITitlePushView
    private lateinit var sketchLoading: SkeletonRecyclerView
    private lateinit var ptrRefresh: ClInfoPtrRefresh
    private lateinit var recyclerView: RecyclerView
    private lateinit var footView: YFootView
    private lateinit var sendView: SendView
    private lateinit var mainVideoPlayer: ClVideoPlayerView
    private lateinit var lockLayout: LinearLayout
    /**
     * The first visible child's top offset and adapter position, captured on entering web full
     * screen and passed to scrollToPositionWithOffset on leaving it.
     */
    private var savedScrollTop: Int = 0
    private var savedScrollPosition: Int = 0
    private var infoId: String? = null
    private var infoTid: String? = null
    private var infoFrom: String? = null
    private var videoTime: Int = 0
    private var pid: String? = null
    private var toolbarHeadView: ClToolbarHeadView? = null
    private lateinit var fullScreenContainer: FrameLayout
    private lateinit var viewModel: CIInfoViewModel
    protected lateinit var shareViewModel: ShareViewModel
    private lateinit var adapter: CIInfoDetailAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var managerViewModel: CIBaseManagerViewModel
    private lateinit var replyViewModel: CITopicReplyViewModel
    private lateinit var sharePresenter: TopicSharePresenter
    /**
     * Both fields are filled by onFullScreen; onBackPressed checks customViewCallback first so
     * that Back leaves full screen before anything else.
     */
    private var fullScreenView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set to true by each load failure path before its failure dialog is shown. Nothing in this
     * class sets it back to false, so once it is set, any later dismissal finishes the activity.
     */
    private var finishOnDismiss = false

    /**
     * Adds four broadcast action names to the filter supplied by the inherited activity, and
     * returns true to it.
     */
    override fun registerActions(filter: IntentFilter): Boolean {
        filter.addAction("receiver_type_reply")
        filter.addAction("receiver_login_success")
        filter.addAction("action_topic_remove")
        filter.addAction("action_update_topic")
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.clinfo_activity_info_detail
    }

    override fun initData() {
        readIntentExtras()
        initToolbar()
        initViews()
    }

    /**
     * Missing string extras become null. The oid extra is read and its value is not stored.
     */
    private fun readIntentExtras() {
        infoId = intent.getStringExtra("info_id")
        infoTid = intent.getStringExtra("info_tid")
        videoTime = intent.getIntExtra("video_time", 0)
        infoFrom = intent.getStringExtra("info_from")
        intent.getStringExtra("oid")
        pid = intent.getStringExtra("pid")
    }

    private fun initToolbar() {
        toolbar.setTitleMaxLine(1)
        toolbar.inflateMenu(R.menu.clinfo_topic_menu)
        // The listener returns true for every menu item, but only the share item does anything.
        // Its result arrives later through the getShare observer.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.ci_topic_share) {
                shareViewModel.load(topicModel?.tid ?: "")
            }
            return@setOnMenuItemClickListener true
        }
    }

    private fun initViewModels() {
        viewModel = ViewModelProviders.of(this).get(CIInfoViewModel::class.java)
        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)
        managerViewModel = ViewModelProviders.of(this).get(CIBaseManagerViewModel::class.java)
        replyViewModel = ViewModelProviders.of(this).get(CITopicReplyViewModel::class.java)
        // Drives the skeleton and the pull-to-refresh header from the main load status; a null
        // status is ignored.
        viewModel.getRepositoryStatus().observe(this, Observer {
            if (it != null) {
                when (it.status) {
                    LoadResult.Status.FAILED -> {
                        // The retry action repeats the same handleFollowAction call that started
                        // the load, with the same three extras.
                        sketchLoading.showErrorWithRetry {
                            viewModel.handleFollowAction(infoId, infoTid, infoFrom)
                        }
                        // The flag is set before the dialog is shown, so dismissing this failure
                        // dialog ends the screen even though a retry is also offered.
                        finishOnDismiss = true
                        tipDialog.showFailure(it.message, true)
                    }
                    LoadResult.Status.LOADING -> {
                        sketchLoading.showSkeleton()
                    }
                    LoadResult.Status.SUCCESS -> {
                        ptrRefresh.refreshComplete()
                    }
                }
            }
        })
        // The block runs only when the wrapper and its model are both present; the run branch
        // handles the case where safeLet yields null and closes the screen on dismissal.
        viewModel.getDetailState().observe(this, Observer<InfoTopicWrapper> {
            safeLet(it, it?.model) { wrapper, model ->
                val topic = model.topic
                if (topic != null) {
                    setTopicModel(topic)
                    // When the wrapper is marked refresh, the reply list reloads from the topic's
                    // tid and posts, with null values sent as empty strings.
                    if (wrapper.refresh) {
                        sendReply(Pair(topic.tid ?: "", topic.posts ?: ""))
                    }
                }
                bindTopicData(model)
            } ?: run {
                finishOnDismiss = true
                tipDialog.showFailure("该帖子不存在", true)
            }
        })
        viewModel.getCwzTask().observe(this, OfNullObserver {
            titlePushView.bind(it)
        })
        // The result state decides how the body is rendered; the type code selects one of the
        // branches below.
        viewModel.getResultState().observe(this, OfNullObserver {
            val titleModel = it.titleModel
            if (titleModel != null) {
                // The head view is created only when a title model exists. addScrollToTopView and
                // the scroll listener later read the same field.
                toolbarHeadView = ClToolbarHeadView(this).apply {
                    bindModel(titleModel)
                }
            }
            val info = it.info
            when (it.type) {
                // unsupported content type
                1001 -> {
                    TipToast.show(mContext, "暂不支持此类型的资讯展示")
                    finish()
                }
                // external source, opened by url
                1002 -> {
                    ClinfoUtils.openUrl(this, info.src_url)
                    finish()
                }
                // Plays the media and asks for the ad check and related items, then renders the
                // template. The reveal of the list happens only inside the template callback.
                1003 -> {
                    playVideoOrImages(info.video, info.imgs, info.title)
                    viewModel.setCheckAdTid(info.tid)
                    viewModel.loadRelated(info.tid)
                    // infoId wins unless it is empty. For example, infoId "" with infoTid "t7"
                    // refreshes content for "t7".
                    viewModel.refreshContent(if (TextUtils.isEmpty(infoId)) infoTid else infoId)
                    it.templateResolver?.run {
                        adapter.loadTemplate(this) {
                            ptrRefresh.setVisibility(View.VISIBLE)
                            sketchLoading.hideSkeleton()
                        }
                    }
                    it.list?.run {
                        adapter.replaceData(this)
                    }
                }
                // Web content has the same follow-up requests as the template branch, but the
                // skeleton is hidden in the loadWebUrl callback instead.
                1004 -> {
                    adapter.loadWebUrl {
                        sketchLoading.hideSkeleton()
                        ptrRefresh.setVisibility(View.VISIBLE)
                    }
                    addScrollToTopView(info.title)

                    viewModel.setCheckAdTid(info.tid)
                    viewModel.loadRelated(info.tid)
                    viewModel.refreshContent(if (TextUtils.isEmpty(infoId)) infoTid else infoId)
                    it.list?.run {
                        adapter.replaceData(this)
                    }
                }
                // loading failed
                1005 -> {
                    // Any partial list is still shown behind the failure dialog, and dismissing
                    // that dialog closes the screen.
                    sketchLoading.hideSkeleton()
                    it.list?.run {
                        adapter.replaceData(this)
                    }
                    finishOnDismiss = true
                    tipDialog.showFailure("加载资讯失败", true)
                }
            }

            // The ad check result switches ad items in the adapter on or off.
            viewModel.getAdCheckResult().observe(this, Observer {
                adapter.setShowAds(it)
            })

            // Only a String stored under exposureUrl in the info's json map is used; a missing,
            // non-string or blank value sets no trigger.
            it.info.json?.run {
                val url = this["exposureUrl"] as? String
                if (!url.isNullOrBlank()) {
                    viewModel.setUrlTrigger(url)
                }
            }
        })
        // keeps the trigger live data active
        viewModel.urlResult.observe(this, Observer<Unit> {})
        // Extra items go after the result list, with that list's size passed as the position. A
        // five-item list gives 5. If no result state exists yet, the items are dropped.
        viewModel.getItems().observe(this, Observer {
            val list = viewModel.getResultState().value?.list
            if (list != null) {
                adapter.addItems(it, list.size)
            }
        })
        // Maps manager event statuses onto the loading, success and error dialogs, using the
        // event's own message.
        managerViewModel.events.observe(this, Observer {
            if (it != null) {
                when (it.status) {
                    LoadResult.Status.LOADING -> {
                        tipDialog.showLoading(it.message)
                    }
                    LoadResult.Status.SUCCESS -> {
                        tipDialog.showSuccess(it.message)
                    }
                    LoadResult.Status.FAILED -> {
                        tipDialog.showError(it.message)
                    }
                }
            }
        })
        // Loading and failure always show a dialog, but on success a dialog appears only when the
        // state's type equals "1003"; other successes are silent.
        managerViewModel.state.observe(this, Observer {
            if (it != null) {
                when (it.action.networkState.status) {
                    LoadResult.Status.LOADING -> {
                        tipDialog.showLoading(it.msg)
                    }
                    LoadResult.Status.SUCCESS -> {
                        if (it.type == "1003") {
                            tipDialog.showSuccess(it.msg)
                        }
                    }
                    LoadResult.Status.FAILED -> {
                        tipDialog.showError(it.msg)
                    }
                }
            }
        })
        // An empty first page gets an EmptyReplyItem placeholder so the list shows an empty
        // state, and the footer stops offering more. A page of fewer than 10 items is treated as
        // the last one; 10 or more leaves load-more enabled.
        replyViewModel.replies.observe(this, Observer {
            if (it != null) {
                if (it.isEmpty()) {
                    // The placeholder is added to the emitted list itself before adapter.addData
                    // receives it.
                    it.add(EmptyReplyItem())
                    footView.showNoMore()
                } else {
                    it.forEach {
                        if (it is JsonInfoReplyModel) {
                            // Each JSON reply gets the send bar's height and the toolbar height
                            // dimension as its bottom and top fix heights.
                            it.bottomFixHeight = ViewUtils.getViewHeight(sendView)
                            it.topFixHeight = resources.getDimension(R.dimen.clinfo_tool_bar_height).toInt()
                        }
                    }
                    if (it.size < 10) {
                        footView.showNoMore()
                    } else {
                        footView.resetMoreStatus(false)
                    }
                }
                adapter.addData(it)
            }
        })
        // A further page that comes back empty only marks the footer as finished; a non-empty one
        // is appended and load-more is re-enabled.
        replyViewModel.moreReplies.observe(this, Observer {
            if (it != null) {
                if (it.isEmpty()) {
                    footView.showNoMore()
                } else {
                    adapter.addData(it)
                    footView.resetMoreStatus(false)
                }
            }
        })

        // Only a failed reply load changes the footer, turning it into a tappable retry message.
        replyViewModel.networkState.observe(this, Observer {
            if (it != null && it.status == LoadResult.Status.FAILED) {
                footView.showError("点击重新加载", true)
            }
        })
        // The footer is reset first, so only NoMore leaves it showing its end state; network and
        // other failures just show a toast.
        replyViewModel.loadMoreState.observe(this, OffNullObserver<LoadState> {
            footView.resetMoreStatus(false)
            when (it) {
                LoadState.NetworkError -> {
                    TipToast.show(this, "网络错误")
                }
                is LoadState.Failed -> {
                    TipToast.show(this, it.message)
                }
                is LoadState.NoMore -> {
                    footView.showNoMore()
                }
                else -> {}
            }
        })
        // Tracks deleting a reply. On success the adapter marks the reply found by the result's
        // pid and tid as deleted instead of reloading the list.
        managerViewModel.result.observe(this, Observer {
            it?.run {
                if (networkState.status == LoadResult.Status.LOADING) {
                    tipDialog.showLoading("正在删除回复")
                } else if (networkState.status == LoadResult.Status.FAILED) {
                    tipDialog.showError("删除回复失败")
                } else if (networkState.status == LoadResult.Status.SUCCESS) {
                    tipDialog.showSuccess("删除成功")
                    adapter.markReplyDeleted(pid, tid)
                }
            }
        })
        // Each count emitted by the view model loads share text for that page of the current
        // topic; the result reaches the getShareWithPage observer.
        viewModel.getCount().observe(this, OfNullObserver {
            shareViewModel.loadWithPage(topicModel?.tid ?: "", it)
        })
        // The share text that the title bar's share item loads opens the share panel.
        shareViewModel.getShare().observe(this, OfNullObserver { sharePresenter.shareDefault(it) })
        // The share row under the article (its count 1 or 2) shares that share text to WeChat or to its moments.
        shareViewModel.getShareWithPage().observe(this, OfNullObserver {
            if (it.first == 2) sharePresenter.shareToWeixinCircle(it.second) else sharePresenter.shareToWeixin(it.second)
        })
        // The first load request is made only after every observer above is registered.
        viewModel.handleFollowAction(infoId, infoTid, infoFrom)
    }

    private fun initViews() {
        // Registration here is matched by unregister in onDestroy; the @Subscribe methods below
        // receive nothing before this line runs.
        EventBus.getDefault().register(this)
        VoiceRecorder.getInstance().init(this)
        sharePresenter = TopicSharePresenter(this)

        fullScreenContainer = findViewById(R.id.full_screen_fl)
        lockLayout = findViewById(R.id.lock_layout)
        titlePushView = findViewById(R.id.pushView)
        ptrRefresh = findViewById(R.id.main_ptr_frame)
        mainVideoPlayer = findViewById(R.id.main_video_player)
        sketchLoading = findViewById(R.id.sketchLoading)
        sketchLoading.showSkeletonFromResource(R.layout.ci_item_sketch)
        // The player stays hidden until playVideoOrImages finds at least one video URL.
        mainVideoPlayer.visibility = View.GONE
        // The player's release and full-screen requests are handed to VideoPlayerUtil with this
        // activity as the host.
        mainVideoPlayer.setAgentListener(object : VideoAgentListener {
            override fun release() {
                VideoPlayerUtil.release(mainVideoPlayer)
            }

            override fun onEnterFullScreen() {
                VideoPlayerUtil.enterFullScreen(this@InfoDetailActivity)
            }

            override fun onExitFullScreen() {
                VideoPlayerUtil.exitFullScreen(this@InfoDetailActivity)
            }
        })
        ptrRefresh.setPtrHandler(object : PtrHandler {
            // Pull-to-refresh can start only when the content cannot scroll further up, that is,
            // when the list is at its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            // A pull reruns the whole detail load; the header is closed by refreshComplete when
            // the repository status reports success.
            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                viewModel.handleFollowAction(infoId, infoTid, infoFrom)
            }
        })
        // Horizontal drags do not start a refresh.
        ptrRefresh.disableWhenHorizontalMove(true)
        recyclerView = findViewById(R.id.information_reply_listview)
        footView = YFootView(
                this,
                R.drawable.clui_selector_titlebar_item_bg
        )
        // Tapping the footer or reaching it asks for the next reply page through loadReplies.
        footView.setOnMoreListener {
            loadReplies()
        }
        footView.setListView(recyclerView)
        sendView = findViewById(R.id.sendView)
        // Dismissing a load failure dialog ends this screen; other dismissals keep the detail
        // page open. The isFinishing check stops finish from
        // running twice.
        tipDialog.setDismissCallback(object : TipDialog.DismissCallback {
            override fun onDismiss() {
                if (finishOnDismiss && !isFinishing) {
                    finish()
                }
            }
        })

        layoutManager = LinearLayoutManager(this)
        // The adapter receives the toolbar as well as the context.
        adapter = CIInfoDetailAdapter(this, toolbar)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DetailDecoration())
        recyclerView.adapter = adapter
        // The footer is attached after the adapter is set, so it follows every item added later.
        adapter.addFooterView(footView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, with the head model at position 2 and the first visible item at 3,
                // the head view shows; at 2 or above it is hidden.
                toolbarHeadView?.apply {
                    val model = this.model
                    if (model != null) {
                        // show the head view once its item has scrolled out of sight
                        visibility = if (layoutManager.findFirstVisibleItemPosition() > adapter.positionOf(model)) View.VISIBLE else View.GONE
                    }
                }
            }
        })
        initViewModels()
    }

    private fun setTopicModel(model: TopicModel?) {
        this.topicModel = model
    }

    /**
     * Without a topic or a tid, no request is made. The return inside the elvis leaves loadReplies
     * silently.
     */
    private fun loadReplies() {
        topicModel?.run {
            replyViewModel.loadMore(tid ?: return)
        }
    }

    private fun sendReply(pair: Pair<String, String>) {
        replyViewModel.refresh(pair)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Web views in the adapter are paused whenever the screen finishes, including finishes started
     * by dialogs and by the type branches.
     */
    override fun finish() {
        adapter.pauseWebViews()
        super.finish()
    }

    @Subscribe
    fun onAddEvent(event: PostEvent) {
        val model = event.replyModel
        val user = GsonHelper.getGsonInstance().fromJson(event.userJson, UserInfo::class.java)
        adapter.addReply(model, user)
        val detailState = viewModel.getDetailState().value
        detailState?.model?.topic?.run {
            try {
                // The count is held as a string, so "12" becomes "13". Text that is not a number
                // throws and is caught, and a null count stays null.
                posts = posts?.toInt()?.plus(1)?.toString()
            } catch (e: Throwable) {
                // posts is not a number, keep it unchanged
            }
        }
    }

    override fun onBackPressed() {
        // Back first leaves web full screen, then returns a landscape screen to portrait, and only
        // then closes the activity.
        if (customViewCallback != null) {
            customViewCallback!!.onCustomViewHidden()
            customViewCallback = null
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The player adapts to every orientation change. Landscape hides the toolbar and the send bar,
     * but portrait brings back only the send bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mainVideoPlayer.applyOrientation(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.visibility = View.GONE
            sendView.visibility = View.GONE
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendView.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; it clears pending handler messages and unregisters from
        // EventBus so no events arrive after destruction.
        adapter.resumeWebViews()
        handler?.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(wbShareEvent: ShareEvent) {
        if (wbShareEvent.code == 3002) {
            viewModel.handleShareEvent(wbShareEvent)
        }
    }

    @Subscribe
    fun onFollowEvent(event: FollowEvent) {
        // Follow changes made elsewhere update the follow state of the matching user in the list.
        adapter.updateFollowState(event.follow, event.uid)
    }

    @Subscribe
    fun onFullScreen(e: FullScreenEvent) {
        // An enter event without a view changes nothing.
        if (e.fullScreen) {
            if (e.view != null) {
                // remember the scroll position to restore it after leaving full screen
                val child = recyclerView.layoutManager?.getChildAt(0)
                if (child != null) {
                    savedScrollTop = child.top
                    savedScrollPosition = recyclerView.layoutManager?.getPosition(child) ?: 0
                }
                titleBar.visibility = View.GONE
                fullScreenView = e.view
                customViewCallback = e.callback
                val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                )
                params.gravity = Gravity.CENTER
                fullScreenView?.layoutParams = params
                // Index -1 appends the web view at the end of the container's children, so it is
                // drawn above them.
                fullScreenContainer.addView(fullScreenView, -1)
                fullScreenContainer.visibility = View.VISIBLE
                // Forcing landscape triggers onConfigurationChanged, which hides the toolbar and
                // the send bar.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        } else {
            // The title bar and scroll position are restored even when no full-screen view was
            // added; the container and orientation change only if one exists.
            titleBar.visibility = View.VISIBLE
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(savedScrollPosition, savedScrollTop)
            fullScreenView?.run {
                fullScreenContainer.removeView(this)
                fullScreenView = null
                fullScreenContainer.visibility = View.GONE
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mainVideoPlayer.pause()
        // The tracking label is infoId, or infoId joined to infoFrom by an underscore, for example
        // "12_push"; onResume sends the matching enter event.
        EventTracker.onEvent(this, "cln_infoexit", if (infoFrom.isNullOrBlank()) infoId else infoId + "_" + infoFrom)
    }

    override fun onResume() {
        super.onResume()
        mainVideoPlayer.resume()
        EventTracker.onEvent(this, "cln_infoenter", if (infoFrom.isNullOrBlank()) infoId else infoId + "_" + infoFrom)
    }

    /**
     * A null title adds nothing. Otherwise the head view, or an empty View if none exists, is
     * placed in the toolbar with 50dp side margins, and tapping it scrolls to the top.
     */
    private fun addScrollToTopView(title: String?) {
        if (title != null) {
            val view = toolbarHeadView ?: View(mContext)
            val dimensionPixelSize = mContext.resources.getDimensionPixelSize(R.dimen.clinfo_navigation_bar_item_height)
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    dimensionPixelSize
            )
            layoutParams.leftMargin = DensityUtils.dip2px(50f)
            layoutParams.rightMargin = DensityUtils.dip2px(50f)
            toolbar.addView(view, layoutParams)
            view.setOnClickListener {
                recyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Only the first video URL is loaded, with its title; it plays on a tap. The first image, if
     * there is one, becomes the cover. The scroll-to-top title is added whether or not a video
     * exists.
     */
    private fun playVideoOrImages(list: List<String>?, images: List<String>?, title: String) {
        list.withNoEmpty {
            // first image, if any, is used as the video cover
            var cover: String? = null
            images.withNoEmpty {
                cover = it[0]
            }
            // The toolbar is hidden only when a video is present, because the player is shown in
            // its place.
            toolbar.visibility = View.GONE
            mainVideoPlayer.loadVideo(it[0], title, cover, null, false)
            mainVideoPlayer.visibility = View.VISIBLE
        }
        addScrollToTopView(title)
    }

    /**
     * Binds the send bar to the topic and decides whether replies can be written, based on a flag
     * bit in the topic's type.
     */
    private fun bindTopicData(flashPostModel: PostDetail.FlashPostModel?) {
        flashPostModel?.topic?.run {
            sendView.bindTopic(this)
            sendView.setViewModel(this@InfoDetailActivity)
            sendView.tvComment.setOnClickListener {
                val topReply = adapter.infoBottomPosition
                // The target is the adapter's infoBottomPosition but never below 1, so a value of
                // 0 scrolls to position 1.
                val position = Math.max(1, topReply)
                // When the last item is already visible, the list scrolls only if it is past
                // position 1; otherwise it always scrolls to the target. The toast is shown in
                // every case.
                if (layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    if (layoutManager.findFirstVisibleItemPosition() > 1) {
                        layoutManager.scrollToPositionWithOffset(position, 0)
                    }
                } else {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
                TipToast.show(this@InfoDetailActivity, "已成功达到沙发楼层")
            }
            // locked topic: replies are disabled
            if ((type and 0x20) > 0) {
                lockLayout.visibility = View.VISIBLE
                sendView.visibility = View.GONE
            } else {
                lockLayout.visibility = View.GONE
                sendView.visibility = View.VISIBLE
            }
        }
    }
}
