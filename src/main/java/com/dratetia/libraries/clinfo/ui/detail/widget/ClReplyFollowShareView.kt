/*
 * Bottom bar for a topic with comment and like icons carrying count badges, plus a share icon;
 * only the like icon gets a click handler here. bindTopic stores the TopicModel and draws its like
 * state and counts. setViewModel must run before a like tap, because onZanClick uses the
 * CIBaseManagerViewModel it obtains. A tap passes a login check and a blocked-user check, asks the
 * view model to change the like, and updates the model and badge at once through updateAdmire.
 * When the view model's code LiveData later emits, updateAdmire runs again, doing nothing if the
 * state already matches, and an AdmireChangedEvent is posted on EventBus.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.ui.detail.helper.TopicSharePresenter
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseManagerViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.utils.ClInfoTimeFormatter
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.support.clchelunhelper.event.AdmireEvent
import com.dratetia.support.clchelunhelper.bus.message.AdmireChangedEvent
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.forum.TopicModel
import org.greenrobot.eventbus.EventBus
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * 底部栏view，包含评论、点赞、分享
 */
class ClReplyFollowShareView : FrameLayout, View.OnClickListener {

    /**
     * Created on the first setAdmireNum call and reused afterwards, so each call changes one badge
     * rather than stacking new ones.
     */
    private var admireBadge: Badge? = null

    /**
     * Created on the first setReplyNum call and reused afterwards.
     */
    private var replyBadge: Badge? = null

    lateinit var mReplyLayout: View
    private lateinit var mAdmireBottom: ImageView
    lateinit var ivShare: ImageView

    /**
     * The same object is changed in place by updateAdmire and onZanClick, so is_admire and admires
     * here always reflect what the bar shows.
     */
    private var topicModel: TopicModel? = null

