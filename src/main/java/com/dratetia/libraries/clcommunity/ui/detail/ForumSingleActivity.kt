/*
 * Shows one forum topic: it reads the topic id, quote id and push source from the launching
 * intent, asks TopicViewModel to load the topic, and builds the page from the LiveData that view
 * model emits. A loaded topic gets one of two layouts: a question layout with a title header and
 * answer bar, or a regular layout with an author header and comment bar. Each layout is built once
 * and only updated on later emissions, and topics with one flag bit go to a different screen.
 * ShareViewModel drives the share menu, EventBus events update the bars and the nickname, and a
 * rightward swipe from the left edge closes the page.
 */
package com.dratetia.libraries.clcommunity.ui.detail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import account.core.data.user.session.UserSession
import com.dratetia.clshare.core.ShareManager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.EditTopicEvent
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.ShareResult
import cn.branonex.dratetia.ui.ShareActivity
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicShareHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ShareViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.JumpUtils
import com.dratetia.libraries.clcommunity.widget.ForumQuestionHeadView
import com.dratetia.libraries.clcommunity.widget.QuestionAnswerView
import com.dratetia.libraries.clcommunity.widget.SendView
import com.dratetia.libraries.clcommunity.widget.TopicUserView
import com.dratetia.libraries.clui.playLikeAnimation
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.skeleton.SkeletonRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 单帖页面
 */
class ForumSingleActivity : ShareActivity() {

    /**
     * X of the last ACTION_DOWN; the swipe-to-close logic in dispatchTouchEvent measures from it.
     */
    private var touchStartX = 0f

    private lateinit var tid: String
    /**
     * Filled from the "pid" extra and passed to whichever topic fragment is created; it is "" when
     * the extra is absent.
     */
    private lateinit var quoteId: String

    private lateinit var skeletonView: SkeletonRecyclerView
    private lateinit var topicViewModel: TopicViewModel
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var topicShareHelper: TopicShareHelper
    private lateinit var sendView: SendView
    private lateinit var headToolbar: ClToolbar
    private lateinit var questionAnswerView: QuestionAnswerView

    /**
     * Created only in the regular-topic branch, so it stays null for question topics; a null value
     * also tells the observer that the header is not built yet.
     */
    private var userView: TopicUserView? = null
    /**
     * Created only in the question-topic branch; being non-null means that header, menu, answer
     * bar and fragment are already in place.
     */
    private var questionHead: ForumQuestionHeadView? = null

    /**
     * Set just before each share request and cleared once a result is used. Because LiveData
     * replays its last value to a new observer, a share result kept in the view model cannot start
     * a share on its own.
     */
    private var pendingRefresh = false
    private var pushFrom: String? = null


    /**
     * A swipe must move further right than thresholdMinPx, and it must start at an x below
     * thresholdMaxPx.
     */
    private var thresholdMinPx = DensityUtils.dip2px(20f)
    private var thresholdMaxPx = DensityUtils.dip2px(30f)

    override fun getLayoutId(): Int = R.layout.clcom_activity_forum_single

    /**
     * Order matters here. initViewModels reads tid and the views, so parseIntent and setupViews
     * must run before it.
     */
    override fun init() {
        setupViews()
        parseIntent()
        initViewModels()
    }

    override fun onClick(v: View) {}

    private fun initViewModels() {
        topicViewModel = ViewModelProviders.of(this).get(TopicViewModel::class.java)
        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)

