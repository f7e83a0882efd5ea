/*
 * Shows a feed of followed topics in a RecyclerView, with pull-to-refresh, a load-more footer and
 * a loading or error tips view. onCreateView builds the view only once, and initViews wires the
 * widgets before bindViewModel registers with EventBus, gets a ContentViewModel, observes its four
 * result streams and requests the first page. Refresh and first-load results replace the adapter
 * data, and load-more results are appended. Empty results and hasMore=false remove the footer.
 * EventBus events from other screens patch rows in place or scroll to the top and refresh, until
 * onDestroy unregisters.
 */
package cn.branonex.dratetia.ui.main.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.result.LoadState.LoadStatus
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.ui.ContainerHolderActivity
import cn.branonex.dratetia.ui.extra.ptr.DratetiaPtrRefresh
import cn.branonex.dratetia.ui.forum.adapter.ForumAttentionAdapter
import cn.branonex.dratetia.ui.main.vm.ContentViewModel
import cn.branonex.dratetia.utils.OffNullObserver
import cn.branonex.dratetia.widget.MainRecommendDecoration
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.clcommunity.ui.feature.util.LinearLayoutManagerAccurateOffset
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.login.event.LoginOrRegSucEvent
import com.dratetia.support.cltrack.TrackAPI
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import account.core.data.user.session.UserSession
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 话题关注列表
 */
class FragmentForumAttention : Fragment(), ContainerHolderActivity.ToolbarProvider {
    /**
     * Kept across view recreations, so every later onCreateView returns the same view tree and
     * initViews runs only once per fragment.
     */
    private lateinit var rootView: View
    private lateinit var alertView: LoadingDataTipsView
    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var recyclerView: RecyclerView
    private lateinit var footView: YFootView
    private lateinit var adapter: ForumAttentionAdapter
    private lateinit var viewModel: ContentViewModel

