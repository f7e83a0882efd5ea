/*
 * Shows a live room screen: it reads the room and live ids from the launching intent, hosts a
 * LiveFragment for the live content and lists comments below it in a RecyclerView. Comments come
 * from getLiveService().getComments, paged by the id of the last comment received. They are
 * reloaded by a repeating handler task started in onResume and whenever a LiveConstants event
 * arrives over EventBus. Room details flow from LiveViewModel.liveInfo into the toolbar, share
 * menu and head view, and the handler task is cleared in onPause and onDestroy.
 */
package com.dratetia.libraries.cllive.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model.LiveConstants
import com.dratetia.libraries.cllive.model.LiveCounter
import com.dratetia.libraries.cllive.model2.DataHolder
import com.dratetia.libraries.cllive.model2.LiveCommentModel
import com.dratetia.libraries.cllive.model2.LivePageResult
import com.dratetia.libraries.cllive.ui.adapter.LiveCommentAdapter
import com.dratetia.libraries.cllive.ui.share.LiveSharer
import com.dratetia.libraries.cllive.ui.view.LiveHeadView
import com.dratetia.libraries.cllive.ui.view.MaxHeightLinearLayout
import com.dratetia.libraries.cllive.ui.view.ReplyDialog
import com.dratetia.libraries.cllive.ui.vm.LiveViewModel
import com.dratetia.libraries.cllive.state.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.cllive.utils.showToast
import com.dratetia.libraries.cllive.utils.getLiveService
import com.dratetia.libraries.cllive.utils.currentTimeSeconds
import com.dratetia.libraries.cllive.utils.requireLogin
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.cllive.utils.ifNotEmpty
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveActivity : BaseActivity2(), View.OnClickListener {

    /**
     * Running total taken from LiveCounter events and reset when an event with count 0 arrives;
     * for example, events of 3 and then 2 make the banner show 5.
     */
    private var newMessageCount = 0

    private val commentAdapter = LiveCommentAdapter()

    private lateinit var group: Group
    private lateinit var commentRecycler: RecyclerView
    private lateinit var shrinkView: TextView
    private lateinit var bottomView: View
    private lateinit var tipsView: TextView
    private lateinit var headView: LiveHeadView
    private lateinit var inputText: TextView
    private lateinit var commentBg: MaxHeightLinearLayout

    private lateinit var fragment: LiveFragment
    private lateinit var roomId: String // 房间id
    private lateinit var liveId: String // 直播id
    private lateinit var inputDialog: ReplyDialog

    /**
     * Paging cursor for getComments: null on the first load, then set to the id of the last
     * comment in each response whose last comment has a non-empty id.
     */
    private var lastCommentId: String? = null

    private lateinit var viewModel: LiveViewModel

    private lateinit var liveShareHelper: LiveSharer

    override fun getLayoutId(): Int = R.layout.live_activity_live

    override fun initViews() {
        // Order matters here: roomId and liveId must be filled before findViews builds the
        // fragment and dialog with roomId, setupRecycler needs commentRecycler from findViews, and
        // initViewModel calls loadLive with liveId.
        getIntentData() // 获取直播房间id和直播id
        setupShareMenu() // 设置菜单选项
        findViews()
        setupRecycler() // 设置评论列表
        initShrinkView() // 初始化收缩状态视图
        initViewModel() // 初始化viewModel
    }


    /**
     * 初始化share函数
     */
    private fun setupShareMenu() {
        toolbar.addMenu(R.menu.menu_share)
        val itemShare = toolbar.menu.findItem(R.id.menuShare)
        // Stays hidden until liveInfo brings a non-empty share_link; the click listener uses
        // liveShareHelper, which is only assigned in the liveInfo observer.
        itemShare.isVisible = false
        toolbar.setOnMenuItemClickListener {
            liveShareHelper.share()
            true
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        // Each liveInfo update rebuilds the sharer and rebinds the title and head view, so the
        // periodic loadLive in RefreshRunnable keeps them current.
        viewModel.liveInfo.observe(this, OffNullObserver { data ->
            liveShareHelper = LiveSharer(this, data)
            // 有分享链接时才显示分享按钮
            ifNotEmpty(data.share_link) {
                toolbar.menu.findItem(R.id.menuShare).isVisible = true
            }
            toolbar.title = data.room_name
            headView.bind(data, this, roomId)
        })
        // A failed room load is told to the user, since the page then stays empty.
        viewModel.topicError.observe(this, OffNullObserver {
            if (it is LoadState.ErrorState) showToast(this, "加载失败")
        })
        viewModel.loadLive(liveId)
    }

    /**
     * 获取view
     */
    private fun findViews() {
        group = findViewById(R.id.group)
        inputText = findViewById(R.id.tvInput)
        shrinkView = findViewById(R.id.tvShrink)
        bottomView = findViewById(R.id.viewBottom)
        tipsView = findViewById(R.id.tvTips)
        headView = findViewById(R.id.head)
        commentBg = findViewById(R.id.llCommentBg)
        commentRecycler = findViewById(R.id.recyclerComment)
        tipsView.setOnClickListener(this)

        // 创建直播fragment，传入房间id
        fragment = LiveFragment.newInstance(roomId)

        // 评论输入弹窗,记得传topicid
        inputDialog = ReplyDialog(this)
        inputDialog.topicId = roomId

        // Registration lets the two @Subscribe methods below receive LiveCounter and LiveConstants
        // events until onDestroy unregisters this activity.
        EventBus.getDefault().register(this)

        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost that it may not be restored with that state.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss()
        inputText.setOnClickListener(this)
    }

    /**
     * 加载评论数据
     */
    private fun loadComments() {
        val s = getLiveService().getComments(lastCommentId, roomId)
        s.enqueue(object :
            Callback<DataHolder<LivePageResult<LiveCommentModel>>> {
            override fun onFailure(call: Call<DataHolder<LivePageResult<LiveCommentModel>>>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<DataHolder<LivePageResult<LiveCommentModel>>>,
                response: Response<DataHolder<LivePageResult<LiveCommentModel>>>
            ) {
                // A missing body, data or list ends the callback without touching the adapter or
                // the cursor; onFailure likewise ignores errors, so the next refresh simply tries
                // again.
                val result = response.body() ?: return
                val data = result.data ?: return
                val comments = data.data ?: return
                val itemList = ItemList()
                itemList.addAll(comments)
                // The first page replaces the adapter items and later pages are appended; with 20
                // items shown and 5 arriving, the adapter holds 25 and the list scrolls to
                // position 24.
                if (commentAdapter.itemCount == 0) {
                    commentAdapter.items = itemList
                } else {
                    commentAdapter.appendItems(itemList)
                }
                // The cursor only moves when the last comment has a non-empty id, so a page ending
                // in a blank id leaves it unchanged and the next call uses the same cursor.
                comments.lastOrNull()?.id?.takeIf { it.isNotEmpty() }?.let { lastCommentId = it }
                commentRecycler.scrollToPosition(commentAdapter.itemCount - 1)
            }
        })
    }

    private fun getIntentData() {
        // Missing extras become empty strings, so both lateinit ids are set before any later step
        // reads them.
        roomId = intent.getStringExtra("room_id") ?: ""
        liveId = intent.getStringExtra("liveId") ?: ""
    }

    /**
     * 初始化收缩状态视图
     */
    private fun initShrinkView() {
        // Runs after findViews so the label matches the recycler visibility set by the layout.
        shrinkView.text = if (commentRecycler.visibility == View.VISIBLE) "收起" else "展开评论"
        shrinkView.setOnClickListener(this)
    }

    /**
     * 设置查看评论列表
     */
    private fun setupRecycler() {
        val linearLayoutManager = LinearLayoutManager(this)
        commentRecycler.layoutManager = linearLayoutManager
        commentRecycler.adapter = commentAdapter
    }

    override fun onBackPressed() {
        /** 横屏时拦截返回键（直接竖屏） */
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvShrink -> {
                // The comment list and bottom view are toggled together; the label and right
                // drawable are then derived from the new visibility of the list.
                if (commentRecycler.visibility == View.VISIBLE) {
                    bottomView.visibility = View.GONE
                    commentRecycler.visibility = View.GONE
                } else {
                    bottomView.visibility = View.VISIBLE
                    commentRecycler.visibility = View.VISIBLE
                }
                shrinkView.text = if (commentRecycler.visibility == View.VISIBLE) "收起" else "展开"
                shrinkView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (commentRecycler.visibility == View.VISIBLE) {
                        R.drawable.live_svg_open_wrapper
                    } else {
                        R.drawable.live_svg_shrink_wrapper
                    },
                    0
                )
            }
            R.id.tvTips -> {
                // Tapping the new-content banner scrolls the live fragment back to its top.
                fragment.scrollToTop()
            }
            R.id.tvInput -> {
                // The dialog is shown from the requireLogin block; its topicId was set to roomId
                // in findViews.
                requireLogin {
                    inputDialog.show()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait leave the group as it is.
        when (newConfig.orientation) {
            /** 横屏时隐藏底部布局 */
            Configuration.ORIENTATION_LANDSCAPE -> group.visibility = View.GONE
            /** 竖屏时显示底部布局 */
            Configuration.ORIENTATION_PORTRAIT -> group.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        /** 移除所有消息 */
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(event: LiveCounter) {
        // A count of 0 only resets the total and leaves the banner as it is.
        if (event.count == 0) {
            newMessageCount = 0
        } else {
            newMessageCount += event.count
            tipsView.text = "有${newMessageCount}条新内容，点击查看"
            tipsView.visibility = View.VISIBLE

            // Each non-zero event posts its own hide after 3000 ms without cancelling earlier
            // ones, so the banner can vanish sooner than 3 s after the latest event.
            handler.postDelayed({ tipsView.visibility = View.GONE }, 3000L)
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(eventLive: LiveConstants) {
        loadComments()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the handler stops the refresh loop while the screen is paused.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps repeated resumes from starting a second loop; post runs refreshTask
        // at once, and it then reschedules itself.
        handler.removeCallbacksAndMessages(null)
        handler.post(refreshTask)
        val time = currentTimeSeconds() / 1000
    }

    companion object {

        /**
         * 10 * 1000L gives 10000 ms between refresh cycles.
         */
        private var refreshInterval = 10 * 1000L

        @JvmStatic
        fun start(context: Context, baikeId: String?, livePicId: String?) {
            context.startActivity(Intent(context, LiveActivity::class.java).apply {
                putExtra("room_id", baikeId)
                putExtra("liveId", livePicId)
            })
        }
    }

    inner class RefreshRunnable : Runnable {
        /**
         * Each run requests the next comment page and the room info, then reposts itself after
         * refreshInterval until the handler is cleared.
         */
        override fun run() {
            loadComments()
            viewModel.loadLive(liveId)
            handler.postDelayed(this, refreshInterval)
        }
    }

    /**
     * One instance is created with the activity and posted again by every onResume.
     */
    private val refreshTask = RefreshRunnable()
}
