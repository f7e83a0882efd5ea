/*
 * Shows the replies of one topic in a dialog anchored to the bottom of the screen, with
 * pull-to-refresh, a footer that loads further pages, and a reply button. onCreateView checks the
 * "tid" and "uid" arguments, builds VideoPostViewModel through VideoListModelFactory, and observes
 * three status streams: loadStatus for the first page, moreStatus for appended pages and
 * refreshStatus for pull results. The footer is set to show more only when a first or refreshed
 * page has at least 7 items. EventBus events, registered in onCreateView and unregistered in
 * onDestroy, keep the shared adapter in step with deleted replies, new posts and nickname changes,
 * and can trigger the reply button. newInstance is the way to create it with its arguments.
 */
package com.dratetia.libries.clvideolist

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.event.CommentEvent
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem
import com.dratetia.libraries.clcommunity.ui.detail.helper.ManagerTipsHelper
import com.dratetia.libraries.clcommunity.widget.permission.PermissionViewModel
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libries.clvideolist.adapter.VideoPostAdapter
import com.dratetia.libries.clvideolist.helper.AdminHelper
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.vm.VideoListModelFactory
import com.dratetia.libries.clvideolist.vm.VideoPostViewModel
import com.dratetia.libries.clvideolist.widget.DratetiaPtrRefresh
import com.dratetia.libries.clvideolist.widget.VideoReplyDecoration
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ViewUtils
import account.core.data.user.session.UserSession
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoReplyFragment : DialogFragment() {
    /**
     * Set only in onCreateView, after the arguments pass their check and the activity is attached.
     */
    private lateinit var viewModel: VideoPostViewModel
    private lateinit var ptrFrame: DratetiaPtrRefresh
    private lateinit var postList: RecyclerView
    private lateinit var replyAction: TextView
    private lateinit var footView: YFootView
    private lateinit var alertView: LoadingDataTipsView
    private lateinit var tipDialog: TipDialog
    private lateinit var permissionViewModel: PermissionViewModel
    /**
     * Built on first use and kept for the fragment's lifetime, so a recreated view and the
     * EventBus handlers all work on the same adapter.
     */
    private val adapterLazy = lazy { VideoPostAdapter(this) }
    /**
     * Built on the first scroll to a new post; it aligns the target item with the top of the list
     * instead of the nearest edge.
     */
    private val smoothScrollerLazy = lazy {
        object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so that the style is already set when the dialog itself is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ClVideo_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        val displayMetrics = resources.displayMetrics
        // The dialog leaves 201dp of the screen above it uncovered
        dialog?.window?.apply {
            val screenHeight = displayMetrics.heightPixels
            // For example, a 2340px screen at density 3 gives 2340 - 201 * 3 = 1737px of dialog
            // height.
            val maxHeight = screenHeight - 67 * 3 * displayMetrics.density
            val layoutParams = attributes
            layoutParams.height = maxHeight.toInt()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The changed params are assigned back so that the window applies the new height and
            // width.
            attributes = layoutParams
        }

        // Looked up only once, even if the view is created again.
        // The status observer is added with it, so a new view adds no second one.
        if (!::permissionViewModel.isInitialized) {
            permissionViewModel = ViewModelProviders.of(this)[PermissionViewModel::class.java]
            permissionViewModel.observeStatus(this) { status, reason ->
                when (status) {
                    1 -> tipDialog.dismissTip()
                    2 -> tipDialog.showLoading(reason)
                    3 -> tipDialog.showSuccess(reason)
                    4 -> tipDialog.showFailure(reason)
                }
            }
        }

        val view = inflater.inflate(R.layout.cl_video_list_comment_layout, container, false)
        tipDialog = TipDialog(context)
        // A do-nothing observer gives the list LiveData an active observer while the fragment is
        // started; doing this again on a recreated view is allowed, because it is the same
        // observer bound to the same owner.
        permissionViewModel.list.observe(this, EmptyObserver)
        // EventBus throws when the same subscriber registers twice, and onCreateView can run again
        // before onDestroy has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val close = view.findViewById<View>(R.id.video_reply_close)
        close.setOnClickListener { dismissAllowingStateLoss() }
        val paddingPx = DensityUtils.dp2px(16f).toInt()
        // Widens the close button's touch area by 16dp on every side.
        ViewUtils.expandTouchArea(close, paddingPx, paddingPx, paddingPx, paddingPx)
        val tid = arguments?.getString("tid")
        val uid = arguments?.getString("uid")
        // A missing or empty argument ends the host activity, and the view is returned without any
        // list wiring.
        if (tid.isNullOrEmpty() || uid.isNullOrEmpty()) {
            TipToast.show(activity, "参数错误")
            activity?.finish()
            return view
        }
        ptrFrame = view.findViewById(R.id.video_reply_list_frame)
        postList = view.findViewById(R.id.video_reply_list)
        replyAction = view.findViewById(R.id.video_reply_action)
        alertView = view.findViewById(R.id.video_alertView)


        // A local copy allows a smart cast to non-null for the whole block.
        val activity = activity
        if (activity != null) {
            val application = activity.application
            val vmFactory = VideoListModelFactory(tid, uid, application)
            // Scoped to the fragment, so the same view model, with its tid and uid, survives
            // recreation of the view.
            viewModel = ViewModelProviders.of(this, vmFactory).get(VideoPostViewModel::class.java)
            ptrFrame.setPtrHandler(object : PtrHandler {
                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                }

                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    // The outcome arrives through refreshStatus, which ends the pull animation.
                    viewModel.refresh()
                }
            })
            postList.layoutManager = LinearLayoutManager(activity)
            footView =
                YFootView(activity, R.drawable.selector_list_item_white_gray, postList)
            // Pages requested here come back through moreStatus.
            footView.setOnMoreListener { viewModel.more() }
            adapterLazy.value.addFooterView(footView)
            postList.adapter = adapterLazy.value
            postList.addItemDecoration(VideoReplyDecoration())
            replyAction.setOnClickListener(ReplyClickListener(activity, this, tid, uid))
            // Observers bound to the view's lifecycle stop when the view is destroyed, so a
            // recreated view adds fresh observers without duplicating the old ones.
            viewModel.loadStatus.observe(viewLifecycleOwner, Observer {
                if (it == null) return@Observer
                when (it.state) {
                    LoadState.LOADING -> {
                        alertView.showLoading()
                    }
                    LoadState.FAILED -> {
                        alertView.showError(object : LoadingDataTipsView.OnRetryListener {
                            override fun onRetry() {
                                viewModel.load()
                            }
                        })
                    }
                    LoadState.SUCCESS -> {
                        alertView.hide()
                        if (it.data.isNullOrEmpty()) {
                            // An empty first page is replaced by a single ForumOwnerItem for uid,
                            // and the footer offers no further loading.
                            adapterLazy.value.replaceData(listOf(ForumOwnerItem(uid)))
                            footView.showNoMore()
                        } else {
                            // A full first page means more replies may follow
                            if ((it.data?.size ?: 0) >= 7) {
                                footView.showMore(false)
                            } else {
                                footView.showNoMore()
                            }
                            adapterLazy.value.replaceData(it.data)
                        }
                    }
                    else -> {
                    }
                }
            })
            viewModel.moreStatus.observe(viewLifecycleOwner, Observer {
                if (it == null) return@Observer
                when (it.state) {
                    LoadState.LOADING -> {
                        footView.showLoading()
                    }
                    LoadState.FAILED -> {
                        footView.showMessage("点击重新加载", true)
                    }
                    LoadState.SUCCESS -> {
                        alertView.hide()
                        if (it.data.isNullOrEmpty()) {
                            // An empty further page means the end has been reached; the existing
                            // rows stay.
                            footView.showNoMore()
                        } else {
                            adapterLazy.value.addData(it.data)
                            footView.showMore(false)
                        }
                    }
                    else -> {
                        // Any other state puts the footer back to its load-more state.
                        footView.showMore(false)
                    }
                }
            })
            viewModel.refreshStatus.observe(viewLifecycleOwner, Observer {
                // Called before the null check, so the pull header is released even when no status
                // is delivered.
                ptrFrame.refreshComplete()
                if (it == null) return@Observer
                when (it.state) {
                    LoadState.SUCCESS -> {
                        if ((it.data?.size ?: 0) >= 7) {
                            footView.showMore(false)
                        } else {
                            footView.showNoMore()
                        }
                        // An empty refresh keeps the current rows, but the footer above already
                        // shows no more, since 0 is below 7.
                        if (!it.data.isNullOrEmpty()) {
                            adapterLazy.value.replaceData(it.data)
                        }
                    }
                    else -> {
                    }
                }
            })
            // The footer starts at no more until the first load result sets it.
            footView.showNoMore()
            viewModel.load()
        }
        ManagerTipsHelper.observeManager(this)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: DeleteReplyEvent) {
        // The adapter marks the reply by both its pid and tid.
        adapterLazy.value.markReplyDeleted(event.pid, event.tid)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        val activity = activity ?: return
        val user = AdminHelper.loadUserInfo(activity)
        // The new reply is added with the current user's info and this dialog's uid argument.
        adapterLazy.value.addReply(event.replyModel, user, arguments?.getString("uid"))
        val quotePid = event.replyModel.quote_pid
        // A reply that quotes another post (quote_pid not empty and not "0") is added without
        // scrolling; only top-level replies are scrolled to.
        if (!TextUtils.isEmpty(quotePid) && quotePid != "0") {
            return
        }
        val pid = event.replyModel.pid ?: return
        val position = adapterLazy.value.indexOfPost(pid)
        val layoutManager = postList.layoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager
        // With a layout manager that is not linear, both bounds fall back to 0, so only position 0
        // counts as visible.
        val firstVisible = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val lastVisible = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
        // For example, a new post at position 12 while rows 3 to 8 are visible scrolls to 12,
        // while a position inside 3 to 8 causes no scroll.
        if (position >= firstVisible && position <= lastVisible) return
        // A negative index means the adapter did not find the post, so there is nothing to scroll
        // to.
        if (position < 0) return
        smoothScrollerLazy.value.targetPosition = position
        postList.layoutManager?.startSmoothScroll(smoothScrollerLazy.value)
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // Only entries belonging to the logged-in user's id receive the new nickname.
        adapterLazy.value.updateNick(event.nick, UserSession.getUserId(activity))
    }

    @Subscribe
    fun onEvent(event: CommentEvent) {
        // Simulating a tap runs the same login and blocked-dialog checks as a real tap on the
        // reply action.
        replyAction.performClick()
    }

    companion object {
        /**
         * A null uid is stored as is, so onCreateView shows the parameter error and finishes the
         * host activity.
         */
        fun newInstance(tid: String, uid: String?): VideoReplyFragment {
            val fragment = VideoReplyFragment()
            val bundle = Bundle()
            bundle.putString("tid", tid)
            bundle.putString("uid", uid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
