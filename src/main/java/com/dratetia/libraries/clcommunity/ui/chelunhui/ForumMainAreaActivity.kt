/*
 * Builds a forum's main screen: a header with the forum's picture, name, intro, top links, up to
 * four big-player avatars and a join button, over a four-tab ViewPager of forum fragments, plus a
 * full-screen publish overlay. initData runs the steps in a fixed order: register on EventBus,
 * read the intent, wire the views, fill the tabs, then fire the big-player, top-link and
 * forum-info requests. Each request fills its part of the header from its Retrofit callback. The
 * loaded forumModel is shared state that the send button, the big-player link and the join button
 * logic read. Join, quit, answer events and send-end broadcasts feed back in by reloading the
 * forum info or jumping to the first tab.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.api.ForumApi
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.launcher.PostLauncher
import com.dratetia.libraries.clcommunity.event.JoinStateEvent
import com.dratetia.libraries.clcommunity.extra.ActionState
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.libraries.clcommunity.model.CategoryModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumInfoResponse
import com.dratetia.libraries.clcommunity.model.chelunhui.OperateForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.SendEndEvent
import com.dratetia.libraries.clcommunity.model.forum.BigPlayer
import com.dratetia.libraries.clcommunity.model.forum.TopLink
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.TitleBarHelper
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.IssuedView
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.OperateDialogFragment
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.prefs.BarInfoPrefs
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs
import com.dratetia.libraries.clcommunity.widget.NewSendTipsView
import com.dratetia.libraries.clui.dialog.AlertDialogs
import com.dratetia.libraries.clui.tab.CLTabLayout
import cn.branonex.dratetia.widget.CenterDrawableText
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cltrack.TrackAPI
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.image.ImageConfig
import com.branonex.libries.topic.event.AnswerSuccessEvent
import com.google.android.material.appbar.AppBarLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class ForumMainAreaActivity : BaseActivity(), BackHandler {

    /**
     * Taken from the "tag_forum_model_main" extra. While it is null, the big-player and top-link
     * requests are skipped and createFragment builds no pages, so parseIntent must run before any
     * of them.
     */
    private var forumId: String? = null
    private var topicTitle: String? = null
    /**
     * Sent to getForumInfo, with an empty string when the extra is absent.
     */
    private var pushFrom: String? = null

    private lateinit var tabLayout: CLTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var forumBgView: ImageView
    private lateinit var forumImageView: ImageView
    private lateinit var forumNameView: TextView
    private lateinit var forumTopicView: TextView
    private lateinit var focusView: CenterDrawableText
    private lateinit var pagerAdapter: ContentAdapter
    private lateinit var toolbarTitleView: TextView
    private lateinit var sendTipsView: NewSendTipsView

    private lateinit var sendView: ImageView

    private lateinit var playerLayout: LinearLayout
    private lateinit var topLinkLayout: LinearLayout
    private lateinit var topLinkSpace: Space

    private lateinit var topLinkGroup: Group
    private lateinit var topLinkBigPlayerGroup: Group
    private lateinit var applyBigPlayerView: TextView

    // AppBar 是否处于完全展开状态
    private var joined = false
    /**
     * Tab to open first, from the "page_index" extra, 0 when missing. It indexes the list built in
     * loadCategories.
     */
    private var initialPageIndex = 0
    /**
     * Stays null until loadForumInfo succeeds with data. Until then the send button and the
     * big-player button do nothing on click, and joinForum/quitForum treat the join limit as not
     * "4".
     */
    private var forumModel: ForumModel? = null
    /**
     * Publish overlay created in initViews and attached to the window's decor view. onBackPressed
     * checks isInitialized because a back press can come before initViews has run.
     */
    private lateinit var maskView: IssuedView

    /**
     * Avatar edge in pixels, computed once when the activity is constructed and used for both
     * width and height in showBigPlayers.
     */
    private val avatarSize = DensityUtils.dip2px(24f)

    /**
     * 给出分类
     */
    private fun loadCategories() {
        // The order here fixes the tab positions that onPageSelected switches on: 0 is id 1003, 1
        // is 1002, 2 is 1004 and 3 is 1001. Reordering this list means updating that switch and
        // createFragment together.
        val list = ArrayList<CategoryModel>()
        list.add(CategoryModel(1003, "最新"))
        list.add(CategoryModel(1002, "推荐"))
        list.add(CategoryModel(1004, "活动"))
        list.add(CategoryModel(1001, "问答"))
        pagerAdapter.setCategories(list)
        // Expanding after setting the page matters. For example, with page_index 3, moving from
        // page 0 to 3 fires onPageSelected, which collapses the app bar and sets the QUIZ overlay
        // type. The following setExpanded(true) then opens the header again.
        viewPager.currentItem = initialPageIndex
        appBarLayout.setExpanded(true)
    }

    /**
     * Fills the big-player row. Without a forum id, the avatar group and the apply button are
     * hidden at once and no request is made.
     */
    private fun loadBigPlayers() {
        if (forumId == null) {
            topLinkBigPlayerGroup.visibility = View.GONE
            applyBigPlayerView.visibility = View.GONE
            return
        }
        // Only a body with code 1 changes the views. An empty or null list hides the avatars and
        // the apply button, and the early return leaves onResponse. The ActionState values built
        // for the other cases, and in onFailure, are not passed on, so those cases leave the
        // header as laid out.
        CommunityUtils.forumApi().getBigPlayers(forumId!!).enqueue(object : Callback<ApiResponse2<List<BigPlayer>>> {
            override fun onResponse(call: Call<ApiResponse2<List<BigPlayer>>>?, response: Response<ApiResponse2<List<BigPlayer>>>?) {
                val actionState = when {
                    response?.body() != null -> {
                        val responseBody = response.body()!!
                        when {
                            responseBody.code == 1 -> {
                                val list = responseBody.data
                                if (list.isNullOrEmpty()) {
                                    topLinkBigPlayerGroup.visibility = View.GONE
                                    applyBigPlayerView.visibility = View.GONE
                                } else {
                                    // Shows at most four avatars. For example, 6 players gives
                                    // subList(0, 4), and 3 players gives subList(0, 3).
                                    showBigPlayers(list.subList(0, if (list.size > 4) 4 else list.size))
                                }
                                return
                            }
                            else ->
                                ActionState.ServerError(responseBody.msg)
                        }
                    }
                    else -> ActionState.EmptyResponse
                }
            }

            override fun onFailure(call: Call<ApiResponse2<List<BigPlayer>>>?, t: Throwable?) {
                ActionState.NetworkError
            }
        })

        // This runs straight after enqueue, before any response arrives, so the stored big-player
        // flag hides the apply button whatever the request later returns. A later empty list also
        // hides it.
        if (UserInfoPrefs.isBigPlayer(this)) {
            applyBigPlayerView.visibility = View.GONE
        }
    }

    /**
     * Builds the top-link rows from the server list. It is only called from initData, and each row
     * is appended to topLinkLayout.
     */
    private fun loadTopLinks() {
        if (forumId == null) {
            return
        }
        CommunityUtils.forumApi().getTopLinks(forumId!!).enqueue(object : Callback<ApiResponse2<List<TopLink>>> {
            override fun onResponse(call: Call<ApiResponse2<List<TopLink>>>?, response: Response<ApiResponse2<List<TopLink>>>?) {
                val actionState = when {
                    response?.body() != null -> {
                        val responseBody = response.body()!!
                        when {
                            responseBody.code == 1 -> {
                                val list = responseBody.data
                                if (list.isNullOrEmpty()) {
                                    // With no links, the spacer's top margin is set to 10dp and
                                    // the link group is hidden, but the forEach below still runs
                                    // on a null or empty list without adding rows.
                                    topLinkSpace.layoutParams = (topLinkSpace.layoutParams as ConstraintLayout.LayoutParams).also { it.topMargin = DensityUtils.dip2px(10f) }
                                    topLinkGroup.visibility = View.GONE
                                } else {
                                    topLinkGroup.visibility = View.VISIBLE
                                }

                                list?.forEachIndexed { index, topLink ->
                                    val row = LayoutInflater.from(this@ForumMainAreaActivity).inflate(R.layout.clcom_row_chelunhui_top_link, topLinkLayout, false)
                                    // The divider is hidden only on the last row. For example,
                                    // with 3 links, rows 0 and 1 show it and row 2 does not.
                                    row.findViewById<View>(R.id.clcom_top_link_divider).visibility = if (index == list.size - 1) View.GONE else View.VISIBLE
                                    row.findViewById<TextView>(R.id.clcom_top_link_title).text = topLink.title
                                    val endFlag = row.findViewById<TextView>(R.id.clcom_top_link_end_flag)
                                    endFlag.visibility = if (topLink.flag?.text.isNullOrBlank()) View.GONE else View.VISIBLE
                                    if (!topLink.flag?.text.isNullOrBlank()) {
                                        endFlag.setText(topLink.flag?.text ?: "")
                                        // A missing color falls back to the literal default, and a
                                        // string Color.parseColor rejects is caught and replaced
                                        // by the same default. This happens for both the text
                                        // color and the 2dp-rounded background.
                                        endFlag.setTextColor(try {
                                            Color.parseColor(topLink.flag?.textColor ?: "#FFFFFF")
                                        } catch (t: Throwable) {
                                            Color.parseColor("#FFFFFF")
                                        })
                                        val background = PaintDrawable(try {
                                            Color.parseColor(topLink.flag?.backgroundColor ?: "#F27130")
                                        } catch (t: Throwable) {
                                            Color.parseColor("#F27130")
                                        })
                                        background.setCornerRadius(DensityUtils.dip2pxFloat(2f))
                                        endFlag.text = topLink.flag?.text
                                        endFlag.background = background
                                    }
                                    // Each row captures its own topLink, so a tap opens that row's
                                    // link through CommunityUtils.openUrl.
                                    row.setOnClickListener { CommunityUtils.openUrl(it.context, topLink.link) }
                                    topLinkLayout.addView(row)
                                }
                                return
                            }
                            else ->
                                ActionState.ServerError(responseBody.msg)
                        }
                    }
                    else -> ActionState.EmptyResponse
                }
            }

            override fun onFailure(call: Call<ApiResponse2<List<TopLink>>>?, t: Throwable?) {
                ActionState.NetworkError
            }
        })
    }

    /**
     * Must run after parseIntent and before loadCategories and loadForumInfo, since those use
     * pagerAdapter, viewPager and maskView, which are set here.
     */
    private fun initViews() {

        forumTopicView = findViewById(R.id.forum_topics)
        forumNameView = findViewById(R.id.forum_name)
        forumImageView = findViewById(R.id.forum_img)
        forumBgView = findViewById(R.id.forum_bg)
        sendTipsView = findViewById(R.id.sendTips)
        focusView = findViewById(R.id.forum_attention)
        sendView = findViewById(R.id.forum_send_action)
        playerLayout = findViewById(R.id.forum_big_player)
        topLinkLayout = findViewById(R.id.forum_head_top_link_container)
        topLinkSpace = findViewById(R.id.forum_head_space)
        topLinkGroup = findViewById(R.id.forum_head_top_link_group)
        topLinkBigPlayerGroup = findViewById(R.id.forum_head_big_player_group)
        appBarLayout = findViewById(R.id.app_bar_layout)
        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabs)
        applyBigPlayerView = findViewById(R.id.forum_be_big)

        // Logs the tap, then opens big_player_url from the loaded forum. Before forumModel
        // arrives, the tap only logs.
        applyBigPlayerView.setOnClickListener {
            Analytics.onEvent(this, "340_chelunhui_detail", "成为大玩家的按钮")
            forumModel?.let { data -> CommunityUtils.openUrl(this, data.big_player_url) }
        }

        val fragmentAdapter = ContentAdapter(supportFragmentManager)
        pagerAdapter = fragmentAdapter
        viewPager.adapter = fragmentAdapter

        // Every page change collapses the app bar with animation, logs the chosen tab and picks
        // the overlay's small view type.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                appBarLayout.setExpanded(false, true)

                when (position) {
                    // Position 3, the tab with id 1001, is the only one that switches the overlay
                    // to QUIZ. Positions 0 to 2 all use ISSUE.
                    3 -> {
                        CommunityUtils.trackEvent(this@ForumMainAreaActivity, "340_chelunhui_detail", "问答")
                        maskView.smallViewType = IssuedView.ViewType.QUIZ
                    }
                    2 -> {
                        CommunityUtils.trackEvent(this@ForumMainAreaActivity, "340_chelunhui_detail", "活动")
                        maskView.smallViewType = IssuedView.ViewType.ISSUE
                    }
                    1 -> {
                        CommunityUtils.trackEvent(this@ForumMainAreaActivity, "340_chelunhui_detail", "推荐")
                        maskView.smallViewType = IssuedView.ViewType.ISSUE
                    }
                    0 -> {
                        CommunityUtils.trackEvent(this@ForumMainAreaActivity, "340_chelunhui_detail", "最新")
                        maskView.smallViewType = IssuedView.ViewType.ISSUE
                    }
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
        tabLayout.setupWithViewPager(viewPager)


        // joined becomes true only when the vertical offset is exactly 0 and false on any other
        // offset. isJoined reports this value through BackHandler.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
            override fun onOffsetChanged(p0: AppBarLayout, p1: Int) {
                joined = p1 == 0
            }
        })
        // Starts collapsed without animation. loadCategories, called next in initData, then
        // expands it.
        appBarLayout.setExpanded(false, false)

        // When the send tips view is showing, the tap is forwarded to it. Otherwise, once
        // forumModel is loaded, the overlay gets the forum id and name.
        sendView.setOnClickListener {
            Analytics.onEvent(it.context, "340_chelunhui_detail", "发帖")
            if (sendTipsView.isShown) {
                sendTipsView.performClick()
            } else {
                forumModel?.let {
                    maskView.setPlateInfo(forumId, it.name)
                }
            }
        }
        // Adds the overlay as a MATCH_PARENT child of the window's decor view so it spans the
        // whole window. It is placed relative to the send button and opens the question home after
        // a question is sent.
        val actionBarView = window.decorView
        val root = actionBarView as ViewGroup
        val maskView = IssuedView(this).also { this.maskView = it }
        maskView.alignContainerAbove(findViewById(R.id.forum_send_action))
        maskView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        maskView.shouldOpenQuestionHomeAfterSendQuestion = true
        root.addView(maskView)

        // Reads "activityId" and "activityType" from the intent. The dialog is shown only when the
        // HTTP call succeeds, the body has code 1 with non-null data, and the activity is not
        // finishing or destroyed by then. Failures are ignored.
        DataFactory.create(ForumApi::class.java).getOperateInfo(intent.getStringExtra("activityId"),
                intent.getStringExtra("activityType"))
            .enqueue(object : Callback<ApiResponse2<OperateForumModel?>> {
                override fun onResponse(call: Call<ApiResponse2<OperateForumModel?>>, response: Response<ApiResponse2<OperateForumModel?>>) {
                    if (response.isSuccessful()) {
                        val data = response.body()
                        if (data != null && data.code == 1) {
                            val model = data.data
                            val result = model?.takeIf { !isFinishingOrDestroyed }

                            result?.let {
                                val dialogFragment = OperateDialogFragment()
                                dialogFragment.show(it, supportFragmentManager)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResponse2<OperateForumModel?>>, t: Throwable) {
                }
            })
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbarTitleView = findViewById(R.id.toolbar_title)
        toolbar.inflateMenu(R.menu.clcom_chelunhui_menu)
        // The menu item shows a two-choice dialog: index 0 joins and index 1 quits, each with an
        // empty id when forumId is null. The listener returns true for every item.
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.menu_more) {
                    AlertDialogs.create(this@ForumMainAreaActivity).setItems(arrayOf("加入论坛", "退出论坛")) { dialog, witch ->
                        when (witch) {
                            0 -> joinForum(forumId ?: "")
                            1 -> quitForum(forumId ?: "")
                        }
                        dialog.dismiss()
                    }.show()
                }
                return true
            }
        })

        TitleBarHelper.setup(toolbar, appBarLayout, toolbarTitleView,
                findViewById(R.id.forum_title_holder), toolbar.menu.getItem(0), this)

        // Tags the decor view for view tracking under the forum id, or an empty string when it is
        // absent.
        TrackAPI.getInstance().trackView(this, window.decorView, "810_content_page_plate", forumId
                ?: "")
    }

    /**
     * Reads the four extras used by this screen. Missing string extras stay null and a missing
     * page index gives 0.
     */
    private fun parseIntent() {
        intent?.let {
            topicTitle = it.getStringExtra("topic_title")
            forumId = it.getStringExtra("tag_forum_model_main")
            pushFrom = it.getStringExtra("push_from")
            initialPageIndex = it.getIntExtra("page_index", 0)
        }
    }

    /**
     * A back press first goes to the overlay. Only when closeIfExpanded returns false, or the
     * overlay does not exist yet, does the activity handle it normally.
     */
    override fun onBackPressed() {
        if (this::maskView.isInitialized) {
            if (!maskView.closeIfExpanded()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_forum_main_area
    }

    /**
     * Pairs with the register call at the start of initData.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * After an answer succeeds, the pager returns to the first tab. No thread mode is given, so
     * EventBus delivers this on the posting thread.
     */
    @Subscribe
    fun onEvent(event: AnswerSuccessEvent) {
        Log.d("回答成功了", "结束")
        viewPager.currentItem = 0
    }

    /**
     * The order is required: parseIntent sets forumId and the page index, initViews creates the
     * adapter and overlay, loadCategories needs both, and the three requests update views made by
     * initViews.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        parseIntent()
        initViews()
        loadCategories()
        loadBigPlayers()
        loadTopLinks()
        loadForumInfo()
        Analytics.onEvent(this, "cl_plate_enter", forumId)
    }

    /**
     * The request runs inside the block given to LoginGuard.doWithLogin. On code 1, it marks the
     * button joined, reloads the forum info and posts JoinStateEvent(true). Any other outcome
     * hands an ActionState and the "加入失败" fallback to resetTipDialog.
     */
    private fun joinForum(fid: String) {
        CommunityUtils.trackEvent(this, "340_chelunhui_detail", "加入按钮")
        LoginGuard.doWithLogin(this) {
            tipDialog.showLoading("正在加载...")
            CommunityUtils.forumApi().joinForum(fid).enqueue(object : Callback<ApiResponse> {
                override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                    val actionState = when {
                        response?.body() != null -> {
                            val responseBody = response.body()!!
                            when {
                                responseBody.code == 1 -> {
                                    tipDialog.showSuccess("加入成功")
                                    // The joining time is empty here, so the label lacks it until
                                    // loadForumInfo returns and calls updateFocusButton again with
                                    // joining_time.
                                    updateFocusButton(true, "4" == forumModel?.join_limit, fid, "")
                                    loadForumInfo()
                                    EventBus.getDefault().post(JoinStateEvent(true))
                                    return
                                }
                                else ->
                                    ActionState.ServerError(responseBody.msg)
                            }
                        }
                        else -> ActionState.EmptyResponse
                    }
                    CommunityUtils.resetTipDialog(tipDialog, actionState, "加入失败")
                }

                override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                    CommunityUtils.resetTipDialog(tipDialog, ActionState.NetworkError, "加入失败")
                }
            })
        }
    }

    /**
     * Mirrors joinForum: on code 1 it resets the button to the join state (unless join_limit is
     * "4"), reloads the forum info and posts JoinStateEvent(false).
     */
    private fun quitForum(fid: String) {
        LoginGuard.doWithLogin(this) {
            tipDialog.showLoading("正在加载...")
            CommunityUtils.forumApi().quitForum(fid).enqueue(object : Callback<ApiResponse> {
                override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                    val actionState = when {
                        response?.body() != null -> {
                            val responseBody = response.body()!!
                            when {
                                responseBody.code == 1 -> {
                                    tipDialog.showSuccess("退出成功")
                                    updateFocusButton(false, "4" == forumModel?.join_limit, fid, "")
                                    loadForumInfo()
                                    EventBus.getDefault().post(JoinStateEvent(false))
                                    return
                                }
                                else ->
                                    ActionState.ServerError(responseBody.msg)
                            }
                        }
                        else -> ActionState.EmptyResponse
                    }
                    CommunityUtils.resetTipDialog(tipDialog, actionState, "退出失败")
                }

                override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                    CommunityUtils.resetTipDialog(tipDialog, ActionState.NetworkError, "退出失败")
                }
            })
        }
    }

    /**
     * Returns the app-bar flag maintained by the offset listener in initViews.
     */
    override fun isJoined(): Boolean {
        return joined
    }

    /**
     * Adds one circular 24dp ImageView per player, each with a 4dp start margin, to playerLayout.
     * A tap logs and opens that player's user center by uid.
     */
    private fun showBigPlayers(itemData: List<BigPlayer>) {
        for (item in itemData) {
            val playerView = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(0, 0).apply {
                    height = avatarSize
                    width = avatarSize
                    marginStart = DensityUtils.dip2px(4f)
                }
            }
            val url = item.avatar
            CommunityUtils.loadImage(playerView, url, ImageConfig.Builder().isCircle)
            playerView.setOnClickListener {
                Analytics.onEvent(this, "340_chelunhui_detail", "点击大玩家头像")
                PostLauncher.openUserCenter(this, item.uid)
            }
            playerLayout.addView(playerView)
        }
    }

    /**
     * Holds one fragment per category id in fragmentCache, so the same page object is returned
     * each time the pager asks for a position.
     */
    inner class ContentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val fragmentCache = SparseArray<Fragment>()
        private var categories: List<CategoryModel> = ArrayList()

        /**
         * Creates fragments only for ids not already cached, so calling it again with the same ids
         * reuses the existing pages, then swaps the list and notifies the pager.
         */
        fun setCategories(categoryModels: List<CategoryModel>) {
            for (categoryModel in categoryModels) {
                if (fragmentCache.indexOfKey(categoryModel.id) < 0) {
                    fragmentCache.put(categoryModel.id, createFragment(categoryModel))
                }
            }
            this.categories = categoryModels
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return categories.size
        }

        /**
         * A cached fragment that also implements OnPageChangeListener is added to the pager's
         * listeners each time the pager requests it here.
         */
        override fun getItem(position: Int): Fragment {
            val item = fragmentCache[categories[position].id]
            if (item is ViewPager.OnPageChangeListener) {
                viewPager.addOnPageChangeListener(item)
            }
            return item
        }

        /**
         * Using the category id rather than the position lets FragmentPagerAdapter tie each
         * fragment to its category even if the list order changes.
         */
        override fun getItemId(position: Int): Long {
            return categories[position].id.toLong()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categories[position].name
        }

        /**
         * Maps 1004, 1001 and 1002 to their fragments and any other id to FragmentNewTopic. It
         * returns null when forumId is null, because each fragment is created with the forum id.
         */
        private fun createFragment(category: CategoryModel): Fragment? {
            forumId?.let {
                val fragment = when {
                    category.id == 1004 -> {
                        FragmentExercise.newInstance(it)
                    }
                    category.id == 1001 -> {
                        FragmentAsk.newInstance(it)
                    }
                    category.id == 1002 -> {
                        FragmentForumRec.newInstance(it)
                    }
                    else -> {
                        FragmentNewTopic.newInstance(it)
                    }
                }
                fragment?.let {
                    return it
                }
            }
            return null
        }

        /**
         * POSITION_NONE makes the pager treat every current page as changed on each
         * notifyDataSetChanged from setCategories.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

    }

    /**
     * Adds the two send-end actions to the filter passed in, and returns true.
     */
    override fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        filter.addAction("action_send_reply_end")
        filter.addAction("action_send_topic_end")
        return true
    }

    /**
     * Both send-end actions do the same thing: jump to the first tab and post SendEndEvent for
     * listeners on EventBus.
     */
    override fun handleBroadcast(intent: Intent?) {
        if (intent != null) {
            when {
                "action_send_reply_end" == intent.action -> {
                    viewPager.currentItem = 0
                    EventBus.getDefault().post(SendEndEvent())
                }
                "action_send_topic_end" == intent.action -> {
                    viewPager.currentItem = 0
                    EventBus.getDefault().post(SendEndEvent())
                }
            }
        }
    }

    /**
     * Fills the header from one model. The same picture is loaded twice: as the 4dp-rounded icon
     * and as the blurred, center-cropped background.
     */
    @SuppressLint("SetTextI18n")
    private fun bindForumInfo(data: ForumModel) {
        forumNameView.text = data.name
        forumTopicView.text = data.detail_intro
        CommunityUtils.loadImage(forumImageView, data.picture, ImageConfig.Builder().roundRadiusDp(4))
        toolbarTitleView.text = data.name
        CommunityUtils.loadImage(forumBgView, data.picture, ImageConfig.Builder().roundRadiusDp(4).isBlur.centerCrop())
    }

    /**
     * Either flag gives the joined look with no click handler. For example, is_member 0 with
     * join_limit "4" still shows "已加入" plus the time and cannot be tapped. Otherwise the button is
     * bold with an icon and a tap calls joinForum for fid.
     */
    private fun updateFocusButton(isAttention: Boolean, gradeLimit: Boolean, fid: String, joiningTime: String = "") {
        if (isAttention || gradeLimit) {
            focusView.text = "已加入" + joiningTime
            focusView.setDrawable(null)
            focusView.setSelected(true)
            focusView.setOnClickListener(null)
            focusView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else {
            focusView.text = "加入"
            focusView.setDrawable(R.drawable.clcom_svg_forum_focus_wrap)
            focusView.setSelected(false)
            focusView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            focusView.setOnClickListener {
                joinForum(fid)
            }
        }
    }

    /**
     * Runs from initData and again after each successful join or quit. It requests the forum with
     * the stored user id and pushFrom, or an empty string when pushFrom is null.
     */
    private fun loadForumInfo() {
        CommunityUtils.forumApi().getForumInfo(forumId, UserInfoPrefs.getUid(this), pushFrom
            ?: "").enqueue(object : Callback<ForumInfoResponse> {
            override fun onResponse(call: Call<ForumInfoResponse>?, response: Response<ForumInfoResponse>?) {
                val actionState = when {
                    response?.body() != null -> {
                        val responseBody = response.body()!!
                        when {
                            responseBody.code == 1 -> {
                                val data = responseBody.data
                                // On code 1 with data, it stores the model for the click handlers,
                                // then updates the overlay, toolbar, send tips, join button, saved
                                // bar info and header. Code 1 with null data returns without
                                // changing anything.
                                data?.let {
                                    forumModel = it
                                    val joiningTime = forumModel?.joining_time ?: ""
                                    maskView.setPlateInfo(it.fid, it.name)
                                    toolbar?.title = it.name
                                    toolbar?.setTitleTextColor(Color.WHITE)
                                    sendTipsView.bindForum(it.name, forumId, this@ForumMainAreaActivity)
                                    // The join button is refreshed only when a forum id was given.
                                    // It passes the server's joining_time so the joined label
                                    // includes it.
                                    forumId?.let { fid ->
                                        updateFocusButton(it.is_member == 1, "4" == forumModel?.join_limit, fid, joiningTime)
                                    }
                                    BarInfoPrefs.updateBarInfo(this@ForumMainAreaActivity, it.fid, it.last_topic_id)
                                    bindForumInfo(it)
                                }
                                return
                            }
                            else ->
                                ActionState.ServerError(responseBody.msg)
                        }
                    }
                    else -> ActionState.EmptyResponse
                }
                // Non-1 codes and empty bodies reach resetTipDialog with the "加载失败" fallback, as
                // do network failures below.
                CommunityUtils.resetTipDialog(tipDialog, actionState, "加载失败")
            }

            override fun onFailure(call: Call<ForumInfoResponse>?, t: Throwable?) {
                CommunityUtils.resetTipDialog(tipDialog, ActionState.NetworkError, "加载失败")
            }
        })
    }

    /**
     * Every start variant puts the forum id under "tag_forum_model_main", the key parseIntent
     * reads, and launches from the given context.
     */
    companion object {

        /** The rows open the forum through starter.launch(context, fid, title). */
        val starter get() = this

        /**
         * Same as the three-argument start: the forum id plus "topic_title".
         */
        fun launch(context: Context, fid: String, title: String) = start(context, fid, title)

        @JvmStatic
        fun start(context: Context, tag: String?) {
            val intent = Intent(context, ForumMainAreaActivity::class.java)
            intent.putExtra("tag_forum_model_main", tag)
            context.startActivity(intent)
        }

        /**
         * The bundle's extras are added after the id, so a "tag_forum_model_main" key inside the
         * bundle replaces fid.
         */
        @JvmStatic
        fun start(context: Context, fid: String, bundle: Bundle?) {
            val intent = Intent(context, ForumMainAreaActivity::class.java)
            intent.putExtra("tag_forum_model_main", fid)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, fid: String, title: String) {
            val intent = Intent(context, ForumMainAreaActivity::class.java)
            intent.putExtra("tag_forum_model_main", fid)
            intent.putExtra("topic_title", title)
            context.startActivity(intent)
        }

        /**
         * pageIndex becomes initialPageIndex and, through loadCategories, the first tab shown. It
         * should be between 0 and 3 to match the four categories.
         */
        @JvmStatic
        fun start(context: Context, fid: String, title: String, pageIndex: Int) {
            val intent = Intent(context, ForumMainAreaActivity::class.java)
            intent.putExtra("tag_forum_model_main", fid)
            intent.putExtra("topic_title", title)
            intent.putExtra("page_index", pageIndex)
            context.startActivity(intent)
        }
    }

}
