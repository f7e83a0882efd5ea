/*
 * Shows one author row in topic lists: avatar, name, identity badge or title, level, and either a
 * follow button or a time line, picked by a five-bit permission mask. bindUser fills every part
 * from a TopicUser and wires the avatar and follow clicks. FollowClickListener asks the
 * activity-scoped UserViewModel to follow or unfollow, and observeUserState turns each result into
 * a tip dialog state. The view is its own LifecycleOwner, started on attach and destroyed on
 * detach, so the LiveDataHub follow updates it observes reach the button only while it is on
 * screen.
 */
package com.dratetia.libraries.clcommunity.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.LiveDataHub
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.launcher.PostLauncher
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2.Status
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.vm.UserViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.IdentityPermissionHelper
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clui.image.user.PersonImageViewV2
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import account.core.data.user.session.UserSession

/**
 * 用户基本信息 View
 */
class TopicListUserView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr), LifecycleOwner {

    private lateinit var avatarView: PersonImageViewV2
    private lateinit var nameView: RichTextView
    private lateinit var identityView: TextView
    private lateinit var levelView: TextView
    private lateinit var personalIdentityView: PersonalIdentityView
    private lateinit var ctimeView: TextView
    private lateinit var attentionView: TextView
    private val ctimeLayout: View
    private lateinit var identityTitleView: TextView
    private lateinit var tipsDialog: TipDialog
    /**
     * Obtained from the hosting activity, so every row in the same activity shares one instance
     * and one followResult stream.
     */
    lateinit var userViewModel: UserViewModel

