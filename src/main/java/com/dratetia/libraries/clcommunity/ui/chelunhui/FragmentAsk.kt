/*
 * Shows a list of question topics for the forum id passed in the fragment arguments. `newInstance`
 * stores that id, and `loadData` checks it, wires the list, registers for EventBus events and gets
 * a `ForumTopicViewModel` built from the id. Three LiveData streams (first load, load more, pull
 * refresh) drive the alert view, the footer and the adapter. The refresh and load-more overrides
 * only forward to the view model. Each EventBus handler patches matching adapter rows in place,
 * and the fragment unregisters in `onDestroy`.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.event.TopicUpdateEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.state.Status
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.AskTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.MainTopicLoader
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumItemDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumTopicViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 提问列表
 */
class FragmentAsk : ForumBaseFragment() {

    /**
     * Created at the very start of loadData, before the fid check, so it exists before any
     * EventBus handler can run.
     */
    private lateinit var adapter: AskTopicAdapter
    /**
     * Assigned only after fid passes the check, so the refresh and load-more overrides depend on
     * loadData having finished.
     */
    private lateinit var viewModel: ForumTopicViewModel

    override fun onRefreshData() {
        viewModel.refresh()
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration is skipped when loadData returns early on a bad fid, so this check avoids
        // unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: TopicDeletedEvent) {
        adapter.removeTopic(event.tid)
    }

    override fun loadData() {
        adapter = AskTopicAdapter(this)
        val fid = arguments?.getString("fid")
        // Both a missing key and an empty string close the host activity with a toast.
        if (fid.isNullOrEmpty()) {
            TipToast.show(activity, "非法参数")
            activity?.finish()
            return
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ForumItemDecoration())
        adapter.addFooterView(mYFootView)
        // Registered only after the adapter is attached, so handlers always find a wired list.
        EventBus.getDefault().register(this)

        // The factory receives the fid and a MainTopicLoader, and the provider scopes the view
        // model to this fragment.
        viewModel = ViewModelProviders.of(this, ForumViewModelFactory(fid, MainTopicLoader()))
                .get<ForumTopicViewModel>(ForumTopicViewModel::class.java)

        viewModel.loadStatus.observe(this, Observer { c1 ->
            if (c1 != null) {
                when (c1.status) {
                    Status.LOADING -> alertView.showLoading()
                    // A failed first load shows the error with a tap to retry, and retry calls
                    // load() again rather than refresh().
                    Status.FAILED -> alertView.showNetError(object : LoadingDataTipsView.OnRetryListener {
                        override fun onRetry() {
                            viewModel.load()
                        }
                    })
                    Status.SUCCESS -> {
                        alertView.hide()
                        val data = c1.data
                        // A non-empty page replaces the whole list. A null or empty page shows the
                        // no-data message and the no-more footer instead.
                        if (data != null && data.size > 0) {
                            mYFootView.setHasMore(false)
                            adapter.replaceData(data)
                        } else {
                            alertView.showMessage("无数据")
                            mYFootView.showNoMore()
                        }
                    }
                    else -> {}
                }
            }
        })


        viewModel.moreStatus.observe(this, Observer { c1 ->
            if (c1 != null) {
                when (c1.status) {
                    // Load-more state is shown only in the footer, so the list stays visible while
                    // paging.
                    Status.LOADING -> mYFootView.showLoadingMore()
                    Status.FAILED -> mYFootView.showRetry("点击重新加载", true)
                    Status.SUCCESS -> {
                        alertView.hide()
                        val data = c1.data
                        // A non-empty page is appended after existing rows. An empty page marks
                        // the end of the list.
                        if (data != null && data.size > 0) {
                            adapter.addData(data)
                            mYFootView.setHasMore(false)
                        } else {
                            mYFootView.showNoMore()
                        }

                    }
                    else -> mYFootView.setHasMore(false)
                }
            }
        })


        viewModel.refreshStatus.observe(this, Observer { c1 ->
            ptrRefresh.finishRefresh()
            if (c1 != null) {
                when (c1.status) {
                    Status.SUCCESS -> {
                        val data = c1.data
                        // A failed or empty refresh leaves the current rows untouched.
                        if (data != null && data.size > 0) {
                            mYFootView.setHasMore(false)
                            adapter.replaceData(data)
                        }

                    }
                    else -> {}
                }
            }
        })

        // The footer starts in the no-more state until the first page arrives.
        mYFootView.showNoMore()
        // Started last, once all three observers are attached.
        viewModel.load()
    }


    @Subscribe
    fun onEvent(even: TopicUpdateEvent) {
        // Replaces the stored topic with the edited version from the event.
        adapter.updateTopic(even.topic)
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // Passes the new nick and the signed-in uid from UserSession.
        adapter.updateNick(event.nick, UserSession.getUid(activity))
    }

    @Subscribe
    fun onEvent(even: RefreshEvent) {
        // Marks the good answer for topic tid in the list.
        adapter.setGoodAnswer(even.tid, even.goodAnswer)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        // Bumps the reply count of the topic the post belongs to.
        adapter.updateReplyCount(event.model.tid)
    }

    companion object {

        fun newInstance(fid: String): Fragment {
            val bundle = Bundle()
            // The "fid" key must match the one loadData reads, or the fragment closes its
            // activity.
            bundle.putString("fid", fid)
            val fragmentAsk = FragmentAsk()
            fragmentAsk.arguments = bundle
            return fragmentAsk
        }
    }
}
