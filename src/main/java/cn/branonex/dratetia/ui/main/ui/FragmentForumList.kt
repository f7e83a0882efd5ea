/*
 * Shows a forum list in a pull-to-refresh RecyclerView, with a header view and a load-more footer,
 * fed by ForumViewModel. onCreateView inflates the layout and wires the views once. initViews
 * registers on EventBus and ends by calling observeViewModel, which binds the LiveData observers
 * and starts the first load. Refresh results are inserted, full reloads replace the data and
 * paging results are appended, while the footer shows whether more pages remain. EventBus events
 * patch single rows or the header in place, and registration ends in onDestroy.
 */
package cn.branonex.dratetia.ui.main.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.event.ForumBadgeChangedEvent
import cn.branonex.dratetia.extra.AppOperationProvider
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.forum.ForumHomeHeadModel
import cn.branonex.dratetia.ui.extra.ptr.DratetiaPtrRefresh
import cn.branonex.dratetia.ui.main.adapter.ForumRecommendAdapter
import cn.branonex.dratetia.ui.main.vm.ForumViewModel
import cn.branonex.dratetia.ui.main.widget.ForumHead
import cn.branonex.dratetia.utils.OffNullObserver
import cn.branonex.dratetia.widget.MainRecommendDecoration
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.ui.feature.util.LinearLayoutManagerAccurateOffset
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.login.event.ExitLoginEvent
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.clchelunhelper.event.ScrollToTopEvent
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import account.core.data.user.session.UserSession
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentForumList : Fragment() {
    private var operationView: OperationView? = null
    /**
     * Created in initViews; its pause, resume and destroy calls follow the fragment's lifecycle
     * callbacks.
     */
    private var operationDialog: OperationDialog? = null

    /**
     * Assigned in observeViewModel, so refreshViewModel checks isInitialized before using it.
     */
    private lateinit var viewModel: ForumViewModel

    private lateinit var rootView: View
    private lateinit var alertView: LoadingDataTipsView
    private lateinit var ptrRefresh: DratetiaPtrRefresh
    private lateinit var recyclerView: RecyclerView
    private lateinit var forumAdapter: ForumRecommendAdapter
    private lateinit var footView: YFootView
    private lateinit var headView: ForumHead

    /**
     * Forces every bound row to be rebound after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        forumAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept when the view is re-created, so a later onCreateView returns
        // the same views without registering on EventBus again or adding another header and
        // footer.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_discover_list, container, false)
            initViews()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this)
        operationDialog?.destroy()
    }

    @Subscribe
    fun onEvent(event: ExitLoginEvent) {
        // Only ExitLoginEvent types 1 and 3 reload the list; other types are ignored.
        if (event.type == 3
                || event.type == 1) {
            viewModel.reset()
        }
    }

    override fun onPause() {
        super.onPause()
        operationDialog?.pause()
        operationView?.pause()
    }

    override fun onResume() {
        super.onResume()
        operationDialog?.resume()
        operationView?.resume()
    }

    private fun observeViewModel() {
        viewModel = ViewModelProvider(this).get(ForumViewModel::class.java)

        // Pull-to-refresh result: the spinner is stopped for every status. A non-empty list is
        // then inserted through insertFeedList, while null or empty data only marks the footer as
        // having no more.
        viewModel.refresh.observe(this, OffNullObserver { res: Resource<List<Any>> ->
            ptrRefresh.refreshComplete()
            if (res.status == LoadState.LoadStatus.SUCCESS) {
                val result = res.data
                val data = if (result.isNullOrEmpty()) null else result
                if (data != null) {
                    forumAdapter.insertFeedList(data)
                    forumAdapter.getItemNonNull(data.size)
                } else {
                    footView.showNoMore()
                }
            }
        })

        // Full reload result: the items replace the adapter data. Fewer than 5 items, for example
        // 3, show no-more, while 5 or more re-enable load-more.
        viewModel.forumData.observe(this, OffNullObserver { res: Resource<List<Any>> ->
            if (res.status == LoadState.LoadStatus.SUCCESS) {
                val result = res.data
                val items = if (result.isNullOrEmpty()) null else result
                if (items != null) {
                    forumAdapter.replaceData(items)
                    if (items.size < 5) {
                        footView.showNoMore()
                    } else {
                        footView.showLoadMore(false)
                    }
                } else {
                    footView.showNoMore()
                }
            }
        })

        // Paging result: LOADING and FAILED only change the footer. A non-empty SUCCESS page is
        // appended and load-more is shown again, while an empty page ends paging.
        viewModel.loadMoreData.observe(this, OffNullObserver { res: Resource<List<Any>> ->
            when (res.status) {
                LoadState.LoadStatus.SUCCESS -> {
                    val data = res.data
                    val items = if (data.isNullOrEmpty()) null else data
                    items?.let {
                        forumAdapter.addData(it)
                        footView.showLoadMore(false)
                    } ?: footView.showNoMore()
                }

                LoadState.LoadStatus.LOADING -> footView.showLoading()
                LoadState.LoadStatus.FAILED -> footView.showRetry("点击重新加载", true)
                else -> {}
            }
        })

        // The three checks are independent. Exactly 7 shows the loading tips, and any value with
        // bit 8, 16 or 32 set hides them; for example, 24 = 8 + 16 hides them. Exactly 455 shows
        // the network-error view, whose retry resets the view model.
        viewModel.loadState.observe(this, OffNullObserver { integer: Int ->
            if (integer == 7) {
                alertView.showLoading()
            }
            if (integer and 8 == 8 ||
                    integer and 16 == 16 ||
                    integer and 32 == 32) {
                alertView.hide()
            }
            if (integer == 455) {
                alertView.showNetError(object : LoadingDataTipsView.OnRetryListener {
                    override fun onRetry() {
                        viewModel.reset()
                    }
                })
            }
        })

        // A null head model hides the header instead of being skipped.
        viewModel.headData.observe(this, object : Observer<ForumHomeHeadModel?> {
            override fun onChanged(model: ForumHomeHeadModel?) {
                if (model == null) {
                    headView.hide()
                } else {
                    headView.setHeadData(model)
                }
            }
        })

        // Sets the starting state: the footer shows no-more and the tips view shows loading until
        // loadState says otherwise. reset is called last, after all observers are attached.
        footView.showNoMore()
        alertView.showLoading()
        viewModel.reset()
    }

    private fun initViews() {
        // This runs once per instance because of the rootView guard in onCreateView.
        EventBus.getDefault().register(this)

        alertView = rootView.findViewById(R.id.alertview)
        ptrRefresh = rootView.findViewById(R.id.clMulti_main_ptr_frame)
        recyclerView = rootView.findViewById(R.id.mutiRecyclerView)

        val title = resources.getString(R.string.dialog_icon_forum)
        operationDialog = OperationDialog(activity, title, AppOperationProvider())

        recyclerView.setLayoutManager(LinearLayoutManagerAccurateOffset(activity))
        forumAdapter = ForumRecommendAdapter(this, "推荐")
        recyclerView.setAdapter(forumAdapter)
        recyclerView.addItemDecoration(MainRecommendDecoration())

        // The refresh gesture goes through refreshViewModel, which does nothing until viewModel is
        // assigned.
        ptrRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshViewModel()
            }
        })
        ptrRefresh.disableWhenHorizontalMove(true)

        footView = YFootView(activity, R.drawable.selector_list_item_white_gray, recyclerView)
        forumAdapter.addFooterView(footView)
        // Load-more requests go to the view model, and their results come back through
        // loadMoreData.
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                viewModel.loadMore()
            }
        })
        headView = ForumHead(requireContext())
        forumAdapter.addHeaderView(headView)

        // This must run after the adapter, footer and header exist, because the observers and the
        // initial footView and alertView calls use them.
        observeViewModel()
    }

    private fun refreshViewModel() {
        if (::viewModel.isInitialized) {
            viewModel.refresh()
        }
    }

    @Subscribe
    fun onEvent(event: ScrollToTopEvent) {
        recyclerView.smoothScrollToPosition(0)
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // Rows are matched against the logged-in user's uid from UserSession, not against any uid
        // in the event.
        forumAdapter.updateNickByUid(event.nick, UserSession.getUid(activity))
    }

    @Subscribe
    fun onEvent(event: ItemChangedEvent) {
        // Updates the admire state of the row with the event's tid in place, without reloading.
        forumAdapter.updateAdmire(event.tid, event.admire, event.admires)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        val tid: String = event.model.tid
        // Bumps the reply count of the thread with this tid; the DeleteReplyEvent handler below
        // lowers it again.
        forumAdapter.incrementReplyCount(tid)
    }

    @Subscribe
    fun onEvent(event: DeleteReplyEvent) {
        forumAdapter.decrementReplyCount(event.tid)
    }

    @Subscribe
    fun onEvent(event: ForumBadgeChangedEvent) {
        // Only badge changes flagged fromMine update the header.
        if (event.fromMine) {
            headView.updateItem(event.item)
        }
    }

}