    /**
     * Rebinds every row so items are drawn again with the new configuration's resources.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this guard a second onCreateView would add observers again and register with
        // EventBus a second time, which EventBus rejects with an exception.
        if (!::rootView.isInitialized) {
            // 第一次
            rootView = inflater.inflate(R.layout.fragment_attention_list, container, false)
            initViews()
        }
        return rootView
    }

    /**
     * Unregisters here rather than in onDestroyView because registration happens once per fragment
     * and the view is reused.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: LoginOrRegSucEvent) {
        if (event.type == 3 || event.type == 1) {
            // 登录、注册后刷新一下
            viewModel.refreshFollow()
        }
    }

    private fun initViews() {
        setTitle("关注")
        alertView = rootView.findViewById(R.id.alertview)
        ptrRefresh = rootView.findViewById(R.id.clMulti_main_ptr_frame)
        recyclerView = rootView.findViewById(R.id.mutiRecyclerView)
        recyclerView.layoutManager = LinearLayoutManagerAccurateOffset(activity)
        adapter = ForumAttentionAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(MainRecommendDecoration())

        // Zero durations and no change animations let in-place updates such as nick, admire and
        // reply-count changes swap row contents without flicker.
        recyclerView.itemAnimator?.addDuration = 0
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.itemAnimator?.moveDuration = 0
        recyclerView.itemAnimator?.removeDuration = 0
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // A pull calls refresh(), which does nothing until bindViewModel has assigned viewModel.
        ptrRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refresh()
            }
        })
        // This runs before bindViewModel, so the isInitialized check in refresh() has to cover a
        // refresh that starts before viewModel is assigned.
        ptrRefresh.autoRefresh(true)
        footView = YFootView(activity, R.drawable.cl_foot_view, recyclerView)
        adapter.addFooterView(footView)
        // Taps or scrolls on the footer ask the view model for the next page, and the result
        // arrives through loadMoreResult.
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })
        TrackAPI.getInstance().trackView(
            this,
            rootView,
            "810_content_page",
            "首页关注页"
        )

        // This must come last because its observers and its removeFooter call use the views
        // assigned above.
        bindViewModel()
    }

    private fun bindViewModel() {
        EventBus.getDefault().register(this)
        // Scoped to the fragment, and the observers use the fragment as lifecycle owner, which
        // matches a view that is built only once.
        viewModel = ViewModelProviders.of(this).get(ContentViewModel::class.java)
        // 刷新结果
        viewModel.refresh.observe(this, OffNullObserver { resource ->
            ptrRefresh.refreshComplete()
            // The pull indicator stops for any status, but only a success changes the list. An
            // empty success removes the footer and leaves the earlier rows shown.
            if (resource.status == LoadStatus.SUCCESS) {
                val list: List<Any?>? = resource.data
                if (list.isNullOrEmpty()) {
                    footView.removeFooter()
                } else {
                    adapter.replaceData(list)
                }
            }
        })
        // 初次进入的结果
        viewModel.followResult.observe(this, OffNullObserver { resource ->
            if (resource.status == LoadStatus.SUCCESS) {
                alertView.hide()
                val list: List<Any?>? = resource.data
                // An empty first result hides the tips view and leaves the list empty, with no
                // empty-state message.
                if (!list.isNullOrEmpty()) {
                    // 不是空数据，加到列表中
                    adapter.replaceData(list)
                }
            } else if (resource.status == LoadStatus.FAILED) {
                // On failure the error is shown, and a tap on it reloads the initial follow list.
                alertView.showError(object : LoadingDataTipsView.OnRetryListener {
                    override fun onRetry() {
                        viewModel.refreshFollow()
                    }
                })
            } else if (resource.status == LoadStatus.LOADING) {
                alertView.showLoading()
            }
        })
        viewModel.loadMoreResult.observe(this, OffNullObserver { resource ->
            when (resource.status) {
                // A non-empty page is appended and the footer goes back to its idle "more" state.
                // An empty page means there is nothing left to load.
                LoadStatus.SUCCESS -> {
                    val list: List<Any?>? = resource.data
                    if (list.isNullOrEmpty()) {
                        footView.removeFooter()
                    } else {
                        adapter.addData(list)
                        footView.showViewMore(false)
                    }
                }
                LoadStatus.LOADING -> {
                    footView.startLoading()
                }
                LoadStatus.FAILED -> {
                    // A failed page keeps the footer in place with a reload message, so the next
                    // load-more can ask for the same page again.
                    footView.showMessage("点击重新加载", true)
                }
                else -> {
                }
            }
        })
        // hasMore controls the footer apart from the result streams, so whichever stream updates
        // last decides whether the footer shows.
        viewModel.hasMore.observe(this, OffNullObserver { hasMore ->
            if (hasMore) {
                footView.showViewMore(false)
            } else {
                footView.removeFooter()
            }
        })
        // The footer stays hidden until hasMore or a loaded page brings it back, and only then is
        // the first follow list requested.
        footView.removeFooter()
        viewModel.refreshFollow()
    }

    private fun refresh() {
        if (::viewModel.isInitialized) {
            viewModel.refresh()
        }
    }

    @Subscribe
    fun onEvent(event: RefreshEvent) {
        // Only the fragment whose userVisibleHint is true reacts, so hidden sibling pages do not
        // scroll or refresh.
        if (userVisibleHint) {
            // 回到顶部并刷新
            recyclerView.layoutManager?.scrollToPosition(0)
            ptrRefresh.autoRefresh()
        }
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // The event's nick goes to the rows of the signed-in user, whose nick it is.
        adapter.updateNick(event.nick, UserSession.getUid(activity))
    }

    @Subscribe
    fun onEvent(event: ItemChangedEvent) {
        // Updates the admire state and count of the row matching tid.
        adapter.updateAdmire(event.tid, event.admire, event.admires)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        // A new post in a topic updates that topic's reply count, found by the event model's tid.
        adapter.updateReplyCount(event.model.tid)
    }

    @Subscribe
    fun onEvent(event: DeleteReplyEvent) {
        // A deleted reply lowers the reply count of the row matching tid.
        adapter.decrementReplyCount(event.tid)
    }
}
