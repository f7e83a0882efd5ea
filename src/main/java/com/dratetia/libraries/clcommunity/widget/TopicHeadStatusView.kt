/*
 * Fills the row under a topic header with the creation time, the city, a manage button and an
 * apply button. bind must run before anything else, because it fetches the activity-scoped
 * TopicViewModel that the apply click and the result observer both use. Tapping apply calls
 * loadTopic on that view model. The outcome comes back through the observeCommentResult observer,
 * which shows a toast and hides the apply button on success. setPermissionHelper must be called
 * before a role-1 manage click for that click to do anything.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicActionHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel
import com.dratetia.libraries.clcommunity.utils.ActivityHelper
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.ModeratorUtils
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clui.tips.TipToast

class TopicHeadStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val timeView: TextView
    private val managerView: TextView
    private val cityView: TextView
    private val applyView: TextView

    /**
     * Built from the view's own context and used only by the role-3 manage click.
     */
    private val actionHelper = ActivityHelper(context)
    /**
     * Stays null until setPermissionHelper is called, and a role-1 click is silently ignored while
     * it is null because of the safe call.
     */
    private var permissionHelper: TopicActionHelper? = null
    private lateinit var viewModel: TopicViewModel
    /**
     * Holds the current observer so the next bind can detach it before registering a new one.
     */
    private var commentObserver: Observer<Resource2<Any>>? = null

    init {
        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the findViewById calls below find them.
        inflate(context, R.layout.cc_include_topic_head_bottom, this)
        timeView = findViewById(R.id.tvTime)
        managerView = findViewById(R.id.tvManager)
        cityView = findViewById(R.id.tvCity)
        applyView = findViewById(R.id.tvApply)
    }

    fun setPermissionHelper(mTopicPermissionHelper: TopicActionHelper) {
        permissionHelper = mTopicPermissionHelper
    }

    private fun bindManageButton(topic: ForumTopicModel) {
        // Only role 1 makes the button visible and sets its text; for any other role the
        // visibility stays as the layout or an earlier bind left it, yet the click listener is
        // still attached.
        if (ModeratorUtils.getRole(context, topic) == 1) {
            managerView.visibility = View.VISIBLE
            managerView.text = "管理"
        }
        managerView.setOnClickListener {
            // The role is read again at click time rather than captured at bind time.
            LoginGuard.check(context) {
                // role 3 opens the topic actions, role 1 the manage menu
                when (ModeratorUtils.getRole(context, topic)) {
                    3 -> {
                        actionHelper.showTopicAction(null, topic.tid, null, -1)
                    }
                    1 -> {
                        permissionHelper?.show2()
                    }
                }
            }
        }
    }

    fun bind(activity: FragmentActivity, topic: ForumTopicModel) {
        // ViewModelProviders.of(activity) gives one instance per activity, so every view bound
        // with the same activity shares this TopicViewModel.
        viewModel = ViewModelProviders.of(activity).get(TopicViewModel::class.java)
        timeView.text = TimeFormatter.format(NumberUtils.parseLong(topic.ctime))
        topic.city_name.let {
            // A null or empty city hides the field with GONE, so it takes no space in the layout.
            if (TextUtils.isEmpty(it)) {
                cityView.visibility = View.GONE
            } else {
                cityView.visibility = View.VISIBLE
                cityView.text = it
            }
        }
        bindManageButton(topic)
        bindApplyButton(topic)
    }

    private fun bindApplyButton(model: ForumTopicModel) {
        val applyLabel = model.apply_type
        //异步请求结果的弹窗
        val observer = Observer<Resource2<Any>> { result ->
            if (result == null) return@Observer
            when (result.status) {
                Resource.Status.SUCCESS -> {
                    // A null or blank message falls back to the default text; on success the apply
                    // button is hidden, so it cannot be tapped again.
                    TipToast.show(context, result.message.takeIf { !it.isNullOrBlank() } ?: "操作成功")
                    applyView.visibility = View.GONE
                }
                Resource.Status.FAILED -> {
                    TipToast.show(
                        context,
                        result.message.takeIf { !it.isNullOrBlank() } ?: "网络异常, 请稍后再试"
                    )
                }
                else -> {}
            }
        }

        // When apply_type is null the apply button is not touched and keeps whatever visibility it
        // already had.
        if (applyLabel != null) {
            if (applyLabel.title.isNullOrBlank()) {
                applyView.visibility = View.GONE
            } else {
                applyView.text = applyLabel.title
                applyView.visibility = View.VISIBLE
                applyView.setOnClickListener {
                    // The click returns nothing here; the result arrives later through the
                    // observer registered below.
                    viewModel.loadTopic(model.tid, applyLabel.type)
                }
            }
        }
        // The observer is registered only when the view sits directly in a FragmentActivity. It
        // lives as long as that activity, or until the next bind replaces it.
        if (context is FragmentActivity) {
            // Without this removal, each rebind would stack another observer, and every result
            // would show one toast per observer.
            commentObserver?.let { viewModel.observeCommentResult().removeObserver(it) }
            commentObserver = observer
            viewModel.observeCommentResult().observe(context as FragmentActivity, observer)
        }
    }
}