        // Runs on each topic emission; a missing topic shows a retry view that loads the same tid
        // and pushFrom again.
        topicViewModel.observeTopic().observe(this, OffNullObserver { topicInfo ->
            val topic = topicInfo?.topic
            //加载单帖数据错误
            if (topic == null) {
                skeletonView.showErrorWithRetry {
                    topicViewModel.loadTopic(tid, pushFrom)
                }
                return@OffNullObserver
            }
            //该类型交由其他页面展示
            if (topic.type and 0x400 != 0) {
                JumpUtils.openTopic(this, null, topic.tid)
                finish()
                return@OffNullObserver
            }
            //问题类型话题
            if (topic.type and 0x100 != 0) {
                if (questionHead == null) {
                    questionHead = ForumQuestionHeadView(this)
                    questionHead!!.layoutParams = ViewGroup.LayoutParams(-1, -1)
                    toolbar?.addMiddleView(questionHead!!, Gravity.CENTER)
                    toolbar?.inflateMenu(R.menu.clcom_topic_menu)
                    toolbar?.setOnMenuItemClickListener {
                        pendingRefresh = true
                        shareViewModel.requestShare(tid)
                        true
                    }
                    questionAnswerView.visibility = View.VISIBLE
                    // The first argument is true only when is_old_driver() returns 1 and posts is
                    // "0" or null; images are allowed only when allow_img is 1.
                    questionAnswerView
                        .bind(
                            topicInfo.exInfo?.is_old_driver() == 1 && (topic.posts == "0" || topic.posts == null),
                            topicInfo.topic,
                            topicInfo.exInfo?.allow_img == 1,
                            pushFrom
                        )
                    replaceTopicFragment(FragmentQuestionTopic.newInstance(tid, quoteId))
                }
                // Uses the title when it is non-empty and the content otherwise. For example,
                // title "" with content "abc" and posts "3" gives Pair("abc", "3").
                questionHead!!.setQuestion(Pair(if (topic.title?.isNotEmpty() == true) topic.title else topic.content, topic.posts))
            } else {
                // The regular-topic layout is built once: author header, topic fragment, comment
                // bar, and for PK topics a fixed title with the share menu removed.
                if (userView == null) {
                    userView = TopicUserView(this)
                    userView!!.layoutParams = ViewGroup.LayoutParams(-1, -1)
                    toolbar?.addMiddleView(userView!!, Gravity.CENTER)
                    replaceTopicFragment(FragmentForumTopic.newInstance(tid, quoteId))
                    //点赞
                    sendView.onLike = {
                        playLikeAnimation(this, it)
                    }
                    sendView.bind(this, pushFrom)
                    sendView.visibility = View.VISIBLE
                    //PK话题
                    if (ForumTopicModel.isPkType(topic.type)) {
                        headToolbar.setMiddleTitle("话题PK")
                        headToolbar.menu.clear()
                    }
                }
                // Runs on every emission, so the author header and input hint follow the latest
                // topic.
                userView!!.setUser(topicInfo.user)
                sendView.setInputHint("写评论...")
            }
        })

        // An error message shows a failure tip and closes the page once the tip is dismissed.
        // Loading shows the skeleton, and NetworkError offers a retry that reloads the topic.
        topicViewModel.observePrimaryStatus().observe(this, OffNullObserver { status ->
            when (status) {
                is LoadState.ErrorMessage -> {
                    tipDialog.showFailure(status.message, true)
                    tipDialog.setOnTipDismissListener(object : TipDialog.OnTipDismissListener {
                        override fun onTipDismiss() {
                            finish()
                        }
                    })
                }
                LoadState.Loading -> skeletonView.showSkeleton()
                LoadState.Hidden -> {
                    toolbar?.visibility = View.INVISIBLE
                    skeletonView.hideSkeleton()
                }
                LoadState.NetworkError -> {
                    skeletonView.showErrorWithRetry {
                        topicViewModel.loadTopic(tid, pushFrom)
                    }
                }
                else -> {}
            }
        })

        // Switches between the two toolbars, so exactly one of them is visible after each
        // emission.
        topicViewModel.observeEnabled().observe(this, OffNullObserver {
            if (it) {//显示普通文本的TopToolbar
                toolbar?.visibility = View.VISIBLE
                headToolbar.visibility = View.GONE
            } else {//显示用户信息的TopToolbar
                toolbar?.visibility = View.GONE
                headToolbar.visibility = View.VISIBLE
            }
        })

        // Uses the topic that observeTopic holds at that moment; it ignores any result that
        // arrives while no request is pending.
        shareViewModel.getShareLiveData().observe(this, Observer<ShareResult> {
            if (pendingRefresh) {
                val topicInfo = topicViewModel.observeTopic().value
                topicShareHelper.share(topicInfo?.topic, it)
                pendingRefresh = false
            }
        })

        shareViewModel.getLoadingLiveData().observe(this, OffNullObserver {
            if (it) {
                tipDialog.showLoading("")
            } else {
                tipDialog.dismiss()
            }
        })

