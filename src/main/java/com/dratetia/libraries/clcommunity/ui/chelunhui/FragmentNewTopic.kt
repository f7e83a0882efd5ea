/*
 * Shows one forum's topics in a recycler view backed by ForumTopicViewModel, which exposes three
 * status streams for the first load, paging and pull-to-refresh; each stream drives the alert
 * view, the footer and the adapter. loadData reads the forum id that newInstance stored, builds
 * the adapter and list, registers on EventBus, creates the view model for that id, attaches the
 * observers and finally calls load. After that, onRefreshData and onLoadMore only forward to
 * refresh and more. The EventBus handlers patch single rows in place when a topic is deleted,
 * edited, admired, answered or replied to elsewhere, and onDestroy undoes the registration.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.libraries.clcommunity.event.ActionEvent
import com.dratetia.libraries.clcommunity.event.EditTopicEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.event.RefreshEvent
import com.dratetia.libraries.clcommunity.event.RefreshEvent2
import com.dratetia.libraries.clcommunity.event.TopicDeletedEvent
import com.dratetia.libraries.clcommunity.event.TopicUpdateEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.state.Status
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.NewTopicAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.ForumInfoLoader
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumItemDecoration
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumTopicViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.vm.ForumViewModelFactory
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.branonex.libries.topic.event.AnswerSuccessEvent
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentNewTopic : ForumBaseFragment() {

    /**
     * Assigned only in loadData after the fid check passes, so refresh, more or load called before
     * that, or after an early return, hit an uninitialized lateinit property.
     */
    private lateinit var viewModel: ForumTopicViewModel

    private lateinit var adapter: NewTopicAdapter

    /**
     * Stays null when the fragment was built without the "fid" argument.
     */
    private var forumId: String? = null

    companion object {

        /**
         * The id travels in the arguments bundle so Android restores it with the fragment;
         * loadData reads it back under the same "fid" key.
         */
        fun newInstance(fid: String): Fragment {

            val bundle = Bundle()
            bundle.putString("fid", fid)
            return FragmentNewTopic().apply {
                arguments = bundle
            }
        }
    }

    override fun onRefreshData() {
        viewModel.refresh()
    }

    override fun onLoadMore() {
        viewModel.more()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens only when loadData gets past the fid check, so the fragment can
        // reach here without ever having registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe
    fun onEvent(event: TopicDeletedEvent) {
        adapter.removeByTid(event.tid)
    }

    override fun loadData() {
        // Created before the fid check, so the adapter exists even when loadData returns early.
        adapter = NewTopicAdapter(this)
        forumId = arguments?.getString("fid")

        val fid = forumId
        // A missing or empty id shows a toast, closes the host activity and skips all setup, so
        // this instance gets neither a view model nor event subscriptions.
        if (fid == null || fid.isEmpty()) {
            TipToast.show(activity, "非法参数")
            activity?.finish()
            return
        }

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ForumItemDecoration())
        // The footer sits below the rows and shows the loading, retry and no-more states used for
        // paging.
        adapter.addFooterView(mYFootView)

        // Registered only once the adapter exists, because most handlers below write to it.
        EventBus.getDefault().register(this)

        // ViewModelProviders keeps one instance per fragment scope, so the factory and fid are
        // used only when that instance is first created.
        viewModel = ViewModelProviders.of(this, ForumViewModelFactory(fid, ForumInfoLoader())).get(ForumTopicViewModel::class.java)
        // loadStatus covers the full first load, which owns the whole-screen alert view; its retry
        // button calls load again.
        viewModel.loadStatus.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> {
                        alertView.showLoading()
                    }
                    Status.FAILED -> {
                        // 首次加载出错
                        alertView.showError(object : LoadingDataTipsView.OnRetryListener {
                            override fun onRetry() {
                                viewModel.load()
                            }
                        })
                    }
                    Status.SUCCESS -> {
                        alertView.hide()
                        val data = it.data
                        // A null or empty first page shows the empty state and marks the footer as
                        // having no more; otherwise every row is replaced.
                        if (data == null || data.isEmpty()) {
                            // 空状态
                            alertView.showEmpty("无数据")
                            mYFootView.showNoMore()
                        } else {
                            mYFootView.setShowFooter(false)
                            adapter.replaceData(it.data)
                        }
                    }
                    else -> {

                    }
                }
            }
        })

        // moreStatus touches only the footer and appends rows; a failed page offers a tap-to-retry
        // prompt and an empty page marks the end.
        viewModel.moreStatus.observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.LOADING -> mYFootView.showLoading()
                    Status.FAILED -> mYFootView.showRetry("点击重新加载", true)
                    Status.SUCCESS -> {
                        alertView.hide()
                        val data = it.data
                        if (data == null || data.isEmpty()) {
                            mYFootView.showNoMore()
                        } else {
                            adapter.addData(it.data)
                            mYFootView.setShowFooter(false)
                        }
                    }
                    else -> {

                    }
                }
            }
        })

        // refreshComplete runs before the status check so the pull indicator stops on every
        // outcome, including failure or null; only a non-empty success replaces the rows, so an
        // empty or failed refresh keeps the current list.
        viewModel.refreshStatus.observe(this, Observer {
            ptrRefresh.refreshComplete()
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.let { list ->
                            if (list.isNotEmpty()) {
                                mYFootView.setShowFooter(false)
                                adapter.replaceData(it.data)
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        })

        // The footer starts in the no-more state until a result arrives.
        mYFootView.showNoMore()

        // Called after every observer is attached.
        viewModel.load()
    }

    @Subscribe
    fun onEvent(event: AnswerSuccessEvent) {
        Log.d("回答成功了", "结束")
        // A successful answer reloads through refresh, so the result arrives via refreshStatus.
        viewModel.refresh()
    }

    @Subscribe
    fun onEvent(even: ActionEvent) {
        even.data
    }

    @Subscribe
    fun onEvent(even: RefreshEvent2) {
        even.data
    }

    @Subscribe

    fun onEvent(even: TopicUpdateEvent) {
        // Replaces the matching row with the updated topic model.
        adapter.updateTopic(even.topic)
    }

    @Subscribe
    fun onEvent(even: EditTopicEvent) {
        // Finds the row by tid and applies the edited content through updateType.
        adapter.updateType(even.tid, even.content)
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // The uid from UserSession selects which authors' rows receive the new nickname.
        adapter.updateUserNick(event.nick, UserSession.getUid(activity))
    }

    @Subscribe
    fun onEvent(even: ItemChangedEvent) {
        // Writes the new admire flag and count into the row for that tid.
        adapter.updateAdmire(even.tid, even.admire, even.admires)
    }

    @Subscribe
    fun onEvent(even: RefreshEvent) {
        // Marks the good answer on the row for that tid.
        adapter.updateGoodAnswer(even.tid, even.goodAnswer)
    }

    @Subscribe
    fun onEvent(event: PostEvent) {
        val tid = event.model.tid
        // A new post under a topic bumps that topic's reply count by its tid.
        adapter.incrementReplyCount(tid)
    }
}
