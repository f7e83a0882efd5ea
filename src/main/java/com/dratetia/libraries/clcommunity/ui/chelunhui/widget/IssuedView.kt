/*
 * A floating publish button: the small icon either opens a posting page directly or grows an
 * expanded menu out of itself, with a dimming mask behind it. onLayout stores the measured sizes
 * of the expanded panel and the icon, and those sizes set the pivot and the collapsed scale for
 * every animation. Whether the menu counts as open is read from the mask's visibility: expanding
 * shows the mask, and collapsing or resetting hides it. Each posting entry first goes through
 * LoginGuard, then the CommunityBlockedDialog check, and only then opens its page with forum
 * defaults taken from config, or else from fid and fName.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity

import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.launcher.PostLauncher
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.support.clutils.utils.ScreenUtils
import com.branonex.libries.topic.RecordActivity
import cn.branonex.dratetia.model.forum.Pubish
import com.google.gson.Gson

/**
 * All three constructors inflate the same layout and wire identical listeners, so any change to
 * that setup has to be made in each of them.
 */
class IssuedView : FrameLayout {

    /**
     * Pixel sizes are filled by onLayout and stay 0 until the first layout. The collapsed scale is
     * reduced size divided by expanded size: a 150 px icon and a 600 px panel give a scale of
     * 0.25.
     */
    var expandedWidth: Int = 0
    var expandHeight: Int = 0
    var reduceTheWidth: Int = 0
    var reduceTheHeight: Int = 0

    /**
     * The panel that scales and fades between the icon's size and its full size.
     */
    var mExpandView: View
    /**
     * The small icon, whose image and tap behaviour follow smallViewType.
     */
    var mReduceView: ImageView
    var mClose: View
    /**
     * The mask is visible only while the menu is open, so its visibility serves as the expanded
     * flag for closeIfExpanded and dismissIfExpanded.
     */
    var mMaskView: RelativeLayout
    /**
     * alignContainerAbove moves this container by setting its bottom margin.
     */
    var mContainer: RelativeLayout

    /**
     * fid 和 fName 方便拿到默认数据
     */
    var fid: String? = null
    /**
     * fid and fName are used only when config is null or lacks the matching field.
     */
    var fName: String? = null

    /**
     * When set, config's fid, plate_name, feature_id and tag take precedence. For the record page,
     * the whole object is serialized as it is.
     */
    private var config: Pubish? = null

    /**
     * Passing null drops back to fid and fName, and feature_id and tag become null.
     */
    fun setConfig(publish: Pubish?) {
        config = publish
    }

    /**
     * These are passed as the last argument to PostLauncher.openSendTopic and openSendQuestion.
     */
    var shouldOpenForumAfterSendTopic = false
    var shouldOpenQuestionHomeAfterSendQuestion = false