        // The first load starts only after every observer is attached.
        topicViewModel.loadTopic(tid, pushFrom)
    }

    private fun setupViews() {
        topicShareHelper = TopicShareHelper(this)
        // Portrait is locked on every API level except 26 exactly.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {//兼容android 8.0
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // events only in between.
        EventBus.getDefault().register(this)
        headToolbar = findViewById<ClToolbar>(R.id.head_navigationBar)
        headToolbar.setNavigationIcon(R.drawable.clcom_selector_generic_back_btn)
        headToolbar.setNavigationOnClickListener { finish() }
        // The share menu exists on both toolbars, and each one starts the same pendingRefresh and
        // requestShare sequence.
        headToolbar.inflateMenu(R.menu.clcom_topic_menu)
        headToolbar.setOnMenuItemClickListener {
            pendingRefresh = true
            shareViewModel.requestShare(tid)
            true
        }

        toolbar = findViewById<ClToolbar>(R.id.navigationBar)
        toolbar?.setNavigationIcon(R.drawable.clcom_selector_generic_back_btn)
        toolbar?.setNavigationOnClickListener { finish() }
        sendView = findViewById(R.id.send_view)
        questionAnswerView = findViewById(R.id.tvAnswer)

        skeletonView = findViewById(R.id.skeleton)
        skeletonView.showSkeletonFromResource(R.layout.cc_item_detail_skeleton)
    }

    private fun replaceTopicFragment(topic: FragmentSingleTopic2<*>) {
        // Copies the launching intent's extras into the fragment's arguments so the fragment sees
        // the same keys, such as "tid" and "pid".
        CommunityUtils.safeLet(topic.arguments, intent.extras) { arg, extras -> arg.putAll(extras) }
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, topic)
        // commitAllowingStateLoss does not throw if it runs after state was saved, but then the
        // replace can be lost when the activity is restored.
        ft.commitAllowingStateLoss()
    }

    private fun parseIntent() {
        tid = intent.getStringExtra("tid") ?: ""
        quoteId = intent.getStringExtra("pid") ?: ""
        pushFrom = intent.getStringExtra("push_from")
        // finish() only schedules the close, so init still goes on to initViewModels with an empty
        // tid.
        if (tid.isEmpty()) {
            finish()
        }
    }

    /**
     * 处理 滑动事件 当滑动距离达到一定程度就会关闭
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A swipe must begin near the left edge. For example, if the thresholds come to 40px and
        // 60px, a down at x=50 followed by a move to x=100 gives an offset of 50. The content then
        // shifts right by 50, and lifting there closes the page.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchStartX < thresholdMaxPx) {
                    val offsetX = ev.x - touchStartX
                    if (offsetX > thresholdMinPx) {
                        // 跟随手指滑动
                        window.decorView.scrollTo((offsetX * -1).toInt(), 0)
                    }
                }
            }
            // Lifting after at most the minimum distance snaps the content back. A touch that
            // began past the edge zone is left alone.
            MotionEvent.ACTION_UP -> {
                if (touchStartX < thresholdMaxPx) {//满足滑动手势区域
                    if (ev.x - touchStartX > thresholdMinPx) {//判定为滑动手势
                        finish()
                    } else {
                        // 复原
                        window.decorView.scrollTo(0, 0)
                    }
                }

            }
        }
        // Events still reach the child views, so a swipe is also seen as a normal touch.
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe
    fun editTopic(event: EditTopicEvent) {
        // Falls back to 0 when no topic has loaded, which isPkType is given as is.
        val topicType: Int = this.topicViewModel.observeTopic().value?.topic?.type ?: 0
        if (ForumTopicModel.isPkType(topicType) && this.topicViewModel.observeTopic().value?.topic?.isAskType() == true) return
        // Only event types 32 and -33 change the comment bar; every other type is ignored.
        if (event.type == 32 || event.type == -33) {
            sendView.applyTypeVisibility(event.content)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so ShareManager receives returns from share targets started by this
        // page.
        ShareManager.instance.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onAddEvent(event: PostEvent) {
        // Runs for every PostEvent, even when the answer bar is hidden in the regular layout.
        questionAnswerView.refreshState()
    }

    @Subscribe
    fun onChangeNick(event: NickChangeEvent) {
        // Only updates the header when the signed-in user wrote this topic. userView is null on
        // question topics, so there the call does nothing.
        if (UserSession.getUid(this) == topicViewModel.observeTopic().value?.topic?.uid) {
            userView?.setNick(event.nick)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        ShareManager.instance.cancelDelayed()
    }

    companion object {

        @JvmStatic
        fun startWithPid(context: Context, tid: String, pid: String) {
            val intent = Intent(context, ForumSingleActivity::class.java)
            intent.putExtra("tid", tid)
            intent.putExtra("pid", pid)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithBundle(context: Context, tid: String, bundle: Bundle?) {
            val intent = Intent(context, ForumSingleActivity::class.java)
            intent.putExtra("tid", tid)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }


        /**
         * 启动单帖
         */
        @JvmStatic
        fun start(context: Context, tid: String) {
            // No "pid" extra is set, so quoteId is "" for topics started this way.
            val intent = Intent(context, ForumSingleActivity::class.java)
            intent.putExtra("tid", tid)
            context.startActivity(intent)
        }
    }
}
