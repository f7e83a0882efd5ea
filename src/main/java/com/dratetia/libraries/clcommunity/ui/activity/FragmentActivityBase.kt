/*
 * Shows a paged list of activity topics for the forum id passed in as "fid", with loading, error,
 * empty and "view more" states. onCreateView inflates and wires the views only once per fragment
 * instance, registers with EventBus, empties the adapter, then observeViewModel binds three
 * LiveData streams and asks for a refresh. The main list fills an empty adapter or appends pages
 * to it, and the fallback list always replaces the content. Subclasses only choose the view model,
 * and bus events update nicknames or force a refresh.
 */
package com.dratetia.libraries.clcommunity.ui.activity

import account.core.data.user.session.UserSession
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.ActivityRefreshEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.ui.activity.adapter.ActivityTopicAdapter
import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityListViewModel
import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem
import com.dratetia.libraries.clcommunity.ui.main.util.MainRecommendDecoration
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 用于显示活动列表
 */
abstract class FragmentActivityBase : Fragment() {

    /**
     * Kept across view recreation so views, footer and adapter are built once; null until the
     * first onCreateView.
     */
    private var rootView: ViewGroup? = null
    private lateinit var loadingView: LoadingDataTipsView
    private lateinit var recyclerView: RecyclerView
    private lateinit var footView: YFootView
    private lateinit var emptyView: View
    private lateinit var viewModel: ActivityListViewModel
    private lateinit var adapter: ActivityTopicAdapter
    /**
     * Read from arguments on every onCreateView and passed to each refresh, loadMore and
     * forceRefresh call; null when no arguments were set.
     */
    private var fid: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fid = arguments?.getString("fid")
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_fragment_activity_list, null) as ViewGroup
            initViews()
        }

        // The view may be created again while the fragment stays alive
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Clearing makes dataSize 0, so the next list delivered takes the replace path instead of
        // being appended to old rows.
        adapter.clearData()
        // Must run after initViews because the observers use adapter, footView and loadingView.
        observeViewModel()

        return rootView
    }

    /**
     * Unregistering here and not in onDestroyView matches the once-per-fragment registration
     * guarded in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // Passes the new nick together with the current session user id to the adapter.
        adapter.updateNick(event.nick, UserSession.getUserId(activity))
    }

    private fun observeViewModel() {
        viewModel = getViewModel()

        // The full-screen loading and error views are used only while the list is empty; with rows
        // shown, a failure becomes a reload message in the footer instead.
        viewModel.getLoadState().observe(viewLifecycleOwner, Observer<Resource> { b ->
            b?.let {
                when (it.status) {
                    Resource.Status.LOADING -> if (adapter.dataSize == 0) {
                        loadingView.showLoading()
                    }
                    Resource.Status.FAILED -> if (adapter.dataSize == 0) {
                        loadingView.showError(LoadingDataTipsView.OnRetryListener {
                            // Retry runs the same refresh as the first load.
                            viewModel.refresh(fid)
                        })
                    } else {
                        footView.showMessage("点击重新加载", true)
                    }
                    Resource.Status.SUCCESS -> loadingView.hide()
                    else -> {
                    }
                }
            }
        })

        // The list held from an earlier view is redelivered on observe; it is skipped so the
        // first page of the refresh below replaces the content.
        val staleList = viewModel.getMainList().value
        // Only the first emission is compared, and by identity, so a new list that arrives first
        // is still shown.
        var skipStale = staleList != null
        viewModel.getMainList().observe(viewLifecycleOwner, Observer<List<TopicItem>> { list ->
            if (skipStale) {
                skipStale = false
                if (list === staleList) return@Observer
            }
            if (list != null) {
                // Twenty is treated as the page size: 12 items removes the footer as the last
                // page, while 20 items shows "view more".
                if (list.size < 20) {
                    footView.removeFooter()
                } else {
                    footView.showViewMore(false)
                }
                // An empty adapter means this is a first page, which also decides the empty view;
                // otherwise the list is a further page and is appended.
                if (adapter.dataSize == 0) {
                    adapter.replaceData(list)
                    if (list.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                    }
                } else {
                    adapter.addData(list)
                }
            } else {
                // A null list only removes the footer and leaves existing rows untouched.
                footView.removeFooter()
            }
        })

        // Unlike the main list, this result always replaces the adapter content, whatever is
        // already shown.
        viewModel.getFallbackList().observe(viewLifecycleOwner, Observer<List<TopicItem>> { list ->
            if (list != null) {
                if (list.size < 20) {
                    footView.removeFooter()
                } else {
                    footView.showViewMore(false)
                }
                adapter.replaceData(list)
                if (list.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            } else {
                footView.removeFooter()
            }
        })

        // Called after the observers are attached so they receive the results.
        viewModel.refresh(fid)
    }

    /**
     * Called on every onCreateView; the returned model is stored in viewModel and used by all
     * callbacks.
     */
    abstract fun getViewModel(): ActivityListViewModel

    private fun initViews() {
        loadingView = rootView!!.findViewById(R.id.alertview)
        recyclerView = rootView!!.findViewById(R.id.mutiRecyclerView)
        emptyView = rootView!!.findViewById(R.id.alert_empty)
        footView = YFootView(activity, R.drawable.clcom_selector_transparent_tran_gray)
        footView.setOnMoreListener(object : YFootView.LoadMoreListener {
            override fun onLoadMore() {
                // Requests the next page, which arrives through the main list observer and is
                // appended.
                viewModel.loadMore(fid)
            }
        })
        footView.setListView(recyclerView)

        adapter = ActivityTopicAdapter(this)
        adapter.addFooterView(footView)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(MainRecommendDecoration())
    }

    @Subscribe
    fun onEvent(event: ActivityRefreshEvent) {
        // Unlike refresh, this is forceRefresh, called whenever the event arrives while the
        // fragment is registered.
        viewModel.forceRefresh(fid)
    }
}
