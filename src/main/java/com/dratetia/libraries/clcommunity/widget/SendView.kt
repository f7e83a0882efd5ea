/*
 * Drives the bottom action bar of a topic detail screen, with a comment count, an admire toggle, a
 * favorite toggle, a share button and a comment input. bind() must run before any click, because
 * it creates the activity-scoped view models that the handlers use, and its topic observer fills
 * topicModel and every label. The admire and favorite taps change the cached topic and the labels
 * at once, instead of waiting for a server reply. Share taps set a flag so that only the share
 * result they asked for is passed to TopicShareHelper. While attached, the view listens on the
 * default EventBus and posts a NewsEvent whenever the admire count changes.
 */
package com.dratetia.libraries.clcommunity.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.event.CommentEvent
import com.dratetia.libraries.clcommunity.event.NewsEvent
import com.dratetia.libraries.cllive.utils.OffNullObserver
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicShareHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ForumTopicWrapper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.ShareViewModel
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SendView @JvmOverloads constructor(
    mCtx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(mCtx, attrs, defStyle), View.OnClickListener {

    /**
     * The casts in showCommentDialog require this context to be a FragmentActivity.
     */
    private val hostContext = mCtx

    private var commentView: TextView
    private var admireView: TextView
    private var shareView: TextView
    private var zanLayout: View
    private var inputView: TextView
    private var likeView: TextView

    private fun setZanImageResource(drawable: Int) {
        admireView.isSelected = drawable == 1
    }

    private lateinit var viewModel: ManagerViewModel
    private lateinit var topicViewModel: TopicViewModel
    private lateinit var shareViewModel: ShareViewModel

    /**
     * Set by the host before the first admire tap on a topic that is not yet admired. Being
     * lateinit, it throws if that tap comes first.
     */
    lateinit var onLike: (View) -> Unit

    /**
     * Set just before a share request and cleared once its result arrives, so share results not
     * started here are ignored.
     */
    private var sharing = false
    private var sendTag: String? = null
    private var shareHelper: TopicShareHelper? = null
    private var topicModel: ForumTopicModel? = null

    init {
        View.inflate(context, R.layout.clcom_row_send_view, this)
        commentView = findViewById(R.id.tvComment)
        admireView = findViewById(R.id.tvAdmire)
        shareView = findViewById(R.id.tvShare)
        zanLayout = findViewById(R.id.zan_layout)
        inputView = findViewById(R.id.send_input_et)
        likeView = findViewById(R.id.tvLike)

        inputView.hint = "写评论..."

        shareView.setOnClickListener(this)
        admireView.setOnClickListener(this)
        inputView.setOnClickListener(this)
        likeView.setOnClickListener(this)
    }

    /**
     * Registration here and unregistration on detach keep the view from getting CommentEvents
     * while it is off screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvShare -> {
                // With no topic or no tid the tap does nothing. The flag is set before the request
                // so the observer in bind() accepts the reply.
                topicModel?.tid?.let {
                    sharing = true
                    shareViewModel.requestShare(it)
                }
            }
            R.id.tvAdmire -> {
                toggleAdmire(v)

                Analytics.track(v.context, "390_ContentDetail", "点赞")
            }
            R.id.send_input_et -> {
                Analytics.track(v.context, "390_ContentDetail", "评论")
                showCommentDialog()
            }
            R.id.tvLike -> {
                Analytics.track(v.context, "390_ContentDetail", "收藏")
                toggleFavorite()
            }
        }
    }

    /**
     * Any CommentEvent on the default bus opens the same comment dialog as tapping the input
     * field.
     */
    @Subscribe
    fun onEvent(event: CommentEvent) {
        showCommentDialog()
    }

    fun setInputHint(content: String) {
        inputView.hint = content
    }

    /**
     * After the login check, a true result from the blocked-user dialog stops the flow. A null
     * topic also stops it, and a null sendTag is sent as an empty string.
     */
    private fun showCommentDialog() {
        LoginGuard.check(hostContext) {
            if (CommunityBlockedDialog.showIfAllowed(
                    hostContext,
                    (hostContext as FragmentActivity).supportFragmentManager
                )
            ) {
                return@check
            }

            val topicModel = topicModel ?: return@check
            SendTopicDialogActivity.show(
                hostContext as Activity,
                topicModel.tid,
                forumName = topicModel.forum_name,
                replyType = 0,
                source = 2,
                sendTag = sendTag ?: "",
                hint = when {
                    ForumTopicModel.isPkType(topicModel.type) -> "不服啊来辩啊"
                    // type flag 0x100 selects the comment hint instead of the answer hint
                    topicModel.type and 0x100 > 0 -> "写评论..."
                    else -> "写回答..."
                }
            )
        }
    }

    private fun toggleAdmire(view: View) {
        LoginGuard.check(view.context) {
            if (CommunityBlockedDialog.showIfAllowed(
                    view.context,
                    (view.context as FragmentActivity).supportFragmentManager
                )
            ) {
                return@check
            }

            // The button stays disabled until updateAdmire turns it back on. A topic with
            // is_admire 1 calls favoriteTopic; any other value calls onLike and loadComments.
            topicModel?.let model@{ topic ->
                admireView.isEnabled = false
                if (topic.is_admire == 1) {
                    viewModel.favoriteTopic(topic.tid)
                } else {
                    onLike(view)
                    viewModel.loadComments(topic.tid, sendTag)
                }
                // 1 - state flips 0 and 1. For example, is_admire 0 with admires "12" gives 1, and
                // the count shown becomes 13.
                val isAdmire = 1 - topic.is_admire
                updateAdmire(isAdmire)
                topic.is_admire = isAdmire
            }
        }
    }

    /**
     * Unlike toggleAdmire, this uses LoginChecker and the view's own context.
     */
    private fun toggleFavorite() {
        LoginChecker.check(context) {
            if (CommunityBlockedDialog.showIfAllowed(
                    context,
                    (context as FragmentActivity).supportFragmentManager
                )
            ) {
                return@check
            }

            // The Pair holds the favorite state from before the tap, and only after that does the
            // local state flip.
            topicModel?.let { topic ->
                topicViewModel.likeTopic(Pair(topic.tid, topic.is_favorited))
                updateFavorite(1 - topic.is_favorited)
            }
        }
    }

    /**
     * Returns early if the state already matches. On a real change it moves the count by one and
     * clamps it at zero: "0" with an un-admire stays 0 and shows the default label.
     */
    private fun updateAdmire(isAdmire: Int) {
        if (isAdmire == topicModel?.is_admire) {
            return
        }
        var num = topicModel?.admires?.toIntOrNull() ?: 0
        num += if (isAdmire == 1) 1 else -1
        if (num < 0) {
            num = 0
        }
        topicModel?.admires = num.toString()
        topicModel?.is_admire = isAdmire
        setZanImageResource(isAdmire)
        notifyAdmireChanged()
        // A null or non-positive count shows the text label instead of a number.
        val admires = topicModel?.admires?.toIntOrNull().takeIf { it ?: 0 > 0 }
        admireView.text = admires?.let { NumberFormatter.format(it) } ?: "点赞"

        admireView.isEnabled = true
    }

    /**
     * Same steps as updateAdmire but with no early return. For example, favorites "5" with
     * isFavorited 0 gives 4, and "0" gives 0.
     */
    private fun updateFavorite(isFavorited: Int) {
        var num = topicModel?.favorites?.toIntOrNull() ?: 0
        num += if (isFavorited == 1) 1 else -1
        if (num < 0) {
            num = 0
        }
        topicModel?.favorites = num.toString()
        topicModel?.is_favorited = isFavorited
        likeView.isSelected = isFavorited == 1

        val favorites = topicModel?.favorites?.toIntOrNull().takeIf { it ?: 0 > 0 }
        likeView.text = favorites?.let { NumberFormatter.format(it) } ?: "收藏"
    }

    /**
     * Posts the topic id and the admire count after the change. The type code is a fixed value.
     */
    fun notifyAdmireChanged() {
        val newsEvent = NewsEvent()
        newsEvent.type = 3002
        newsEvent.tid = topicModel?.tid
        newsEvent.admires = topicModel?.admires
        EventBus.getDefault().post(newsEvent)
    }

    /**
     * Must be called with the host activity before any click. The view models come from the
     * activity scope, so they are shared with the other users of that activity.
     */
    fun bind(activity: FragmentActivity, sendTag: String?) {
        viewModel = ViewModelProviders.of(activity).get(ManagerViewModel::class.java)
        topicViewModel = ViewModelProviders.of(activity).get(TopicViewModel::class.java)
        shareViewModel = ViewModelProviders.of(activity).get(ShareViewModel::class.java)

        // Each non-null topic wrapper replaces the cached model and redraws every label. Counts
        // that do not parse, or that are zero, show the text labels.
        topicViewModel.observeTopic().observe(activity, OffNullObserver<ForumTopicWrapper> { topic ->
            topicModel = topic.model
            topicModel?.let { model ->
                val posts = model.posts?.toIntOrNull()?.takeIf { it > 0 }
                commentView.text = posts?.let { NumberFormatter.format(it) } ?: "评论"

                shareView.text =
                        model.shares.takeIf { it > 0 }?.let { NumberFormatter.format(it) }
                            ?: "分享"

                val admires = model.admires?.toIntOrNull()?.takeIf { it > 0 }
                admireView.text = admires?.let { NumberFormatter.format(it) } ?: "点赞"
                admireView.isSelected = model.is_admire == 1

                // The type check runs first and may hide the whole bar. The PK check then hides
                // only the admire group and changes the input hint.
                applyTypeVisibility(model.type.toString())

                if (ForumTopicModel.isPkType(model.type)) {
                    zanLayout.visibility = View.GONE
                    inputView.hint = "不服来辩啊"
                }

                val favorites = topicModel?.favorites?.toIntOrNull().takeIf { it ?: 0 > 0 }
                likeView.text = favorites?.let { NumberFormatter.format(it) } ?: "收藏"
                likeView.isSelected = topicModel?.is_favorited == 1
            }
        })

        // The result is used only while a tap from this view is pending, and the flag is cleared
        // after each share.
        shareViewModel.getShareLiveData().observe(activity, Observer {
            if (sharing) {
                shareHelper?.share(topicModel, it)
                sharing = false
            }
        })

        topicViewModel.likeTopic.observe(activity, OffNullObserver<ApiResponse> {
        })

        shareHelper = TopicShareHelper(activity)
        this.sendTag = sendTag
        // Tapping the comment count reloads the topic through the view model instead of opening
        // comments.
        commentView.setOnClickListener {
            topicViewModel.refresh()
        }
    }

    fun applyTypeVisibility(typeS: String) {
        // A type string that is not a number counts as 0, which leaves the bar visible and the
        // input enabled.
        val type = typeS.toIntOrNull() ?: 0
        // type flag 0x20 disables input and hides the whole bar
        if (type and 0x20 > 0) {
            inputView.isEnabled = false
            visibility = View.GONE
        } else {
            inputView.isEnabled = true
            visibility = View.VISIBLE
        }
    }
}