    private var topicUser: TopicUser? = null
    private var normalColor = Color.parseColor("#2e2e2e")
    private var highlightColor = Color.parseColor("#ff6666")
    /**
     * 31 sets all five low bits; bit 8 enables the follow button and 0x10 the time line, while the
     * whole mask is also passed to IdentityPermissionHelper for identity and level.
     */
    private var permissionFlags = 31 // 默认全开

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        -1
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.clcom_topic_list_user_layout, this)
        avatarView = findViewById(R.id.uimg)
        nameView = findViewById(R.id.tvUserName)
        identityView = findViewById(R.id.user_identity)
        levelView = findViewById(R.id.user_level)
        personalIdentityView = findViewById(R.id.personalIdentity)
        ctimeView = findViewById(R.id.ctime)
        attentionView = findViewById(R.id.attention)
        ctimeLayout = findViewById(R.id.ctime_layout)
        identityTitleView = findViewById(R.id.identity)
        // Replaces the parsed fallback colors above with the resource colors before any bind.
        normalColor = resources.getColor(R.color.cl_333_color)
        highlightColor = resources.getColor(R.color.cl_red)
        tipsDialog = TipDialog(context)

        // The cast throws ClassCastException unless the view is inflated with a FragmentActivity
        // context.
        val activity = context as FragmentActivity
        if (!this::userViewModel.isInitialized) {
            userViewModel = ViewModelProviders.of(activity).get(UserViewModel::class.java)
        }
    }

    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Moving to STARTED makes observers registered with this view active.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)

        // 关注状态变化时刷新关注按钮
        observeFollowChanges()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // DESTROYED makes LiveData drop every observer registered with this view as owner.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    /**
     * 权限设置
     */
    fun setPermissionFlags(flags: Int) {
        // Bits above the fifth are dropped, for example 0x38 becomes 0x18.
        permissionFlags = flags and 0x1f
    }

    /**
     * 设置昵称
     */
    fun setNickname(nickname: String?) {
        nameView.text = nickname
    }

    /**
     * 监听关注者
     */
    private fun observeUserState() {
        // Clears every followResult observer owned by the activity before adding one, so repeated
        // follow clicks do not stack dialog handlers.
        userViewModel.followResult.removeObservers(context as FragmentActivity)
        //关注或取消关注 会有 (uid,是否关注) 的结果回传
        userViewModel.followResult.observe(context as FragmentActivity, Observer { c1 ->
            c1?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        tipsDialog.dismiss()
                    }
                    Status.FAILED -> {
                        tipsDialog.show(it.message ?: "")
                    }
                    Status.LOADING -> {
                        tipsDialog.showLoading("")
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * 绑定数据
     */
    @SuppressLint("SetTextI18n")
    fun bindUser(user: TopicUser?, source: String?) {
        // Kept so observeFollowChanges can match incoming uids and write is_following back into
        // this object.
        topicUser = user
        //头像
        avatarView.setAvatar(user?.avatar, false)

        //加V标示,0-否,1-是
        avatarView.setVipImgVisible(TextUtils.equals(user?.vip, "1"))

        //昵称名称
        nameView.setTextColor(
            if (TextUtils.equals(user?.vip, "1"))
                highlightColor else normalColor
        )
        nameView.setText(user?.nick)
        avatarView.setOnClickListener {
            if (user != null) {
                // A null or empty source skips tracking.
                source?.ifEmpty { null }?.let {
                    CommunityUtils.trackEvent(context, it, "点击用户头像")
                }
                val headUrl = user.headUrl
                // A non-blank headUrl opens the image; otherwise the user's profile opens.
                if (!headUrl.isNullOrBlank()) {
                    CommunityUtils.openImage(it.context, headUrl)
                } else {
                    PostLauncher.openUserProfile(context, user.uid)
                }
            }
        }
        // Reset on every bind because a reused row may still show the previous user's title.
        identityTitleView.visibility = View.GONE
        if (user != null) {
            if (IdentityPermissionHelper.canShowIdentity(context, permissionFlags)) {
                val userIdentity = user.userIdentity
                val identityPic = userIdentity?.pic
                // A badge picture wins over the plain title; the title view is shown only when
                // there is no picture.
                if (!identityPic.isNullOrBlank()) {
                    personalIdentityView.visibility = View.VISIBLE
                    personalIdentityView.setIdentity(userIdentity)
                } else {
                    personalIdentityView.visibility = View.GONE
                    // 个人身份
                    val title = userIdentity?.title
                    if (!title.isNullOrBlank()) {
                        identityTitleView.visibility = View.VISIBLE
                        identityTitleView.text = title
                    }
                }
            } else {
                personalIdentityView.visibility = View.GONE
            }

            if (IdentityPermissionHelper.canShowLevel(context, permissionFlags)) {
                levelView.visibility = View.VISIBLE
            } else {
                levelView.visibility = View.GONE
            }
            //用户等级
            levelView.text = "${user.level}级"
        } else {
            personalIdentityView.visibility = View.GONE
            levelView.visibility = View.GONE
        }

        //是否关注状态 1/0
        updateFollowButton(user?.is_following)
        attentionView.setOnClickListener(FollowClickListener(this, user, source))

        // With both bits 8 and 0x10, a followed user shows the time and anyone else the button;
        // for example, with flags 0x18 and is_following 0 the button is visible and the time is
        // hidden.
        if ((permissionFlags and 8) > 0 && (permissionFlags and 0x10) > 0) {
            //最后回帖/关注
            if (user?.is_following == 1) {
                ctimeView.visibility = View.VISIBLE
                attentionView.visibility = View.GONE
            } else {
                ctimeView.visibility = View.GONE
                attentionView.visibility = View.VISIBLE
            }
            // The signed-in user's own row never offers a follow button and shows the time
            // instead.
            if (user?.uid == UserSession.getUid(context)) {
                attentionView.visibility = View.GONE
                ctimeView.visibility = View.VISIBLE
            }
        } else if ((permissionFlags and 8) > 0) {
            //仅关注
            attentionView.visibility = View.VISIBLE
            ctimeView.visibility = View.GONE
            if (user?.uid == UserSession.getUid(context)) {
                //如果是当前用户 隐藏关注按钮
                attentionView.visibility = View.GONE
            }
        } else if ((permissionFlags and 0x10) > 0) {
            //仅时间
            ctimeView.visibility = View.VISIBLE
            attentionView.visibility = View.GONE
        } else {
            attentionView.visibility = View.GONE
            ctimeView.visibility = View.GONE
        }
    }

    /**
     * 设置时间文本
     */
    fun setCtimeText(s: String?) {
        ctimeView.text = s ?: ""
    }

    /** bindUser under the name the question lists' adapters call. */
    fun setUser(user: TopicUser?, source: String?) = bindUser(user, source)

    /** The line under the name (time and place) in the question lists. */
    fun setDescription(s: String?) = setCtimeText(s)

    /** Aligns the name and the line under it. */
    fun setContentGravity(gravity: Int) {
        nameView.gravity = gravity
        ctimeView.gravity = gravity
    }

    /**
     * 更新状态
     */
    fun updateFollowButton(integer: Int?) {
        // 1 gives selected, normal weight, "已关注" and no icon; 0 gives unselected, bold, "关注" with
        // icon; null gives unselected, normal weight, "关注" with icon.
        attentionView.isSelected = integer != null && integer == 1
        attentionView.setTypeface(
            Typeface.defaultFromStyle(
                if (integer == null || integer != 0) Typeface.NORMAL else Typeface.BOLD
            )
        )
        attentionView.text = if (integer == null || integer != 1) "关注" else "已关注"
        attentionView.setCompoundDrawablesWithIntrinsicBounds(
            if (integer == null || integer != 1) R.drawable.clcom_svg_attention_icon_wrapper else 0,
            0,
            0,
            0
        )
        // Only an explicit 0 forces the button visible and the time hidden, regardless of
        // permissionFlags; null leaves visibility as it was.
        if (integer != null && integer == 0) {
            ctimeView.visibility = View.GONE
            attentionView.visibility = View.VISIBLE
        }
    }

    /**
     * 关注状态改变
     */
    private fun observeFollowChanges() {
        LiveDataHub.getUidCounts()
            .observe(this, Observer { n1 ->
                if (n1 != null) {
                    // Updates for other uids are ignored; the new state is written into the bound
                    // object so a later rebind of it keeps the change.
                    if (n1.first == topicUser?.uid) {
                        topicUser?.apply {
                            is_following = n1.second
                        }
                        updateFollowButton(topicUser?.is_following)
                    }
                }
            })
    }

    /**
     * Holds the user and source from the bind that created it, so a rebind installs a new
     * listener.
     */
    internal class FollowClickListener(
        private val topicView: TopicListUserView,
        private val user: TopicUser?,
        private val source: String?,
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            LoginGuard.checkLogin(topicView.context) {
                //监听关注结果
                topicView.observeUserState()
                user?.let {
                    it.uid.let { uid ->
                        if (uid != null) {
                            // The direction comes from isSelected, which updateFollowButton sets
                            // only when is_following is 1.
                            if (topicView.attentionView.isSelected) {
                                //取消关注用户
                                topicView.userViewModel.unfollowUser(uid)
                            } else {
                                //关注用户
                                topicView.userViewModel.followUser(uid)
                            }
                        }
                    }
                }
            }
            // Runs on every click, outside the block handed to LoginGuard.checkLogin.
            source?.ifEmpty { null }?.let {
                CommunityUtils.trackEvent(topicView.context, it, "关注-3")
            }
        }
    }

}