    /**
     * 刷新ViewType 必须重新赋值
     */
    var smallViewType: ViewType = ViewType.ISSUE
        set(value) {
            // The initial value ISSUE does not run this setter, so the icon keeps the layout's
            // image until the first assignment.
            field = value

            when (value) {
                IssuedView.ViewType.QUIZ -> {
                    mReduceView.setImageResource(R.drawable.ic_quiz)
                    visibility = View.VISIBLE
                }
                IssuedView.ViewType.VOIDE -> {
                    mReduceView.setImageResource(R.drawable.ic_small_video)
                    visibility = View.VISIBLE
                }
                IssuedView.ViewType.ISSUE -> {
                    mReduceView.setImageResource(R.drawable.ic_main_issue)
                    visibility = View.VISIBLE
                }
                IssuedView.ViewType.TOPIC -> {
                    mReduceView.setImageResource(R.drawable.ic_post_topic)
                    visibility = View.VISIBLE
                }
                IssuedView.ViewType.NO -> {
                    // NO hides the whole IssuedView, not only the icon.
                    visibility = View.GONE
                }
            }
        }

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_issued, this)
        mExpandView = findViewById(R.id.cn_issue_big_)
        mReduceView = findViewById(R.id.iv_main_post)
        mClose = findViewById(R.id.iv_close)
        mMaskView = findViewById(R.id.rl_mask)
        mContainer = findViewById(R.id.rl_content)
        // This is deferred with post so it runs after the first layout, once onLayout has filled
        // the sizes. With the pivot at the panel's bottom-right corner, the panel grows from and
        // shrinks toward that corner. It starts at the collapsed scale, fully transparent and
        // GONE.
        post(Runnable {
            mExpandView.pivotX = expandedWidth.toFloat()
            mExpandView.pivotY = expandHeight.toFloat()
            mExpandView.scaleX = reduceTheWidth.toFloat() / expandedWidth.toFloat()
            mExpandView.scaleY = reduceTheHeight.toFloat() / expandHeight.toFloat()
            mExpandView.alpha = 0f
            mExpandView.visibility = View.GONE
        })

        //防止点击透视
        mContainer.setOnClickListener { }

        // Menu entries first snap the view back to the reduced state without animation, then open
        // their page.
        findViewById<View>(R.id.tv_pose).setOnClickListener { v -> resetView(this@IssuedView); onPoseClick(this@IssuedView, v) }
        findViewById<View>(R.id.tv_video).setOnClickListener { v -> resetView(this@IssuedView); onVideoClick(this@IssuedView, v) }
        findViewById<View>(R.id.tv_topic).setOnClickListener { v -> resetView(this@IssuedView); onTopicClick(this@IssuedView, v) }

        // ISSUE and NO expand the menu, but only when the icon's alpha is exactly 1. This ignores
        // taps while the icon is still fading back in after a collapse. QUIZ, TOPIC and VOIDE open
        // their page directly without expanding.
        mReduceView.setOnClickListener { v ->
            when (smallViewType) {
                ViewType.NO -> if (mReduceView.alpha == 1f) {
                    expandView(this@IssuedView)
                }
                ViewType.QUIZ -> onPoseClick(this@IssuedView, v)
                ViewType.TOPIC -> onTopicClick(this@IssuedView, v)
                ViewType.ISSUE -> if (mReduceView.alpha == 1f) {
                    expandView(this@IssuedView)
                }
                ViewType.VOIDE -> onVideoClick(this@IssuedView, v)
            }
        }

        // Both the close button and the mask start the animated collapse.
        mClose.setOnClickListener { collapseView(this@IssuedView) }
        mMaskView.setOnClickListener { collapseView(this@IssuedView) }
    }

    /**
     * 小窗口发帖的设置
     *
     * @param fid   版块id
     * @param fName 版块名称
     */
    fun setPlateInfo(fid: String?, fName: String?) {
        this.fid = fid
        this.fName = fName
    }

    /**
     * This constructor is the one the layout inflater calls for XML use, and it repeats the first
     * constructor's setup.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_issued, this)
        mExpandView = findViewById(R.id.cn_issue_big_)
        mReduceView = findViewById(R.id.iv_main_post)
        mClose = findViewById(R.id.iv_close)
        mMaskView = findViewById(R.id.rl_mask)
        mContainer = findViewById(R.id.rl_content)
        post(Runnable {
            mExpandView.pivotX = expandedWidth.toFloat()
            mExpandView.pivotY = expandHeight.toFloat()
            mExpandView.scaleX = reduceTheWidth.toFloat() / expandedWidth.toFloat()
            mExpandView.scaleY = reduceTheHeight.toFloat() / expandHeight.toFloat()
            mExpandView.alpha = 0f
            mExpandView.visibility = View.GONE
        })

        //防止点击透视
        mContainer.setOnClickListener { }

        findViewById<View>(R.id.tv_pose).setOnClickListener { v -> resetView(this@IssuedView); onPoseClick(this@IssuedView, v) }
        findViewById<View>(R.id.tv_video).setOnClickListener { v -> resetView(this@IssuedView); onVideoClick(this@IssuedView, v) }
        findViewById<View>(R.id.tv_topic).setOnClickListener { v -> resetView(this@IssuedView); onTopicClick(this@IssuedView, v) }

        mReduceView.setOnClickListener { v ->
            when (smallViewType) {
                ViewType.NO -> if (mReduceView.alpha == 1f) {
                    expandView(this@IssuedView)
                }
                ViewType.QUIZ -> onPoseClick(this@IssuedView, v)
                ViewType.TOPIC -> onTopicClick(this@IssuedView, v)
                ViewType.ISSUE -> if (mReduceView.alpha == 1f) {
                    expandView(this@IssuedView)
                }
                ViewType.VOIDE -> onVideoClick(this@IssuedView, v)
            }
        }

        mClose.setOnClickListener { collapseView(this@IssuedView) }
        mMaskView.setOnClickListener { collapseView(this@IssuedView) }
    }

    /**
     * Same setup as the other constructors, with a default style attribute passed to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_issued, this)
        mExpandView = findViewById(R.id.cn_issue_big_)
        mReduceView = findViewById(R.id.iv_main_post)
        mClose = findViewById(R.id.iv_close)
        mMaskView = findViewById(R.id.rl_mask)
        mContainer = findViewById(R.id.rl_content)
        post(Runnable {
            mExpandView.pivotX = expandedWidth.toFloat()
            mExpandView.pivotY = expandHeight.toFloat()
            mExpandView.scaleX = reduceTheWidth.toFloat() / expandedWidth.toFloat()
            mExpandView.scaleY = reduceTheHeight.toFloat() / expandHeight.toFloat()
            mExpandView.alpha = 0f
            mExpandView.visibility = View.GONE
        })

        //防止点击透视
        mContainer.setOnClickListener { }

        findViewById<View>(R.id.tv_pose).setOnClickListener { v -> resetView(this@IssuedView); onPoseClick(this@IssuedView, v) }
        findViewById<View>(R.id.tv_video).setOnClickListener { v -> resetView(this@IssuedView); onVideoClick(this@IssuedView, v) }
        findViewById<View>(R.id.tv_topic).setOnClickListener { v -> resetView(this@IssuedView); onTopicClick(this@IssuedView, v) }

        mReduceView.setOnClickListener { v ->
            when (smallViewType) {
                ViewType.NO -> if (mReduceView.alpha == 1f) {
                    expandView(this@IssuedView)
                }
                ViewType.QUIZ -> onPoseClick(this@IssuedView, v)
                ViewType.TOPIC -> onTopicClick(this@IssuedView, v)
                ViewType.ISSUE -> if (mReduceView.alpha == 1f) {
                    expandView(this@IssuedView)
                }
                ViewType.VOIDE -> onVideoClick(this@IssuedView, v)
            }
        }

        mClose.setOnClickListener { collapseView(this@IssuedView) }
        mMaskView.setOnClickListener { collapseView(this@IssuedView) }
    }

    /**
     * The sizes are refreshed on every layout pass, so later animations and applyReducedState use
     * the latest measurements.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        expandedWidth = mExpandView.measuredWidth
        expandHeight = mExpandView.measuredHeight
        reduceTheWidth = mReduceView.measuredWidth
        reduceTheHeight = mReduceView.measuredHeight

    }

    /**
     * Returns instantly to the collapsed look with no animation. Because the mask is hidden here,
     * closeIfExpanded returns false afterwards.
     */
    private fun applyReducedState() {
        mExpandView.scaleX = reduceTheWidth.toFloat() / expandedWidth.toFloat()
        mExpandView.scaleY = reduceTheHeight.toFloat() / expandHeight.toFloat()
        mExpandView.alpha = 0f
        mExpandView.visibility = View.GONE
        mReduceView.visibility = View.VISIBLE
        mMaskView.visibility = View.GONE
    }

    /**
     * Scales the panel from the collapsed scale set earlier up to 1 and fades it in over 250 ms.
     * The start action shows the mask and panel before the first frame. It hides the icon with
     * INVISIBLE, which keeps the icon's space in the layout.
     */
    private fun animateExpand() {
        ViewCompat.animate(mExpandView)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(250)
                .withStartAction{
                    mReduceView.visibility = View.INVISIBLE
                    mMaskView.visibility = View.VISIBLE
                    mExpandView.visibility = View.VISIBLE
                }
                .start()
    }

    /**
     * Shrinks and fades the panel back to the icon's size. The start action hides the mask, so the
     * view reads as collapsed, and fades the icon in from alpha 0. The panel is set to GONE only
     * in the end action, after it has become invisible.
     */
    private fun animateCollapse() {
        ViewCompat.animate(mExpandView)
                .scaleX(reduceTheWidth.toFloat() / expandedWidth.toFloat())
                .scaleY(reduceTheHeight.toFloat() / expandHeight.toFloat())
                .alpha(0f)
                .withStartAction{
                    mReduceView.alpha = 0f
                    mReduceView.visibility = View.VISIBLE
                    mMaskView.visibility = View.GONE
                    animateReduceAlpha(1f)
                }
                .withEndAction{
                    mExpandView.visibility = View.GONE
                }
                .start()
    }

    /**
     * 收起悬浮框
     *
     * @return true 进行了收起，false 没有悬浮框
     */
    fun closeIfExpanded(): Boolean {
        // The mask's visibility is the only thing checked, so this works no matter which path
        // opened the menu.
        if (mMaskView.visibility == View.VISIBLE) {
            animateCollapse()
            return true
        }

        return false
    }

    /**
     * 收起悬浮框
     */
    fun dismissIfExpanded(): Boolean {
        // Same check, animation and return value as closeIfExpanded.
        if (mMaskView.visibility == View.VISIBLE) {
            animateCollapse()
            return true
        }

        return false
    }

    /**
     * Waits for the anchor's layout, then sets bottomMargin to screen height minus the anchor's
     * top y minus its height. That is the gap from the anchor's bottom edge to the screen bottom.
     * Example: screen 1920, anchor top 1700, height 120 gives a margin of 100. The container's
     * layout params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    fun alignContainerAbove(view: View) {
        view.post(Runnable {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val layoutParams = mContainer.layoutParams as RelativeLayout.LayoutParams
            val deviceHeight = ScreenUtils.getScreenHeight(getContext())
            layoutParams.bottomMargin = deviceHeight - location[1] - view.measuredHeight
            mContainer.layoutParams = layoutParams
        })
    }

    /**
     * Fades the icon over 500 ms, then sets its visibility from the target: 1 leaves it VISIBLE,
     * and any other value makes it INVISIBLE.
     */
    private fun animateReduceAlpha(alpha: Float) {
        ViewCompat.animate(mReduceView)
                .alpha(alpha)
                .setDuration(500)
                .withEndAction {
                    if (alpha == 1f) {
                        mReduceView.visibility = View.VISIBLE
                    } else {
                        mReduceView.visibility = View.INVISIBLE
                    }
                }
                .start()
    }

    /**
     * The posting work runs in onAction, and LoginGuard decides when that happens. The context
     * must be a FragmentActivity for the dialog check. A true result from showIfAllowed stops the
     * launch. fid and fName fall back to this view's fields one by one. feature_id and tag come
     * only from config.
     */
    private fun openPostPage(view: View) {
        val instance = LoginGuard.gateHandler
        instance.check(getContext(), object : LoginGuard.ActionCallback {
            override fun onAction() {
                val isRestrict = CommunityBlockedDialog.showIfAllowed(view.context,
                        (view.context as FragmentActivity).supportFragmentManager)
                if (!isRestrict) {
                    val getConfig = config
                    val fid = getConfig?.fid ?: this@IssuedView.fid
                    val fName = getConfig?.plate_name ?: this@IssuedView.fName
                    var featureId = getConfig?.feature_id
                    PostLauncher.openSendTopic(this@IssuedView.getContext(),
                            fid,
                            fName,
                            featureId,
                            getConfig?.tag,
                            shouldOpenForumAfterSendTopic)
                }
            }
        })

        // This event is logged right after the check is requested, whether or not onAction runs.
        Analytics.tracker.onEvent(view.context, "340_chelunhui_detail", "发帖-帖子") // 统计
    }

    /**
     * Same gating and field fallback as openPostPage, but it opens the question screen and passes
     * shouldOpenQuestionHomeAfterSendQuestion.
     */
    private fun openQuestionPage(view: View) {
        val instance = LoginGuard.gateHandler
        instance.check(getContext(), object : LoginGuard.ActionCallback {
            override fun onAction() {
                val isRestrict = CommunityBlockedDialog.showIfAllowed(view.context,
                        (view.context as FragmentActivity).supportFragmentManager)
                if (!isRestrict) {
                    val getConfig = config
                    val fid = getConfig?.fid ?: this@IssuedView.fid
                    val fName = getConfig?.plate_name ?: this@IssuedView.fName
                    var featureId = getConfig?.feature_id
                    PostLauncher.openSendQuestion(this@IssuedView.getContext(),
                            fid,
                            fName,
                            featureId,
                            getConfig?.tag,
                            shouldOpenQuestionHomeAfterSendQuestion)
                }
            }
        })

        Analytics.tracker.onEvent(view.context, "340_chelunhui_detail", "发帖-问答") // 统计
    }

    /**
     * Same login and restriction gating as the other entries. The settings, though, travel to
     * RecordActivity as a JSON string.
     */
    private fun openRecordPage(view: View) {
        val instance = LoginGuard.gateHandler
        instance.check(getContext(), object : LoginGuard.ActionCallback {
            override fun onAction() {
                val isRestrict = CommunityBlockedDialog.showIfAllowed(view.context,
                        (view.context as FragmentActivity).supportFragmentManager)

                if (!isRestrict) {

                    val gson = Gson()
                    // Here the fallback covers the whole object, not each field: a set config is
                    // sent unchanged and fid and fName are ignored. Otherwise a new Pubish carries
                    // only fid and plate_name.
                    val cfg: Pubish = config ?: Pubish().also {
                        it.fid = fid;
                        it.plate_name = fName
                    }
                    val strCfg = gson.toJson(cfg)
                    RecordActivity.start(view.context, strCfg)

                }
            }
        })
    }

    /**
     * The value decides both the icon's image and what tapping it does.
     */
    enum class ViewType {
        QUIZ, VOIDE, ISSUE, TOPIC, NO
    }

    /**
     * These static helpers forward to the private instance methods, and the click listeners call
     * them.
     */
    companion object {
        private fun onTopicClick(view: IssuedView, v: View) {
            view.openPostPage(v)
        }

        private fun onVideoClick(view: IssuedView, v: View) {
            view.openRecordPage(v)
        }

        private fun onPoseClick(view: IssuedView, v: View) {
            view.openQuestionPage(v)
        }

        private fun expandView(view: IssuedView) {
            view.animateExpand()
        }

        private fun collapseView(view: IssuedView) {
            view.animateCollapse()
        }

        /**
         * Used by the menu entries before they open a page, so the menu closes without animating.
         */
        private fun resetView(view: IssuedView) {
            view.applyReducedState()
        }
    }
}
