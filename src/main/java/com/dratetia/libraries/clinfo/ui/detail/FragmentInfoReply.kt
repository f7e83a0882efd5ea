/*
 * Lists the latest replies of one topic in a ListFragment2, with a reply bar pinned to the bottom
 * of the root view. ReplyListViewModel loads replies for the tid taken from the arguments and is
 * driven by refresh and loadMore. CIBaseManagerViewModel reports the progress of topic and reply
 * actions, which appear as tips or errors. Newly posted replies arrive as PostEvent on the default
 * EventBus and are added straight to the adapter. Deleted replies are removed once the delete
 * result succeeds.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.extra.PageViewBinder
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.ui.ContainerActivity
import com.dratetia.libraries.clinfo.ui.detail.adapter.InfoReplyAdapter
import com.dratetia.libraries.clinfo.ui.detail.helper.PostAction
import com.dratetia.libraries.clinfo.ui.detail.helper.CITopicActionWrapper as TopicActionWrapper
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.ReplyBottomView
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clchelunhelper.utils.UserHelper
import com.dratetia.support.cllistfragment.ListFragment2
import com.dratetia.support.clutils.utils.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 最新评论
 */
class FragmentInfoReply : ListFragment2<InfoReplyAdapter>(), ContainerActivity.ContainerCallback {

    private lateinit var replyViewModel: ReplyListViewModel
    private lateinit var managerViewModel: CIBaseManagerViewModel

    /**
     * Created in initData and returned by getAdapter, so initData must run before anything asks
     * for the adapter.
     */
    private lateinit var replyAdapter: InfoReplyAdapter

    override fun onViewReady(savedInstanceState: Bundle?) {
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        setTitle("最新评论")

        // Bottom padding equal to the 50 dp bar height keeps the last reply from sitting under the
        // bar.
        mRecyclerView.setPadding(0, 0, 0, DensityUtils.dp2px(50f))
        val replyBottomView = ReplyBottomView(mRecyclerView.context)

        val h = DensityUtils.dp2px(50f)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mRootView.addView(replyBottomView, layoutParams)

        // Both view models are scoped to this fragment and live as long as it does.
        replyViewModel = ViewModelProviders.of(this).get(ReplyListViewModel::class.java)
        managerViewModel = ViewModelProviders.of(this).get(CIBaseManagerViewModel::class.java)
        PageViewBinder.bind(replyViewModel, this, "暂无评论", 20)
        val tid = arguments?.getString("keyTid")
        // Without a keyTid argument, nothing is requested and the bottom bar gets no tid.
        tid?.let {
            replyViewModel.request(it)
            replyBottomView.bindTid(it)
        }

        // Loading and success messages are shown as tips, and failures as errors.
        managerViewModel.events.observe(this, Observer {
            it?.let {
                when (it.status) {
                    LoadResult.Status.LOADING -> {
                        showTips(it.message)
                    }
                    LoadResult.Status.FAILED -> {
                        showError(it.message)
                    }
                    LoadResult.Status.SUCCESS -> {
                        showTips(it.message)
                    }
                }
            }
        })
        // In this stream, failures are shown only as tips, not through showError.
        managerViewModel.state.observe(this, Observer<TopicActionWrapper> {

            it?.let {
                val result = it.action.networkState
                when (result.status) {
                    LoadResult.Status.LOADING -> {
                        showTips(it.msg)
                    }
                    LoadResult.Status.FAILED -> {
                        showTips(it.msg)
                    }
                    LoadResult.Status.SUCCESS -> {
                        // Only a success whose type equals "1003" shows a tip; other successful
                        // types stay silent.
                        if ("1003" == it.type) {
                            showTips(it.msg)
                        }
                    }
                }
            }
        })

        // Tracks reply deletion. On success, the reply is removed from the adapter by pid and tid,
        // without reloading the list.
        managerViewModel.result.observe(
            this,
            Observer<PostAction> {
                it?.let {
                    when (it.networkState.status) {
                        LoadResult.Status.LOADING -> {
                            showTips("正在删除回复")
                        }
                        LoadResult.Status.FAILED -> {
                            showError("删除回复失败")
                        }
                        LoadResult.Status.SUCCESS -> {
                            showTips("删除成功")
                            getAdapter().removeReply(it.pid, it.tid)
                        }
                    }
                }
            }
        )

    }

    /**
     * Paging is handled entirely by ReplyListViewModel, whose results reach the list through
     * PageViewBinder.
     */
    override fun loadMore() {
        replyViewModel.loadMore()
    }

    override fun refresh() {
        replyViewModel.refresh()
    }

    override fun initData() {
        super.initData()
        replyAdapter = InfoReplyAdapter(this)
    }

    override fun getAdapter(): InfoReplyAdapter {
        return replyAdapter
    }

    // region 发送评论事件
    @Subscribe
    fun onAddEvent(event: PostEvent) {
        val model = event.model
        // context!! throws if the event arrives while the fragment has no context. The reply is
        // added together with the current user.
        replyAdapter.addReply(model, UserHelper.getCurrentUser(context!!))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    //endregion


    companion object Launcher {

    }
}
