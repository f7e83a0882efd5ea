/*
 * Shows the paged list of replies under one post, identified by the pid and tid extras, along with
 * the ReplyForumModel passed in the intent. initData first registers with EventBus and reads the
 * extras, then builds the RecyclerView and a footer that asks for more pages. It then attaches
 * observers to the two view models and last hands the model to ReplyListViewModel. EventBus events
 * insert, mark deleted or rename replies in the adapter, and onDestroy unregisters. The footer and
 * retry lambdas read pid and tid when they fire, so both must already be set.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import account.core.data.user.session.UserSession
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.DeleteReplyEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyListAdapter
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ReplyListViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ReplyListItemDecoration
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefManager
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.tips.LoadingDataTipsView
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 回复列表
 */
class ReplyListActivity : BaseActivity() {
    /**
     * pid and tid are set once in initData and reused by every loadReplies call and by the
     * delete-result check.
     */
    private lateinit var pid: String
    private lateinit var tid: String
    private lateinit var adapter: ReplyListAdapter
    private lateinit var loadingView: LoadingDataTipsView
    private lateinit var footView: YFootView
    private lateinit var recyclerReply: RecyclerView
    private lateinit var replyForumModel: ReplyForumModel
    private lateinit var viewModel: ReplyListViewModel
    private lateinit var managerViewModel: ManagerViewModel

    companion object {
        /**
         * Builds an explicit intent that carries the three extras under the same keys initData
         * reads back. It is passed to CommunityUtils.open and is not called directly.
         */
        private val ReplyStarter = { ctx: Context, p_id: String, t_id: String, model: ReplyForumModel ->
            val intent = Intent(ctx, ReplyListActivity::class.java)
            intent.putExtra("pid", p_id)
            intent.putExtra("tid", t_id)
            intent.putExtra("model", model)
            ctx.startActivity(intent)
        }

        fun start(context: Context?, pid: String?, tid: String?, model: ReplyForumModel?) {
            CommunityUtils.open(context, pid, tid, model, ReplyStarter)
        }
    }

    /**
     * Inserts a freshly posted reply, paired with the user profile stored in preferences.
     */
    @Subscribe
    fun onAddEvent(postEvent: PostEvent) {
        val reply = postEvent.model
        val userInfo: UserInfo = UserPrefManager.getUserInfo(this@ReplyListActivity)
        adapter.insertReply(reply, userInfo)
    }

    /**
     * The isRegistered check limits unregister to the case where initData has run its register
     * call.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Marks the reply with the event's id as deleted in the adapter.
     */
    @Subscribe
    fun onEvent(deleteReplyEvent: DeleteReplyEvent) {
        adapter.markReplyDeleted(deleteReplyEvent.replyId)
    }

    /**
     * Passes the current session uid along with the new nick.
     */
    @Subscribe
    fun onNickChange(nickChangeEvent: NickChangeEvent) {
        // 更新用户名
        adapter.updateNick(nickChangeEvent.nick, UserSession.getUid(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.clcom_reply_list_layout
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        pid = intent.getStringExtra("pid")
        tid = intent.getStringExtra("tid")
        replyForumModel = intent.getParcelableExtra<ReplyForumModel>("model")

        // Only empty ids are rejected. finish plus return skips all later setup, so no list,
        // footer or observers are created. Otherwise the title depends on isGoodAnswer.
        if (pid == "" || tid == "") {
            TipToast.show(this@ReplyListActivity, "非法参数")
            finish()
            return
        } else {
            if (replyForumModel.isGoodAnswer) {
                toolbar?.setMiddleTitle("全部回答")
            } else {
                toolbar?.setMiddleTitle("全部回复")
            }
        }

        recyclerReply = findViewById(R.id.tieba_single_listview) as RecyclerView
        recyclerReply.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        loadingView = findViewById(R.id.no_data_tip)
        footView = YFootView(this, R.drawable.clcom_selector_transparent_tran_gray)
        // Loads the next page. viewModel is assigned further down, but this lambda only runs on a
        // click, after initData has finished.
        footView.setOnMoreListener {
            viewModel.loadReplies(pid, tid)
        }
        footView.setListView(recyclerReply)
        adapter = ReplyListAdapter(this)
        adapter.addFooterView(footView)
        recyclerReply.adapter = adapter
        recyclerReply.addItemDecoration(ReplyListItemDecoration())

        viewModel = ViewModelProviders.of(this)[ReplyListViewModel::class.java]
        managerViewModel = ViewModelProviders.of(this)[ManagerViewModel::class.java]

        // Each emission is one page of replies. An empty page removes the footer. The first
        // non-empty page replaces the adapter data and later ones append. A page under 10 items
        // counts as the last: 7 items removes the footer, while 10 items shows "view more".
        viewModel.getReplyListLiveData().observe(this, Observer { data ->
            if (data != null) {
                if (data.isEmpty()) { // 没有更多数据了
                    footView.removeFooter()
                } else {
                    if (adapter.dataSize == 0) {
                        adapter.replaceData(data)
                    } else {
                        adapter.addData(data)
                    }

                    if (data.size < 10) {
                        footView.removeFooter()
                    } else {
                        footView.showViewMore(false)
                    }
                }
            }
        })

        // On FAILED with a message, the loading view's retry reloads the page. On FAILED without a
        // message, the footer shows a clickable reload text instead.
        viewModel.getRepositoryResult().observe(this, Observer { result ->
            if (result != null) {
                when (result.status) {
                    Resource.Status.LOADING -> loadingView.showLoading()
                    Resource.Status.FAILED -> {
                        val msg = result.message
                        if (!msg.isNullOrEmpty()) {
                            loadingView.setOnRetryListener {
                                viewModel.loadReplies(pid, tid)
                            }
                        } else {
                            footView.showMessage("点击重新加载", true)
                        }
                    }
                    Resource.Status.SUCCESS -> {
                        loadingView.hide()
                        recyclerReply.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        })

        // Once the topic arrives, its posts count replaces the title chosen from isGoodAnswer.
        viewModel.getTopic().observe(this, Observer { model ->
            if (model != null) {
                toolbar?.setMiddleTitle("共" + model.posts + "条回复")
            }
        })

        // Reports delete progress in tipDialog. After a successful delete, the screen closes only
        // when the action's pid and tid equal this screen's.
        managerViewModel.getTopicData().observe(this, Observer { action ->
            if (action != null) {
                val status = action.networkState.status
                if (status == Resource.Status.LOADING) {
                    tipDialog.showLoading("正在删除回复")
                } else if (status == Resource.Status.FAILED) {
                    tipDialog.showFailed("删除回复失败")
                } else if (status == Resource.Status.SUCCESS) {
                    tipDialog.showSuccess("删除成功")
                    if (pid == action.pid && tid == action.tid && status == Resource.Status.SUCCESS) {
                        finish()
                    }
                }
            }
        })

        // Runs after every observer above is attached.
        viewModel.setReplyForum(replyForumModel)
    }
}
