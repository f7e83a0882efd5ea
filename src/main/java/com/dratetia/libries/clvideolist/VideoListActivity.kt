/*
 * Shows a vertical list of one video per page that snaps with a PagerSnapHelper and hands page
 * events to PageChangeListener, which reads and writes this activity's loading, autoLoadNext, type
 * and from fields. The first page comes either from a parcelable list in the launch intent or from
 * VideoListViewModel.load, and later pages come from next. The result observer replaces or appends
 * adapter data and reopens the loading gate. Follow, delete and share results arrive through
 * LiveData observers, and EventBus events from other screens update the adapter. The share sheet
 * is built per topic through one ShareHelper, with TopicShareListener reporting progress in a
 * shared tips dialog.
 */
package com.dratetia.libries.clvideolist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.clshare.share.ShareManager
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareType
import com.dratetia.clshare.share.ShareManager.ShareListener
import com.dratetia.clshare.api.ClShareManager
import com.dratetia.libraries.clcommunity.event.CommunityTopicEvent
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.utils.ActivityHelper
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipsBaseDialog
import com.dratetia.libries.clvideolist.adapter.VideoAdapter
import com.dratetia.libries.clvideolist.adapter.VideoProvider
import com.dratetia.libries.clvideolist.api.ShareApi
import com.dratetia.libries.clvideolist.event.FollowUserEvent
import com.dratetia.libries.clvideolist.event.GuideEvent
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.ShareHelper
import com.dratetia.libries.clvideolist.helper.VideoPlayerHelper
import com.dratetia.libries.clvideolist.helper.VideoShareProvider
import com.dratetia.libries.clvideolist.helper.attach
import com.dratetia.libries.clvideolist.model.ShareConfigurationResult
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.ShareViewModel
import com.dratetia.libries.clvideolist.vm.VideoListViewModel
import com.dratetia.libries.clvideolist.vm.VideoListViewModelFactory
import com.dratetia.support.cldata.DataFactory
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.event.TopicUpdateEvent
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class VideoListActivity : NoStatusBarActivity() {
    /**
     * Shared with PageChangeListener, which asks it for the currently snapped view, and passed to
     * attach together with that listener.
     */
    internal val pagerSnapHelper = PagerSnapHelper()
    /**
     * Fetched lazily on first use in onResume; the focus listener below ignores every focus
     * change, so focus is only requested and abandoned around the visible lifetime.
     */
    private val audioManagerDelegate = lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
    internal lateinit var videoList: RecyclerView
    private lateinit var guideImage: ImageView
    private lateinit var extraLayout: FrameLayout
    private lateinit var layoutManager: LinearLayoutManager
    internal lateinit var videoAdapter: VideoAdapter
    internal lateinit var viewModel: VideoListViewModel
    private lateinit var shareViewModel: ShareViewModel

    /**
     * Read from the intent in readIntentExtras; PageChangeListener passes these two to
     * viewModel.next.
     */
    internal var type: String? = null
    internal var from: String? = null
    /**
     * Paging gate: set true when a non-empty page arrives, cleared by PageChangeListener when it
     * requests the next page and by an empty or failed result, so PageChangeListener asks again
     * only after a result has reopened it.
     */
    internal var loading: Boolean = false
    /**
     * When false, the preloaded-list branch skips its immediate next call and PageChangeListener
     * never requests more.
     */
    internal var autoLoadNext: Boolean = true
    private var isPost: String? = null
    /**
     * Cleared by highlightItem, so the highlight runs at most once per activity instance.
     */
    private var pendingHighlight = true

    fun getPageListener(): ((position: Int) -> Unit)? = pageListener
    private var pageListener: ((position: Int) -> Unit)? = null

    /**
     * Fills the fields PageChangeListener uses for paging; onCreate reads the same extras again
     * into locals of the same names.
     */
    private fun readIntentExtras() {
        val intent = intent
        type = intent.getStringExtra("type")
        from = intent.getStringExtra("from")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ClShareManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers with EventBus before anything else and attaches every LiveData observer before the
     * first load is triggered. A result posted by load therefore always finds its observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.cl_video_list)
        readIntentExtras()
        val back = findViewById<View>(R.id.video_back)
        // Only when StatusBarUtils reports support is the back button pushed down by 24dp plus the
        // status bar height, keeping it clear of the transparent bar.
        if (StatusBarUtils.isSupported()) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
            val topMargin = DensityUtils.dip2px(24f) + statusBarHeight

            val params = back.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = topMargin
            back.layoutParams = params
        }
        back.setOnClickListener { finish() }
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarUtils.setLightMode(this, true)
        val featureId = this.intent.getStringExtra("feature_id")
        val tid = this.intent.getStringExtra("tid")
        // These locals shadow the type and from fields; both hold the same extras.
        val from = this.intent.getStringExtra("from")
        val type = this.intent.getStringExtra("type")
        autoLoadNext = intent.getBooleanExtra("autoLoadNext", true)
        isPost = intent.getStringExtra("isPost")
        // The factory hands featureId and tid to the view model; ViewModelProviders returns the
        // existing instance on a configuration change rather than building a new one.
        viewModel = ViewModelProviders.of(this, VideoListViewModelFactory(application, featureId, tid)).get(VideoListViewModel::class.java)
        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)
        videoList = findViewById<View>(R.id.rv_page2) as RecyclerView
        extraLayout = findViewById<View>(R.id.fl_extra_layout) as FrameLayout
        guideImage = findViewById<View>(R.id.ivGuide) as ImageView
        val upGuideView = findViewById<View>(R.id.fl_guide_container)
        topicUtil = ActivityHelper(this)
        val doubleClickView = findViewById<View>(R.id.tv_double)
        // Kept in a field so PageChangeListener and the GuideEvent handler can forward to it.
        upGuide = VideoUpGuide(doubleClickView, upGuideView, this)
        upGuide?.start()
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        videoList.layoutManager = layoutManager
        videoAdapter = VideoAdapter(this, intent.getStringExtra("posData"), from)
        // Subclass hook runs before the adapter is set on the list.
        onAdapterReady(videoAdapter)
        videoList.adapter = videoAdapter
        // PageChangeListener gets this activity to reach its adapter, snap helper, view model,
        // guide and paging flags.
        videoList.attach(pagerSnapHelper, listener = PageChangeListener(videoList, this))
        viewModel.result.observe(this, Observer {
            if (it != null) {
                when (it.state) {
                    LoadState.SUCCESS -> {
                        val list = it.data
                        // An empty adapter marks the first page: it is replaced in, scrolled to
                        // the launch pos and highlighted, while any later page is appended.
                        if (videoAdapter.itemCount == 0) {
                            if (list != null && list.isNotEmpty()) {
                                loading = true
                                val pos = this.intent.getIntExtra("pos", 0)
                                val data = transformData(list)
                                // The reviewing tip is checked on the raw page, not on
                                // transformData's output.
                                showReviewingTips(list)
                                videoAdapter.replaceData(ArrayList<Any>(data))
                                videoList.scrollToPosition(pos)
                                highlightItem(pos)
                            }
                        } else {
                            if (list != null && list.isNotEmpty()) {
                                loading = true
                                videoAdapter.addData(transformData(list))
                            } else {
                                // An empty later page leaves the gate closed, so
                                // PageChangeListener stops asking for more.
                                loading = false
                            }
                        }
                    }
                    LoadState.FAILED -> {
                        // Only a failure with nothing shown gets a toast; a failed later page just
                        // closes the gate silently.
                        if (videoAdapter.itemCount == 0) {
                            loading = false
                            TipToast.show(this, it.message)
                        } else {
                            loading = false
                        }
                    }
                    else -> {}
                }
            }
        })
        viewModel.followUserResult.observe(this, Observer {
            if (it != null) {
                // 通知 Adapter 刷新
                videoAdapter.updateFollowResult(it)
                // Other screens learn the new follow state through this event.
                EventBus.getDefault().post(FollowUserEvent(it.uid, it.isFollowed))
            }
        })
        viewModel.deleteVideoResult.observe(this, Observer {
            val errorMessage = "删除失败, 请稍后重试"
            if (it != null) {
                if (it.isDeleted) {
                    // If the only remaining item is the deleted topic the screen closes instead of
                    // showing an empty list; otherwise the topic is removed by tid.
                    if (videoAdapter.itemCount == 1) {
                        // 最后一个
                        if ((videoAdapter.getItem(0) as? VideoTopic)?.tid == it.tid) {
                            finish()
                        } else {
                            videoAdapter.removeTopic(it.tid)
                        }
                    } else {
                        videoAdapter.removeTopic(it.tid)
                    }
                    // Posted for every successful delete, including the one that finishes the
                    // activity.
                    EventBus.getDefault().post(TopicDeletedEvent(it.tid))
                } else {
                    // The server message is used unless it is null or blank, when the fixed
                    // message is shown.
                    TipToast.show(this, if (it.message.isNullOrBlank()) errorMessage else it.message)
                }
            } else {
                // A null result also shows the fixed failure message.
                TipToast.show(this, "删除失败, 请稍后重试")
            }
        })
        viewModel.doShare.observe(this, Observer {
            if (it != null) {
                // Share requests from the list go to ShareViewModel, whose configuration result
                // then opens the share sheet below.
                shareViewModel.share(it)
            }
        })
        shareViewModel.configuration.observe(this, Observer {
            if (it != null) {
                // A missing onlyShare counts as true.
                setupShare(it, it.videoShareModel.onlyShare ?: true)
            }
        })
        shareViewModel.loading.observe(this, Observer {
            if (it) {
                // The same tips dialog serves as loading indicator while the share configuration
                // is fetched and as progress dialog for the share itself.
                tipDialog.showLoading("")
            } else {
                tipDialog.dismiss()
            }
        })
        viewModel.pos = intent.getStringExtra("posData")
        val list = intent.getParcelableArrayListExtra<VideoTopic>("videos")
        // With no videos extra, the first page comes from load and is handled by the SUCCESS
        // branch above. With a list, it is shown at once and, if autoLoadNext is set, the next
        // page is requested right away.
        if (list == null || list.isEmpty()) {
            viewModel.load(type, from)
        } else {
            val pos = this.intent.getIntExtra("pos", 0)
            transformData(list)
            showReviewingTips(list)
            videoAdapter.replaceData(ArrayList<Any>(list))
            videoList.scrollToPosition(pos)
            highlightItem(pos)
            if (autoLoadNext) {
                viewModel.next(type, from)
            }
        }
        // Two callbacks: one reports with the given reportKey, the other with a key built from the
        // launch extras, e.g. featureId f1, tid 9, type v, from home gives f1_9_v_home; a null
        // extra appears as the text null.
        CommunityUtils.withReportKey(intent.getStringExtra("reportKey"), {
            ClickReporter.report(this, "cl_shortvideo_total_click", it)
        }, {
            ClickReporter.report(this, "cl_shortvideo_total_click", "${featureId}_${tid}_${type}_${from}")
        })
    }

    /**
     * Unregisters the subscriber and releases the shared player; the isInitialized check covers an
     * onCreate that never reached the list.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        VideoPlayerHelper.release()
        if (::videoList.isInitialized) {
            videoList.keepScreenOn = false
        }
    }

    /**
     * EventBus handlers run on the posting thread, since no thread mode is given; each forwards by
     * tid to the adapter or to the guide.
     */
    @Subscribe
    fun onEvent(event: DeleteReplyEvent) {
        videoAdapter.increaseCommentCount(event.tid)
    }

    @Subscribe
    fun onEvent(event: GuideEvent) {
        upGuide?.onGuideEvent()
    }

    @Subscribe
    fun onEvent(event: TopicUpdateEvent) {
        videoAdapter.updateTopic(event.topic.tid)
    }

    @Subscribe
    fun onEvent(event: CommunityTopicEvent) {
        videoAdapter.handleCommunityEvent(event)
    }

    override fun onPause() {
        super.onPause()
        audioManager.abandonAudioFocus(audioFocusListener)
    }

    /**
     * Transient audio focus on the music stream is held only between onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    // Only done once, for a freshly posted video ("isPost" == "1")
    private fun highlightItem(pos: Int) {
        // Deferred with post so the holder is looked up on a later main-thread pass after
        // scrollToPosition; if pos is still not bound the holder is null and nothing is
        // highlighted, yet the flag is already cleared.
        if ("1" == isPost && pendingHighlight) {
            if (::videoList.isInitialized) {
                pendingHighlight = false
                videoList.post {
                    run {
                        val holder = videoList.findViewHolderForAdapterPosition(pos) as? VideoProvider.VideoHolder
                        holder?.highlight()
                    }
                }
            }
        }
    }

    private fun showReviewingTips(list: List<Any>) {
        // Looks only at the first item, so a reviewing topic further down shows no tip here;
        // PageChangeListener shows those when they are selected.
        val first = list.getOrNull(0) ?: return
        if (first is VideoTopic && "1" == first.reviewing?.isReviewing && !first.reviewing?.reviewingTips.isNullOrBlank()) {
            TipToast.show(this, first.reviewing?.reviewingTips)
        }
    }

    /**
     * Hook for subclasses, called once in onCreate before the adapter is set on the list; empty
     * here.
     */
    protected open fun onAdapterReady(adapter: VideoAdapter) {
    }

    /**
     * Built on first share and reused for every topic, so setupShare replaces its provider,
     * interceptor and listener each time it runs.
     */
    private val topicShareHelperDelegate = lazy(LazyThreadSafetyMode.NONE) { ShareHelper(this@VideoListActivity, ShareType.SHARE_TYPE_TOPIC) }

    /**
     * Configures the single share helper for the topic in the configuration result and shows it.
     */
    private fun setupShare(result: ShareConfigurationResult, onlyShare: Boolean) {
        topicShareHelper.setShareProvider(VideoShareProvider(result.videoShareModel.videoTopic, result.shareConfigurationModel, this@VideoListActivity, result.videoShareModel.pos, result.videoShareModel.from, onlyShare))
        topicShareHelper.setInterceptor(object : ShareHelper.ChannelInterceptor {
            override fun intercept(context: Context, channel: ShareChannel, shareType: ShareType?): Boolean {
                if (channel == ShareChannel.TYPE_REPORT) {
                    // Uses the tid of the topic being shared.
                    topicUtil.report(null, result.videoShareModel.videoTopic.tid, null, -1)
                    return true
                }
                // Delete is checked before the reviewing test, so a topic under review still gets
                // false for delete.
                if (channel == ShareChannel.TYPE_DELETE) {
                    return false
                }
                val isReviewing = result.videoShareModel.videoTopic.reviewing?.isReviewing
                val reviewingShareTips = result.videoShareModel.videoTopic.reviewing?.reviewingShareTips
                if (("1" == isReviewing) && !reviewingShareTips.isNullOrBlank()) {
                    TipToast.show(this@VideoListActivity, reviewingShareTips)
                    return true
                }
                return false
            }
        })
        topicShareHelper.setShareListener(TopicShareListener(result.videoShareModel.videoTopic, tipDialog, videoAdapter, viewModel))
        topicShareHelper.show()
    }

    /**
     * These delegates build the audio manager, dialog and share helper on first use; the dialog
     * and helper use no locking.
     */
    private val audioManager: AudioManager by audioManagerDelegate
    private val tipDialogDelegate = lazy(LazyThreadSafetyMode.NONE) { TipsBaseDialog(this) }
    private val tipDialog: TipsBaseDialog by tipDialogDelegate
    private val topicShareHelper: ShareHelper by topicShareHelperDelegate

    /**
     * Set in onCreate; read by PageChangeListener on each page selection and by the GuideEvent
     * handler.
     */
    internal var upGuide: VideoUpGuide? = null
    private lateinit var topicUtil: ActivityHelper

    override fun usesNoStatusBar(): Boolean {
        return true
    }

    /**
     * Subclass hook applied to each page before it reaches the adapter; returns the list unchanged
     * here.
     */
    protected open fun transformData(list: List<Any>): List<Any> {
        return list
    }

    /**
     * Tracks one share action for a single topic, showing progress, success or failure in the
     * shared tips dialog, and on favorite or share success updates the topic object in place.
     */
    class TopicShareListener(
            private val model: VideoTopic,
            private val tipDialog: TipsBaseDialog,
            private val adapter: MultiTypeAdapter,
            private val viewModel: VideoListViewModel
    ) : ShareListener {

        override fun onStart(channel: ShareChannel) {
            if (channel == ShareChannel.TYPE_FAVORITE) {
                // favorites 0 selects the adding text and any other value the removing text;
                // onFailure chooses the same way.
                if (model.favorites == 0) {
                    tipDialog.showLoading("正在收藏")
                } else {
                    tipDialog.showLoading("正在取消收藏")
                }
            } else {
                tipDialog.showLoading("准备分享..")
            }
            ClickReporter.report(tipDialog.context, "390_ContentDetail", "分享")
        }

        override fun onFailure(channel: ShareChannel) {
            if (channel == ShareChannel.TYPE_FAVORITE) {
                if (model.favorites == 0) {
                    tipDialog.showFailure("收藏失败")
                } else {
                    tipDialog.showFailure("取消收藏失败")
                }
            } else {
                tipDialog.showFailure("分享失败..")
            }
        }

        override fun onSuccess(channel: ShareChannel) {
            if (channel == ShareChannel.TYPE_FAVORITE) {
                // Flips 0 to 1 and 1 to 0 before the message choice reads the new value.
                model.favorites = 1 - model.favorites
                if (model.favorites == 0) {
                    tipDialog.showSuccess("取消收藏成功")
                } else {
                    tipDialog.showSuccess("收藏成功")
                }
            } else {
                tipDialog.showSuccess("分享成功")
                val params = HashMap<String, String>()
                params["type"] = ShareType.SHARE_TYPE_TOPIC.value.toString()
                params["id1"] = model.tid
                params["target_type"] = "0"
                DataFactory.createApi(ShareApi::class.java).reportShare(params).enqueue(null)
                // 更新 Adapter 中的 share 次数
                val share = model.shares
                // A null count parses as "0", and a non-numeric one stays 0 unless it is the capped
                // text.
                var count = 0
                try {
                    count = Integer.parseInt(share ?: "0")
                } catch (e: NumberFormatException) {
                    // not a number: counted as 0, while the capped text stays capped
                    if (share?.endsWith("+") == true) count = 1000
                }
                // Worked cases: "12" gives 13; "999" gives 1000, shown as "1000"; "1000" gives
                // 1001, shown as "999+"; "999+" fails to parse, counts as 1000 and stays "999+".
                var newCount = count + 1
                val format = if (newCount > 1000) {
                    "999+"
                } else if (newCount > 0) {
                    newCount.toString()
                } else {
                    "0"
                }
                model.shares = format
                // Linear search by equality; only the first matching item is refreshed, with a
                // share payload for a partial rebind.
                for (i in 0 until adapter.itemCount) {
                    if (adapter.getItem(i) == model) {
                        adapter.notifyItemChanged(i, "share")
                        break
                    }
                }
                ClickReporter.report(tipDialog.context, "390_ContentDetail", "分享成功次数")
            }
        }

        override fun onCancel(channel: ShareChannel) {
            // Cancel only closes the dialog, with no message.
            tipDialog.cancel()
        }

        fun onDelete(channel: ShareChannel) {
            viewModel.deleteVideo(model.tid)
        }
    }

    companion object {
        /**
         * Launches without a preloaded list, so the first page is loaded through the view model;
         * an isPost of "1" enables the one-time highlight of pos.
         */
        fun start(context: Context, featureId: String? = null, tid: String?, pos: Int = 0, posData: String? = null, type: String?, from: String?, reportKey: String = "", autoLoadNext: Boolean = true, isPost: String? = "") {
            val intent = Intent(context, VideoListActivity::class.java).apply {
                putExtra("feature_id", featureId)
                putExtra("pos", pos)
                putExtra("type", type)
                putExtra("from", from)
                putExtra("tid", tid)
                putExtra("posData", posData)
                putExtra("reportKey", reportKey)
                putExtra("autoLoadNext", autoLoadNext)
                putExtra("isPost", isPost)
            }
            context.startActivity(intent)
        }

        /** The same launch for the callers that pass the list where start's posData stands. */
        fun start(context: Context, featureId: String?, tid: String?, pos: Int, videos: ArrayList<VideoTopic>?, posData: String?, type: String?, from: String?, reportKey: String = "") =
            startWithVideos(context, featureId, tid, pos, videos, posData, type, from, reportKey)

        /**
         * Launches with an optional preloaded list that is shown without a first fetch; isPost is
         * always empty here, so no highlight happens.
         */
        fun startWithVideos(context: Context, featureId: String? = null, tid: String?, pos: Int = 0, videos: ArrayList<VideoTopic>?, posData: String?, type: String?, from: String?, reportKey: String = "", autoLoadNext: Boolean = true) {
            val intent = Intent(context, VideoListActivity::class.java).apply {
                putExtra("feature_id", featureId)
                putExtra("pos", pos)
                videos?.let {
                    putParcelableArrayListExtra("videos", videos)
                }
                putExtra("type", type)
                putExtra("from", from)
                putExtra("posData", posData)
                putExtra("reportKey", reportKey)
                putExtra("tid", tid)
                putExtra("autoLoadNext", autoLoadNext)
                putExtra("isPost", "")
            }
            context.startActivity(intent)
        }
    }
}
