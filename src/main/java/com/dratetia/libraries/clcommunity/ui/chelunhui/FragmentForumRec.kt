/*
 * Shows one forum's topic list in a RecyclerView, fed by a ForumTopicViewModel built for the "fid"
 * argument, and keeps that list in step with EventBus events. loadData wires the adapter,
 * registers for events, creates the view model and observes three streams: the first load drives
 * the full-page alert view, load-more appends through the footer, and pull-to-refresh replaces the
 * data. The base fragment's refresh and load-more hooks forward to the view model. The adapter and
 * view model are lateinit and assigned only in loadData, so the hooks and handlers below assume it
 * has run.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import account.core.data.user.session.UserSession
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.libraries.clcommunity.event.EditTopicEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.event.TopicUpdateEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.NetworkState
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.RecTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.FlattenedListLoader
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumItemDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumTopicViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentForumRec : ForumBaseFragment() {
    private lateinit var adapter: RecTopicAdapter
    private lateinit var viewModel: ForumTopicViewModel

    override fun onRefreshData() {
        viewModel.refresh()
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    /**
     * Registration happens only when loadData gets past the fid check, so the guard covers the
     * early-return path.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: TopicDeletedEvent) {
        adapter.removeByTid(event.tid)
    }

    override fun loadData() {
        // Created before the fid check, so the adapter is assigned even when the fragment bails
        // out.
        adapter = RecTopicAdapter(this)
        val fid = arguments?.getString("fid")
        // A missing or empty fid closes the host activity; nothing else is wired, and viewModel
        // stays unassigned.
        if (fid.isNullOrEmpty()) {
            TipToast.show(activity, "非法参数")
            activity?.finish()
            return
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ForumItemDecoration())
        // The footer carries the load-more states shown by the observers below.
        adapter.addFooterView(mYFootView)

        // Registered only after the adapter exists, because every event handler writes to it.
        EventBus.getDefault().register(this)

        // The factory hands fid and the loader to the view model, which is scoped to this
        // fragment.
        viewModel = ViewModelProviders.of(this, ForumViewModelFactory(fid, FlattenedListLoader()))
                .get(ForumTopicViewModel::class.java)
        viewModel.loadStatus.observe(this, Observer { ic ->
            when (ic?.status) {
                NetworkState.Status.LOADING -> {
                    alertView.showLoading()
                }
                NetworkState.Status.FAILED -> {
                    // Retry reruns the first load, so its result comes back through this same
                    // observer.
                    alertView.showLoadFailed(LoadingDataTipsView.OnRetryListener {
                        viewModel.load()
                    })
                }
                NetworkState.Status.SUCCESS -> {
                    alertView.dismiss()
                    // An empty first page shows the no-data tip and closes paging.
                    if (ic.data.isNullOrEmpty()) {
                        alertView.showNoData("无数据")
                        mYFootView.showNoMore()
                    } else {
                        mYFootView.resetMoreStatus(false)
                        adapter.replaceData(ic.data)
                        // More than 10 items keeps load-more open; 10 or fewer, say 8, is treated
                        // as the last page.
                        if ((ic.data?.size ?: 0) > 10)
                            mYFootView.resetMoreStatus(false)
                        else
                            mYFootView.showNoMore()
                    }
                }
                else -> {}
            }
        })

        viewModel.moreStatus.observe(this, Observer { ic ->
            when (ic?.status) {
                NetworkState.Status.LOADING -> mYFootView.showLoading()
                NetworkState.Status.FAILED -> mYFootView.showFailed("点击重新加载", true)
                NetworkState.Status.SUCCESS -> {
                    alertView.dismiss()
                    // An empty page ends paging; otherwise the items are appended after the
                    // current ones.
                    if (ic.data.isNullOrEmpty()) {
                        mYFootView.showNoMore()
                    } else {
                        adapter.addData(ic.data)
                        mYFootView.resetMoreStatus(false)
                    }
                }
                else -> {}
            }
        })

        // The pull-to-refresh indicator is closed first, whatever the status.
        viewModel.refreshStatus.observe(this, Observer { ic ->
            ptrRefresh.refreshComplete()
            when (ic?.status) {
                NetworkState.Status.SUCCESS -> {
                    // Only a non-empty successful refresh replaces the list; an empty or failed
                    // one keeps the current items.
                    ic.data?.also {
                        if (it.isNotEmpty()) {
                            // Same rule as the first load: more than 10 items leaves load-more
                            // open.
                            if ((ic.data?.size ?: 0) > 10)
                                mYFootView.resetMoreStatus(false)
                            else
                                mYFootView.showNoMore()
                            adapter.replaceData(it)
                        }
                    }
                }
                else -> {}
            }
        })

        // The footer starts at "no more" until the first load reports.
        mYFootView.showNoMore()
        // Starts the first load, whose states arrive through loadStatus.
        viewModel.load()
    }

    @Subscribe
    fun onEvent(even: TopicUpdateEvent) {
        adapter.updateTopic(even.topic)
    }

    @Subscribe
    fun onEvent(even: EditTopicEvent) {
        adapter.updateType(even.tid, even.content)
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // The current session uid is passed with the nick so the adapter can match that user's
        // topics.
        adapter.updateUserNick(event.nick, UserSession.getUid(activity))
    }

    @Subscribe
    fun onEvent(even: ItemChangedEvent) {
        adapter.updateAdmire(even.tid, even.admire, even.admires)
    }

    @Subscribe
    fun onEvent(even: RefreshEvent) {
        adapter.updateGoodAnswer(even.tid, even.goodAnswer)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        // A new post bumps the reply count of the topic it belongs to.
        adapter.incrementReplyCount(event.model.tid)
    }

    companion object {

        /**
         * Stores fid under the key that loadData reads back.
         */
        fun newInstance(fid: String): Fragment {
            val bundle = Bundle()
            bundle.putString("fid", fid)
            val fragment = FragmentForumRec()
            fragment.arguments = bundle
            return fragment
        }
    }
}
