/*
 * Shows and toggles the follow state of one TopicUser as a text button. The view is its own
 * LifecycleOwner, STARTED on attach and DESTROYED on detach. Its LiveDataHub observer therefore
 * runs only while the view is on screen, and updates the label when the same uid changes
 * elsewhere. bind gets an activity-scoped UserViewModel and installs the click listener. A click
 * records analytics unless an interceptor claims it, then, once signed in, calls follow or
 * unfollow while a TipDialog tracks the request.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.LiveDataHub
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.ui.detail.vm.UserViewModel
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clui.tips.dialog.TipDialog

class UserAttentionView : AppCompatTextView, LifecycleOwner {
    private val tipsView = TipDialog(context)

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Set on the first bind only. The context cast means the view must sit in a FragmentActivity,
     * otherwise bind throws ClassCastException.
     */
    private lateinit var viewModel: UserViewModel
    private var user: TopicUser? = null
    private var attentionListener: ClickInterceptor? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moving to STARTED lets LiveData deliver to observers owned by this view. Each attach
        // registers a fresh observer through observeFollowChanges.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        observeFollowChanges()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED makes LiveData drop this view's observers, so detached views stop receiving
        // uid updates.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    /**
     * 不能调用setOnClickListener
     */
    @Deprecated("use doClick", replaceWith = ReplaceWith("throw  IllegalArgumentException()"))
    override fun setOnClickListener(l: OnClickListener?) {
        // Code inside this class installs its own listener through super.setOnClickListener, which
        // avoids this throw.
        throw IllegalArgumentException()
    }

    fun bind(user: TopicUser, action: String? = null) {
        if (!this::viewModel.isInitialized) {
            // ViewModelProviders returns one instance per activity and class, so every such view
            // in the activity shares this view model.
            viewModel = ViewModelProviders.of(context as FragmentActivity).get(UserViewModel::class.java)
        }
        bindUser(user, action)
        // Stored after bindUser, because the uid observer compares incoming pairs against this
        // field.
        this.user = user
    }

    private fun bindUser(user: TopicUser, action: String?) {
        updateFollowState(user.is_following)
        super.setOnClickListener(FollowClickListener(action, user))
    }

    fun setAttentionListener(listener: ClickInterceptor?) {
        attentionListener = listener
    }

    /**
     * Only 1 counts as following. Null or 0 shows "关注" in bold with the start icon and leaves the
     * view unselected. 1 shows "已关注" in normal weight without the icon, and sets selected, which
     * the click reads to choose unfollow.
     */
    fun updateFollowState(integer: Int?) {
        text = if (integer == 1) "已关注" else "关注"
        isSelected = (integer == 1)
        typeface = if (integer == 1) Typeface.defaultFromStyle(Typeface.NORMAL) else Typeface.defaultFromStyle(
            Typeface.BOLD
        )
        setCompoundDrawablesWithIntrinsicBounds(
            if (integer != 1) R.drawable.clcom_svg_attention_icon_wrapper else 0,
            0,
            0,
            0
        )
    }

    private fun observeFollowChanges() {
        LiveDataHub.getUidCounts().observe(this, Observer {
            // Pairs are (uid, state). A match also writes the state back into the bound TopicUser,
            // which is the same object the caller passed in.
            if (it != null && user != null && it.first == user?.uid) {
                user?.is_following = it.second
                updateFollowState(it.second)
            }
        })
    }

    private fun observeLoading() {
        // Clears every observer this activity holds on followResult before adding one, so repeated
        // clicks do not stack dialog updates.
        viewModel.followResult().removeObservers(context as FragmentActivity)
        viewModel.followResult().observe(context as FragmentActivity, Observer {
            when (it?.status) {
                Resource.Status.LOADING -> {
                    tipsView.showLoading("")
                }
                Resource.Status.FAILED -> {
                    tipsView.showError(it.message ?: "")
                }
                Resource.Status.SUCCESS -> {
                    tipsView.dismiss()
                }
                else -> {}
            }
        })
    }

    private inner class FollowClickListener(private val action: String?, private val user: TopicUser) :
        OnClickListener {
        override fun onClick(v: View?) {
            // A true intercept skips only the analytics call, and the follow request below still
            // runs. With no interceptor, the event is tracked whenever action is non-null.
            if (!(attentionListener?.intercept(v!!) ?: false)) {
                action?.let {
                    Analytics.track(context, it, "关注按钮")
                }
            }

            LoginGuard.runIfLoggedIn(context) {
                observeLoading()
                // A null uid stops here after the loading observer is attached, so no request is
                // sent.
                if (user.uid == null) {
                    return@runIfLoggedIn
                }
                if (isSelected) {
                    viewModel.unfollowUser(user.uid)
                } else {
                    viewModel.followUser(user.uid)
                }
            }
        }
    }

    /**
     * intercept returns true to suppress the follow-button analytics event for that click.
     */
    abstract class ClickInterceptor {
        abstract fun intercept(view: View): Boolean
    }
}