    private lateinit var viewModelCIBase: CIBaseManagerViewModel

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initViews()
    }

    /**
     * 初始化viewModel
     *
     */
    fun setViewModel(fragment: FragmentActivity) {
        viewModelCIBase = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
        val topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
        val infoViewModel = ViewModelProviders.of(fragment).get(CIInfoViewModel::class.java)

        // Each non-null code is treated as the new like state (1 liked, anything else not). The
        // event is posted after updateAdmire, so it carries the already adjusted admires count.
        viewModelCIBase.code.observe(fragment, androidx.lifecycle.Observer {
            if (it != null) {
                updateAdmire(it)
                topicModel?.let { itModel ->
                    EventBus.getDefault().post(AdmireChangedEvent(itModel.tid, it, itModel.admires))
                }

            }
        })

        TopicSharePresenter(fragment)
    }

    fun setViewModel(fragment: Fragment) {
        viewModelCIBase = ViewModelProviders.of(fragment).get(CIBaseManagerViewModel::class.java)
        val topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
        val infoViewModel = ViewModelProviders.of(fragment).get(CIInfoViewModel::class.java)

        viewModelCIBase.code.observe(fragment, androidx.lifecycle.Observer {
            if (it != null) {
                updateAdmire(it)

                topicModel?.let { itModel ->
                    EventBus.getDefault().post(AdmireChangedEvent(itModel.tid, it, itModel.admires))
                }
            }
        })
        fragment.activity?.let {
            TopicSharePresenter(it)
        }
    }

    /**
     * 绑定信息数据
     */
    fun bindTopic(model: TopicModel) {
        // Replaces any earlier model; the badges are reused and only their numbers change.
        topicModel = model
        refreshView()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.zan_icon_iv) {
            EventTracker.onEvent(v.context, "804_flashnews_detail", "点赞")
            onZanClick(v)
        }
    }

    /**
     * 初始化视图对象，并添加点击事件
     */
    private fun initViews() {
        // Inflation must happen in init before the lateinit views are read; only the like icon is
        // given this class as its click listener.
        View.inflate(context, R.layout.clinfo_view_reply_follow_share, this)
        mReplyLayout = findViewById(R.id.comment_icon_iv)
        mAdmireBottom = findViewById(R.id.zan_icon_iv)
        ivShare = findViewById(R.id.ivShare)
        mAdmireBottom.setOnClickListener(this)
    }

    /**
     * 刷新视图
     */
    private fun refreshView() {
        // Does nothing until bindTopic has set a model.
        topicModel?.let { model ->
            mAdmireBottom.isSelected = model.is_admire == 1
            // An admires value that cannot be parsed shows as 0 here.
            val admireCount = ClInfoTimeFormatter.parseIntOrDefault(model.admires, 0)
            setAdmireNum(admireCount)

            // Unlike admires, a null or non-numeric posts value leaves the comment badge untouched
            // rather than showing 0.
            model.posts?.toIntOrNull()?.let { setReplyNum(it) }
        }
    }

    /**
     * 设置点赞数
     */

    private fun setAdmireNum(nums: Int) {
        val badge = admireBadge ?: QBadgeView(context).also {
            it.bindTarget(mAdmireBottom)
            it.setBadgeTextSize(8f, true)
            admireBadge = it
        }

        // The count is passed as given; the 999 cap is applied only by updateAdmire, not by
        // refreshView.
        badge.setBadgeNumber(nums)
    }

    /**
     * 设置点赞图
     */
    private fun setZanImageResource(resource: Int) {
        // Only the value 1 marks the icon selected; every other value shows it unliked.
        mAdmireBottom.isSelected = resource == 1
    }

    /**
     * 点赞点击处理
     */
    private fun onZanClick(view: View) {
        val action: () -> Unit = action@{
            // Needs the view's context to be a FragmentActivity, or the cast throws. When the
            // blocked-user dialog is shown, the like is not sent.
            if (CommunityBlockedDialog.showIfAllowed(view.context, (view.context as FragmentActivity).supportFragmentManager)) {
                return@action
            }

            topicModel?.apply {
                mAdmireBottom.isEnabled = false
                if (this.is_admire == 1) {
                    // A liked topic calls loadPosts and an unliked one calls loadThread; a null
                    // tid is sent as an empty string.
                    viewModelCIBase.loadPosts(this.tid ?: "")
                } else viewModelCIBase.loadThread(this.tid ?: "")

                // Toggles between 0 and 1: a topic with is_admire 1 becomes 0, and 0 becomes 1.
                val isAdmire = 1 - this.is_admire
                // Must come before the assignment below: updateAdmire returns early when the new
                // value equals is_admire, so assigning first would skip the count and badge
                // update.
                updateAdmire(isAdmire)
                this.is_admire = isAdmire
            }
        }
        // The action runs only once LoginChecker accepts the login.
        LoginChecker.checkLogin(view.context, action)
    }

    /**
     * 更新点赞状态与点赞数
     */
    private fun updateAdmire(isAdmire: Int) {
        // Skips repeated values, such as the view model confirming a like that was already applied
        // locally. With no model bound, it still goes on and updates the icon and badge.
        if (topicModel != null && isAdmire == topicModel?.is_admire) {
            return
        }

        var admireDt = if (isAdmire == 1) {
            1
        } else -1

        // Example: admires "5" and a like give 6, and an unlike gives 4. An unlike with admires
        // "0" would give -1, which is clamped to 0 below.
        var admire = ClInfoTimeFormatter.parseInt(topicModel?.admires) + admireDt

        if (admire < 0) {
            admire = 0
        }

        topicModel?.admires = admire.toString()
        topicModel?.is_admire = isAdmire

        setZanImageResource(isAdmire)

        reportAdmireEvent()

        val admireCount = ClInfoTimeFormatter.parseIntOrDefault(topicModel?.admires, 0)
        // Counts above 1000 are shown as 999, so 1500 displays as 999.
        setAdmireNum(if (admireCount > 1000) 999 else admireCount)

        // Turns the icon back on after onZanClick disabled it. This runs inside the same click,
        // because onZanClick calls this method directly.
        mAdmireBottom.isEnabled = true
    }

    /**
     * 发送点赞状态事件
     */
    private fun reportAdmireEvent() {
        // Type 3002 and the current tid, count and like flag are posted, so other listeners on
        // EventBus can sync their copy of this topic.
        val event = AdmireEvent()
        event.type = 3002
        event.tid = topicModel?.tid
        event.admires = topicModel?.admires
        event.isAdmire = topicModel?.is_admire == 1

        EventBus.getDefault().post(event)
    }

    /**
     * 设置评论数
     */
    private fun setReplyNum(i: Int) {
        // Like the like badge, one badge is bound and reused on later calls.
        val badge = replyBadge ?: QBadgeView(context).also {
            it.bindTarget(mReplyLayout)
            it.setBadgeTextSize(8f, true)
            replyBadge = it
        }

        badge.setBadgeNumber(i)
    }
}
