/*
 * Shows one user's profile page for the uid passed in the launching intent, with a header, follow
 * buttons, a share menu and a tabbed pager of that user's content. initData reads the uid, wires
 * the views, attaches observers to EditorViewModel and then asks it for the person info. When the
 * person info arrives, bindPersonInfo fills the header, inflates the share menu and requests the
 * tab columns once; the columns observer then builds the pager adapter. Follow and unfollow
 * results update the buttons and the stored following total, and are posted to LiveDataHub and
 * EventBus. EventBus delivers nickname and login events between onCreate and onDestroy.
 */
package cn.branonex.dratetia.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.CustomApplication
import cn.branonex.dratetia.common.share.ShareContentProvider
import cn.branonex.dratetia.common.share.ShareHelper
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.UserInfo
import cn.branonex.dratetia.model.profile.CenterColumnModel
import cn.branonex.dratetia.model.profile.PersonUserInfo
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity
import cn.branonex.dratetia.ui.login.LoginGuard
import cn.branonex.dratetia.ui.profile.fragment.FragmentEditorList
import cn.branonex.dratetia.ui.profile.toolbar.ToolbarStyler
import cn.branonex.dratetia.ui.profile.vm.EditorViewModel
import cn.branonex.dratetia.utils.ImageUrlUtils
import cn.branonex.dratetia.utils.OffNullObserver
import cn.branonex.dratetia.utils.prefs.UserPrefs
import cn.branonex.dratetia.utils.showToast
import cn.branonex.dratetia.widget.EditorHeadImageView
import cn.branonex.dratetia.widget.PersonalAttainmentView
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareManager
import com.dratetia.libraries.clcommunity.LiveDataHub
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clinfo.base.ClInfoShareActivity
import com.dratetia.libraries.clinfo.event.FollowEvent
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.tab.CLTabLayout
import com.dratetia.libraries.login.event.LoginEvent
import com.dratetia.libries.clvideolist.StaggerVideoListPersonFragment
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class EditorCenterActivity : ClInfoShareActivity() {

    companion object {
        /**
         * Stores the uid under "extra_uid", the same key initData reads; a null or blank uid makes
         * the started activity finish at once.
         */
        @JvmStatic
        fun launch(context: Context, uid: String?) {
            val intent = Intent(context, EditorCenterActivity::class.java)
            intent.putExtra("extra_uid", uid)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initData only after the extra has been checked as non-blank, so later reads
     * always see a real value.
     */
    private lateinit var uid: String
    private lateinit var menuSpace: Space
    /**
     * Stays null until the first bindPersonInfo; until then onClick and toggleFollow return
     * without doing anything.
     */
    private var personInfo: PersonUserInfo? = null
    /**
     * Copied from the person info; while it is null, tapping the share item does nothing.
     */
    private var shareInfo: UserInfo.ShareInfoModel? = null

    /**
     * 主内容
     */
    private lateinit var content: View
    private lateinit var wallpaper: SimpleDraweeView
    private lateinit var personHead: EditorHeadImageView
    private lateinit var nameTv: TextView
    private lateinit var attentionBtnTv: TextView
    private lateinit var nameSign: TextView
    private lateinit var personIdentity: TextView
    private lateinit var personalAttainment: PersonalAttainmentView

    /**
     * 顶部栏
     */
    private lateinit var headTop: EditorHeadImageView
    private lateinit var nameTop: TextView
    private lateinit var attentionTop: TextView

    /**
     * 选项卡
     */
    private lateinit var mTabs: CLTabLayout
    private lateinit var mViewPager: ViewPager

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_center_editor
    }

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var editorToolbar: Toolbar
    private lateinit var shareHelper: ShareHelper
    /**
     * Whether this lateinit has been assigned is checked in bindPersonInfo, so the columns are
     * requested only while no adapter exists yet.
     */
    private lateinit var mPagerAdapter: ContentAdapter
    private lateinit var vm: EditorViewModel

    override fun initData() {
        val uid = intent.getStringExtra("extra_uid")
        // A missing or blank uid closes the screen before any view or view model is touched.
        if (uid.isNullOrBlank()) {
            finish()
            return
        }
        this.uid = uid
        // The order matters: observers in bindViewModel write to views that initViews binds, and
        // loadPersonInfo needs the lateinit vm that bindViewModel sets.
        initViews()
        bindViewModel()
        loadPersonInfo()
    }

    private fun bindViewModel() {
        vm = ViewModelProvider(this)[EditorViewModel::class.java]
        vm.result.observe(this, OffNullObserver {
            // Only failures with a non-blank message show a toast; other failures and every
            // success pass silently.
            if (it.status == LoadState.LoadStatus.FAILED && !it.message.isNullOrBlank()) {
                showToast(this, it.message ?: "")
            }
        })
        vm.personInfo.observe(this, OffNullObserver {
            bindPersonInfo(it)
        })
        vm.followStatus.observe(this) { loadState ->
            when (loadState.status) {
                LoadState.LoadStatus.FAILED -> {
                    loadState.run {
                        // A failure that carries an exception shows the generic error. Otherwise the
                        // server's message is shown.
                        if (error != null) {
                            tipDialog.showError()
                        } else {
                            tipDialog.showFailure(message)
                        }
                    }
                }
                LoadState.LoadStatus.SUCCESS -> {
                    tipDialog.showSuccess("关注成功")
                    // On success the stored following total grows by one, and the count 1 is
                    // posted for this uid.
                    UserPrefs.increaseFollowingTotal(CustomApplication.getAppContext())
                    LiveDataHub.postUidCount(this.uid, 1)
                    // The flag is changed in place on base_info, so the next toggleFollow sees
                    // is_following == 1 and calls unfollow.
                    personInfo?.let { it ->
                        it.base_info?.let { user ->
                            user.is_following = 1
                            updateFollowButtons(user)
                            EventBus.getDefault().post(
                                FollowEvent("", 1, user.uid)
                            )
                        }
                    }
                }
                else -> {
                    // Any status other than FAILED or SUCCESS just dismisses the tip dialog.
                    tipDialog.dismiss()
                }
            }
        }
        // Mirrors the follow observer: on success the following total drops by one, the count 0 is
        // posted, is_following becomes 0, and a FollowEvent with 0 is sent.
        vm.unFollowStatus.observe(this) { loadState ->
            when (loadState.status) {
                LoadState.LoadStatus.FAILED -> {
                    loadState.run {
                        if (error != null) {
                            tipDialog.showError()
                        } else {
                            tipDialog.showFailure(message)
                        }
                    }
                }
                LoadState.LoadStatus.SUCCESS -> {
                    tipDialog.showSuccess("取消成功")
                    UserPrefs.decreaseFollowingTotal(CustomApplication.getAppContext())
                    LiveDataHub.postUidCount(this.uid, 0)
                    personInfo?.let { it ->
                        it.base_info?.let { user ->
                            user.is_following = 0
                            updateFollowButtons(user)
                            EventBus.getDefault().post(
                                FollowEvent("", 0, user.uid)
                            )
                        }
                    }

                }
                else -> {
                    tipDialog.dismiss()
                }
            }
        }
        vm.columns.observe(this) { list ->
            val columns = mutableListOf<CenterColumnModel>()
            // An empty list falls back to three fixed tabs with types 0, 1 and 2; createFragment
            // maps types 0 and 1 to editor lists and type 2 to the video grid.
            if (list.isEmpty()) {
                columns.add(CenterColumnModel("文章", 0, "0"))
                columns.add(CenterColumnModel("视频", 1, "1"))
                columns.add(CenterColumnModel("小视频", 2))
            } else {
                columns.addAll(list)
            }
            // Each emission builds a new adapter and replaces the old one. The uid comes from the
            // loaded base_info, and an empty string is used if that is absent.
            mPagerAdapter = ContentAdapter(supportFragmentManager, personInfo?.base_info?.uid ?: "", columns)
            mViewPager.adapter = mPagerAdapter
            if (list.isNotEmpty()) {
                // Only a server-provided list can pick the start page. For example, in [文章, 视频
                // (isDefault 1), 小视频] the index is 1, so the pager opens on 视频; with no default
                // the first tab stays.
                val index = list.indexOfFirst { it.isDefault == 1 }
                if (index >= 0) {
                    mViewPager.currentItem = index
                }
            }
        }
    }

    private fun isSelfProfile(): Boolean {
        // Compares the intent uid with the stored uid; initViews uses this to hide the follow
        // buttons on one's own page.
        return uid == UserPrefs.getUid(this)
    }

    private fun loadPersonInfo() {
        vm.loadPersonInfo(uid)
    }

    private fun toggleFollow() {
        // Does nothing until base_info is loaded; is_following == 1 chooses unfollow, and any
        // other value chooses follow.
        personInfo?.base_info?.let {
            if (it.is_following == 1) {
                unfollow()
            } else {
                follow()
            }
        }
    }

    private fun unfollow() {
        tipDialog.showLoading("提交中...")
        vm.unFollow(uid)
    }

    private fun follow() {
        tipDialog.showLoading("提交中...")
        vm.follow(uid)
    }

    private fun updateFollowButtons(userInfo: UserInfo) {
        // Only is_following decides the look: both branches with is_following == 1 give the
        // followed style, whatever is_follower holds.
        if (userInfo.is_following == 1 && userInfo.is_follower == 1) {
            setFollowStyle(attentionBtnTv, true)
            setFollowStyle(attentionTop, true)
        } else if (userInfo.is_following == 1) {
            setFollowStyle(attentionBtnTv, true)
            setFollowStyle(attentionTop, true)
        } else {
            setFollowStyle(attentionBtnTv, false)
            setFollowStyle(attentionTop, false)
        }
    }

    private fun setFollowStyle(view: TextView, isFollowed: Boolean) {
        // Resource id 0 removes the left drawable, so a followed button shows no plus icon.
        val drawableResId = if (isFollowed) 0 else R.drawable.icon_personal_center_editor_follow_add
        view.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)
        view.typeface = Typeface.defaultFromStyle(if (isFollowed) Typeface.NORMAL else Typeface.BOLD)
        view.text = if (isFollowed) "已关注" else "关注"
        // The selected state lets the view's state-based resources show the followed look.
        view.isSelected = isFollowed
    }


    private fun initViews() {
        content = findViewById(R.id.editor_center_content)

        attentionBtnTv = findViewById(R.id.attention_btn_tv)
        // The activity handles clicks itself; onClick tells the avatar and the two follow buttons
        // apart by view id.
        attentionBtnTv.setOnClickListener(this)
        attentionTop = findViewById(R.id.attention_btn_top)
        attentionTop.setOnClickListener(this)

        wallpaper = findViewById(R.id.user_wallpaper)
        personHead = findViewById(R.id.person_head)
        nameTv = findViewById(R.id.name_tv)
        personalAttainment = findViewById(R.id.personal_attainment)
        headTop = findViewById(R.id.head_top)
        nameTop = findViewById(R.id.name_top)
        nameSign = findViewById(R.id.name_sign)
        personIdentity = findViewById(R.id.identityView)

        personHead.setOnClickListener(this)

        appBarLayout = findViewById(R.id.app_bar_layout)

        mTabs = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.viewPager)
        mTabs.setupWithViewPager(mViewPager)

        editorToolbar = findViewById(R.id.toolbar)
        // On one's own page the main button becomes INVISIBLE and still keeps its layout space,
        // while the top button becomes GONE and frees its space.
        attentionBtnTv.visibility = if (isSelfProfile()) View.INVISIBLE else View.VISIBLE
        attentionTop.visibility = if (isSelfProfile()) View.GONE else View.VISIBLE
        ToolbarStyler.setupToolbar(
            editorToolbar,
            appBarLayout,
            attentionBtnTv,
            null,
            null,
            this,
            findViewById(R.id.toolbar_title)
        )

        menuSpace = findViewById(R.id.menu_space)

        // 分享功能
        shareHelper = ShareHelper(this)
        // Sharing starts only for the share item and only after shareInfo has arrived; the share
        // content is built from its picture, title, description and link plus this uid.
        editorToolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_share) {
                shareInfo?.let { shareInfo ->
                    val contentProvider = ShareContentProvider(
                        shareInfo.pic,
                        shareInfo.title,
                        shareInfo.desc,
                        shareInfo.link,
                        uid,
                    )
                    shareHelper.setShareInfo(contentProvider)
                    shareHelper.show()
                }
            }
            // Returning false leaves the menu click marked as not consumed.
            false
        }
        // Start shows a loading dialog; success and cancel close it; failure swaps it for a
        // failure message.
        shareHelper.setListener(object : ShareManager.ShareListener {

            override fun onStart(channel: ShareChannel) {
                tipDialog.showLoading("准备分享..")
            }

            override fun onFailure(channel: ShareChannel) {
                // The failure dialog is posted to the UI thread whatever thread calls onFailure.
                runOnUiThread {
                    tipDialog.showFailure("分享失败")
                }
            }

            override fun onSuccess(channel: ShareChannel) {
                tipDialog.cancel()
            }

            override fun onCancel(channel: ShareChannel) {
                tipDialog.cancel()
            }
        })

    }

    override fun onClick(v: View) {
        // Every click is ignored until person info with base_info is loaded.
        val userInfo = personInfo?.base_info ?: return
        when (v.id) {
            R.id.person_head -> {
                // A tapped avatar opens the photo viewer with a one-item list: the full avatar url
                // plus a sized thumbnail url from ImageUrlUtils.getSizedUrl.
                if (!TextUtils.isEmpty(userInfo.avatar)) {
                    val list = ArrayList<ImageModel>()
                    val imageModel = ImageModel()
                    imageModel.url = userInfo.avatar
                    imageModel.thumb = ImageUrlUtils.getSizedUrl(4, userInfo.avatar)
                    list.add(imageModel)
                    val intent = Intent(v.context, ForumShowPhotoActivity::class.java)
                    intent.putParcelableArrayListExtra("tag_need_photo_model_list", list)
                    v.context.startActivity(intent)
                }
            }
            R.id.attention_btn_tv, R.id.attention_btn_top -> {
                // The follow toggle runs only when LoginGuard reports the user as logged in.
                if (LoginGuard.getInstance().checkLogin(v.context)) {
                    toggleFollow()
                }
            }
        }
    }

    /**
     * Called for each person-info emission, including reloads after a login event, so every step
     * here must be safe to repeat.
     */
    fun bindPersonInfo(personInfo: PersonUserInfo) {
        this.personInfo = personInfo
        this.shareInfo = personInfo.share
        shareInfo?.let {
            // The menu is inflated only while it is empty, so repeated binds never add the share
            // item twice; the placeholder space is hidden once the menu exists.
            if (editorToolbar.menu.size() == 0) {
                menuSpace.visibility = View.GONE
                editorToolbar.inflateMenu(R.menu.menu_community_broadcast_ta_share)
            }
        }
        personInfo.base_info?.let { uInfo ->
            if (!this::mPagerAdapter.isInitialized) {
                vm.loadColumns(uInfo.uid)
            }
            // 头像和认证
            personHead.setAvatar(uInfo.avatar, true)
            headTop.setAvatar(uInfo.avatar, true)
            uInfo.userIdentity?.let {
                personHead.loadImage(it.logo)
                headTop.loadImage(it.logo)

                // UserIdentity carries no text of its own (only its logo, pic and colours), so the
                // text badge stays hidden rather than showing the screen's title.
                personIdentity.visibility = View.GONE

                // Color.parseColor throws on a malformed colour string; catching it here lets the
                // rest of the header still bind.
                try {
                    personIdentity.setTextColor(Color.parseColor(it.title_color))
                    val colorFilter = PorterDuffColorFilter(
                        Color.parseColor(it.bg_color),
                        PorterDuff.Mode.SRC_IN
                    )
                    personIdentity.background.colorFilter = colorFilter
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            nameTv.text = uInfo.beizName
            nameTop.text = uInfo.beizName

            nameSign.text = uInfo.sign
            nameSign.visibility = if (uInfo.sign.isNullOrBlank()) View.GONE else View.VISIBLE

            // A null or empty wallpaper url falls back to a bundled drawable.
            if (uInfo.wallpaper.isNullOrEmpty()) {
                wallpaper.setActualImageResource(R.drawable.editor_person_tag_bg)
            } else {
                wallpaper.setImageURI(uInfo.wallpaper)
            }

            // Keeps both buttons in step with the fetched follow state, for example after a login
            // event brings a reload.
            updateFollowButtons(uInfo)

            // The main content is made visible only once base_info has been bound.
            content.visibility = View.VISIBLE

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the guarded unregister in onDestroy, so events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 昵称修改回调
     */
    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // 设置新昵称
        if (UserSession.getUid(this) == personInfo?.base_info?.uid) {
            // The new nickname is shown only when the session uid equals the uid of the profile on
            // screen.
            nameTv.text = event.nickname
            nameTop.text = event.nickname
        }
    }

    /**
     * 登录状态改变回调
     */
    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        // Only event type 1 triggers a new person-info load for the same uid; its result flows
        // through bindPersonInfo again.
        if (event.type == 1) {
            vm.loadPersonInfo(uid)
        }
    }

    /**
     * Uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's fragment reaches
     * RESUMED and the others stop at STARTED.
     */
    class ContentAdapter(
        fm: FragmentManager,
        private var uid: String,
        private val columns: List<CenterColumnModel>
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = columns.size

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for that
         * position yet, so each page is created once per manager.
         */
        override fun getItem(position: Int): Fragment {
            val c = columns[position]
            return createFragment(c.type, c.params)
        }

        override fun getPageTitle(position: Int) = columns[position].name

        /**
         * Types 0 and 1 get FragmentEditorList with the column's params. Any other type gets
         * StaggerVideoListPersonFragment with fixed arguments and no params, so a column (小视频, 2)
         * opens the video grid.
         */
        fun createFragment(type: Int, params: String): Fragment {
            return when (type) {
                // 0、1 为文章和视频列表，其余为小视频
                0, 1 -> {
                    FragmentEditorList.newInstance(uid, params, false)
                }
                else -> {
                    StaggerVideoListPersonFragment.newInstance(
                        uid,
                        "2",
                        "2",
                        "4",
                        ""
                    )
                }
            }
        }

    }


}
