/*
 * Shows a user's profile page: a header with avatar, name, level, signature, counts and cover
 * wallpaper, and a tabbed pager of that user's posts. onCreateView inflates the layout once and
 * wires the views and listeners in initViews, and nothing fills the header until bindUserInfo
 * stores a PersonUserInfo. Click handlers, menu items and the admire button all read that stored
 * value and do nothing while it is null. On the user's own profile a cover can be picked or shot,
 * cropped, then uploaded in two requests (uploadPhotos, then uploadWallpaper) before it is saved
 * and shown. An EventBus subscription kept from onCreate to onDestroy updates the displayed
 * nickname when a NickChangeEvent arrives.
 */
package cn.branonex.dratetia.ui.profile.personalcenter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.branonex.dratetia.R
import cn.branonex.dratetia.api.ApiHelper
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.UserInfo
import cn.branonex.dratetia.model.profile.PersonUserInfo
import cn.branonex.dratetia.model.task.JsonTaskComplete
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity
import cn.branonex.dratetia.ui.forum.util.ForumAdminHelper
import cn.branonex.dratetia.ui.forum.utils.UserIdentityHelper
import cn.branonex.dratetia.ui.friends.AttentiveListActivity
import cn.branonex.dratetia.ui.friends.FansListActivity
import cn.branonex.dratetia.ui.login.LoginGuard
import cn.branonex.dratetia.ui.main.MyJoinForumActivity
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import cn.branonex.dratetia.ui.profile.PersonInfoEditActivity
import cn.branonex.dratetia.ui.profile.ProfileInfoMoreActivity
import cn.branonex.dratetia.ui.profile.utils.ToolbarHelper
import cn.branonex.dratetia.utils.ImageUrlUtils
import cn.branonex.dratetia.utils.StringUtils
import cn.branonex.dratetia.utils.ToastUtils
import cn.branonex.dratetia.utils.prefs.UserPrefs
import cn.branonex.dratetia.widget.EditorHeadImageView
import cn.branonex.dratetia.widget.PersonHeadImageView
import cn.branonex.dratetia.widget.dialog.DialogItem
import cn.branonex.dratetia.widget.dialog.OptionGridDialog

import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.widget.UserAttentionView
import com.dratetia.libraries.clui.tab.CLTabLayout
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.clchelunhelper.model.forum.ImageModel
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.photomaster.CLPMPhotoFragment
import com.branonex.libries.send.upload.UploadApi
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject

import account.core.data.user.session.UserSession

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FragmentPCenterSecond : CLPMPhotoFragment(), View.OnClickListener {
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var mainView: View
    private lateinit var personHead: PersonHeadImageView
    private lateinit var nameTv: TextView
    private lateinit var uLevel: TextView
    private lateinit var identityImage: ImageView
    private lateinit var nameSign: TextView
    private lateinit var fansCount: TextView
    private lateinit var attentionCount: TextView
    private lateinit var chelunhuiTv: TextView
    private lateinit var wallpaper: ImageView
    private lateinit var fansLayout: View
    private lateinit var attentionLayout: View
    private lateinit var tipsBaseDialog: TipDialog

    private lateinit var tabLayout: CLTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var appBarLayout: AppBarLayout

    /**
     * Stays null until the first bindUserInfo that has base_info; after that it is never replaced,
     * so the number of tabs is fixed by the first profile bound.
     */
    private var pagerAdapter: ContentAdapter? = null

    /**
     * Null until bindUserInfo runs; onClick and both toolbar menu listeners return early while it
     * or its base_info is null.
     */
    private var personUserInfo: PersonUserInfo? = null
    private lateinit var userAttention: UserAttentionView
    private lateinit var tvAdmire: TextView

    private lateinit var headTop: EditorHeadImageView
    private lateinit var nameTop: TextView

    /**
     * Assigned once in the init block, when the fragment is constructed, so it is ready before any
     * click can call admire.
     */
    private val apiService: UserApi

    /**
     * uid and oldDriver are fixed when the adapter is built; oldDriver decides whether the third
     * "answers" page exists at all.
     */
    inner class ContentAdapter(fm: FragmentManager, private var uid: String, private val oldDriver: Boolean) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // With oldDriver false the count is 2, so getItem and getPageTitle are only asked for
            // positions 0 and 1 and their else branches are never reached.
            return if (oldDriver) 3 else 2
        }

        /**
         * Position order must match getPageTitle: 0 is all posts, 1 is the featured page, and any
         * other position (only 2) is the answers page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FragmentUserAll.newInstance(uid)
                1 -> FragmentUserPer.newInstance(uid)
                else -> FragmentMyAnswer.newInstance(uid)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "全部"
                1 -> "精华"
                else -> "回答"
            }
        }
    }

    init {
        this.apiService = DataFactory.create(UserApi::class.java)
    }

    /**
     * Both null checks come first, so no tap does anything until bindUserInfo has stored a profile
     * with base_info.
     */
    override fun onClick(v: View) {
        val infoWrap = personUserInfo ?: return
        val userInfo = infoWrap.base_info ?: return
        // The forum-count view is matched by id rather than by a field, because initViews keeps it
        // only in a local; this check stands apart from the else-if chain below.
        if (v.id == R.id.pcenter_forum_count) {
            activity?.let { MyJoinForumActivity.start(it, userInfo.uid) }
        }

        // Views are matched by reference (===), so each branch only fires for the exact instance
        // wired up in initViews.
        if (v === fansLayout) {
            val intent = Intent(activity, FansListActivity::class.java)
            intent.putExtra("extra_uid", userInfo.uid)
            startActivity(intent)
        } else if (v === attentionLayout) {
            val intent = Intent(activity, AttentiveListActivity::class.java)
            intent.putExtra("extra_uid", userInfo.uid)
            startActivity(intent)
        } else if (v === personHead) {
            // An empty avatar opens nothing; otherwise a one-item list holds the full URL plus a
            // sized thumbnail (size argument 4) for the photo viewer.
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                val photos = ArrayList<ImageModel>()
                val m = ImageModel()
                m.url = userInfo.avatar
                m.thumb = ImageUrlUtils.getSizedUrl(4, userInfo.avatar)
                photos.add(m)
                val intent = Intent(v.context, ForumShowPhotoActivity::class.java)
                intent.putParcelableArrayListExtra("tag_need_photo_model_list", photos)
                v.context.startActivity(intent)
            }
        } else if (v == tvAdmire) {
            EventTracker.logEventWithValueDebug(activity, "326_car_user_func_click", "点赞")
            if (personUserInfo == null) return
            val user = personUserInfo!!.base_info ?: return
            // The request is only sent after the login check passes, and a user already marked
            // ifadmired == 1 is skipped, so one viewer cannot send a second admire from this
            // screen.
            if (LoginGuard.getInstance().checkLogin(activity)) {
                if (user.ifadmired == 1) {
                    return
                }
                admire(user)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with the isRegistered check in onDestroy, so the
        // subscription lives as long as the fragment, not just its view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept across view re-creation; initViews and the TipDialog are only
        // built the first time, so listeners are not attached twice.
        if (!::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.fragment_personal_second_layout, null)
            initViews()
            tipsBaseDialog = TipDialog(activity)
        }
        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: NickChangeEvent) {
        // Only renames when the logged-in uid equals the shown profile's uid, so a nick change
        // never overwrites someone else's name; with no profile bound, the uid is compared with
        // null.
        if (UserSession.getUid(activity) == personUserInfo?.base_info?.uid) {
            nameTv.text = event.nick
        }
    }

    /**
     * The TipDialog is shown before the call and then turns into a success, fail or network-error
     * state in the callback.
     */
    private fun admire(user: UserInfo) {
        if (activity == null) {
            return
        }
        tipsBaseDialog.show()
        apiService.admireUser(user.uid).enqueue(object : Callback<JsonBaseResult> {
            override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                // Callbacks can arrive after the screen is closing; returning here avoids touching
                // the dialog and views of a finishing activity.
                if (activity?.isFinishing == true) {
                    return
                }
                val result = response.body()
                // Code 1 means success for this endpoint.
                if (result?.code == 1) {
                    tipsBaseDialog.showSuccess("赞+1")
                    // The UserInfo object is updated in place rather than reloaded: a count of 41
                    // becomes 42, the button is selected, and a later tap stops at the ifadmired
                    // check in onClick.
                    user.ifadmired = 1
                    user.admires_num = user.admires_num + 1
                    updateAdmireState(user)
                    tvAdmire.text = StringUtils.formatCount(user.admires_num.toString())
                } else {
                    tipsBaseDialog.showFail(result?.msg)
                }
            }

            override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                if (activity?.isFinishing == true) {
                    return
                }
                tipsBaseDialog.showNetworkError()
            }
        })
    }

    /**
     * Second step of a cover change: the URL returned by the file upload is sent as the
     * "wallpaper" task parameter.
     */
    private fun uploadWallpaper(url: String) {
        val params = HashMap<String, String>()
        params["wallpaper"] = url
        ApiHelper.submitTask(params, object : Callback<JsonTaskComplete> {
            override fun onResponse(call: Call<JsonTaskComplete>, response: Response<JsonTaskComplete>) {
                val result = response.body()
                // Only on code 1 is the URL saved under UserPrefs.wallpaper and loaded into the
                // header with centre crop.
                if (result?.code == 1) {
                    tipsBaseDialog.showSuccess("更换成功..")
                    UserPrefs.putStringPref(activity, UserPrefs.wallpaper, url)
                    ImageLoader.displayImage(activity, ImageRequest.ImageRequestBuilder()
                            .url(url)
                            .into(wallpaper)
                            .centerCrop()
                            .build())
                } else {
                    // A body with no msg, or no body at all, falls back to a generic network-error
                    // text.
                    tipsBaseDialog.showFail(result?.msg ?: "网络错误")
                }
            }

            override fun onFailure(call: Call<JsonTaskComplete>, t: Throwable) {
                tipsBaseDialog.showFailure()
            }
        })
    }

    /**
     * The selected state drives how the admire button looks; bindUserInfo and admire both call
     * this after changing ifadmired.
     */
    private fun updateAdmireState(user: UserInfo) {
        tvAdmire.isSelected = user.ifadmired == 1
    }

    /**
     * Only the first path is used, matching the picker limit of one photo; the list must hold at
     * least one entry, since files[0] is read directly.
     */
    override fun uploadPhotos(files: List<String>) {
        val file = files[0]
        val f = File(file)
        if (!f.exists()) {
            tipsBaseDialog.showFail("文件不存在")
            return
        }
        // The file is sent as a multipart part named "file" with the file's own name.
        val param = RequestBody.create(MediaType.parse("multipart/form-data"), f)
        val part = MultipartBody.Part.createFormData("file", f.name, param)
        DataFactory.create(UploadApi::class.java).uploadFile(1, 1, part).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                tipsBaseDialog.showFail("网络错误")
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val obj = response.body()
                val code = obj?.get("code")?.asInt
                // This upload endpoint signals success with code 0, unlike the admire and task
                // endpoints, which use 1. A missing body or code counts as failure.
                if (code == null || code != 0) {
                    tipsBaseDialog.showFail(obj?.get("msg")?.asString
                            ?: "上传失败")
                    return
                }
                // On success the uploaded image URL is read from data.file and passed straight to
                // uploadWallpaper.
                val url = obj!!.getAsJsonObject("data").get("file").asString
                uploadWallpaper(url)
            }

        })
    }

    /**
     * Looks up every header view and wires its listener, then sets up the toolbar differently for
     * the viewer's own profile and for someone else's.
     */
    private fun initViews() {
        wallpaper = mainView.findViewById(R.id.user_wallpaper)
        personHead = mainView.findViewById(R.id.person_head)
        nameTv = mainView.findViewById(R.id.name_tv)
        uLevel = mainView.findViewById(R.id.uLevel)
        identityImage = mainView.findViewById(R.id.user_identity)
        nameSign = mainView.findViewById(R.id.name_sign)
        fansCount = mainView.findViewById(R.id.fans_count_tv)
        attentionCount = mainView.findViewById(R.id.attent_count_tv)
        chelunhuiTv = mainView.findViewById(R.id.chelunhui_count_tv)
        fansLayout = mainView.findViewById(R.id.fans_layout)
        attentionLayout = mainView.findViewById(R.id.attent_layout)
        val chelunhuiLayout = mainView.findViewById<View>(R.id.pcenter_forum_count)
        userAttention = mainView.findViewById(R.id.user_attention)
        tvAdmire = mainView.findViewById(R.id.tv_admire)

        fansLayout.setOnClickListener(this)
        attentionLayout.setOnClickListener(this)
        personHead.setOnClickListener(this)
        chelunhuiLayout.setOnClickListener(this)

        tvAdmire.setOnClickListener(this)

        appBarLayout = mainView.findViewById(R.id.app_bar_layout)
        tabLayout = mainView.findViewById(R.id.tabs)
        viewPager = mainView.findViewById(R.id.viewPager)
        // The tabs are linked to the pager before any adapter exists; the adapter is attached
        // later in bindUserInfo.
        tabLayout.setupWithViewPager(viewPager)

        toolbar = mainView.findViewById(R.id.toolbar)
        toolbarTitle = mainView.findViewById(R.id.toolbar_title)

        headTop = mainView.findViewById(R.id.head_top)
        nameTop = mainView.findViewById(R.id.name_top)

        // Own profile is decided by the host activity; in any other host activity the page behaves
        // as someone else's profile.
        val isSelfProfile = (activity is PersonCenterActivity && (activity as PersonCenterActivity).isSelfProfile())
        if (isSelfProfile) {
            toolbarTitle.text = "个人主页"
            // Own profile gets an "edit profile" action with request code 10000, and the follow
            // and admire controls are hidden, since neither applies to oneself.
            val mi = toolbar.menu.add(0, R.id.action_more, 0, "编辑资料")
            mi.setOnMenuItemClickListener {
                if (personUserInfo == null || personUserInfo!!.base_info == null) {
                    return@setOnMenuItemClickListener false
                }
                EventTracker.logEventWithValueDebug(activity, "326_car_user_func_click", "修改资料")
                val intent = Intent(activity, PersonInfoEditActivity::class.java)
                startActivityForResult(intent, 10000)
                // Returning false leaves the menu item event unconsumed.
                false
            }
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            userAttention.visibility = View.GONE
            tvAdmire.visibility = View.GONE
        } else {
            // Another user's profile gets a "more" action that passes that user's UserInfo to
            // ProfileInfoMoreActivity with request code 10001.
            val mi = toolbar.menu.add(0, R.id.action_more, 0, "更多")
            mi.setOnMenuItemClickListener {
                val infoWrap = personUserInfo ?: return@setOnMenuItemClickListener false
                val userInfo = infoWrap.base_info ?: return@setOnMenuItemClickListener false
                EventTracker.logEventWithValueDebug(activity, "326_car_user_func_click", "更多")
                val intent = Intent(activity, ProfileInfoMoreActivity::class.java)
                intent.putExtra("extra_user", userInfo)
                startActivityForResult(intent, 10001)
                false
            }
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            userAttention.visibility = View.VISIBLE
            tvAdmire.visibility = View.VISIBLE
        }

        // The action view is looked up by the same id as the menu item just added and handed to
        // ToolbarHelper with the app bar and both title views.
        val moreView = mainView.findViewById<View>(R.id.action_more)
        ToolbarHelper.setupToolbar(
                toolbar,
                mainView.findViewById<AppBarLayout>(R.id.app_bar_layout),
                toolbarTitle,
                moreView,
                activity,
                mainView.findViewById(R.id.pcenter_toolbar_title_text))

        // The cover control offers album (position 0) or camera (any other position); both go
        // through a crop.
        val uploadV = mainView.findViewById<View>(R.id.upload_wallpaper)
        uploadV.setOnClickListener {
            val items = ArrayList<DialogItem>()
            var item = DialogItem()
            item.setColor(R.color.color_primary)
            item.setText("相册")
            val itemCamera = DialogItem()
            itemCamera.setColor(R.color.color_primary)
            itemCamera.setText("拍照")
            items.add(item)
            items.add(itemCamera)
            val dialog = OptionGridDialog(context, "更换封面", R.color.color_hint, items)
            dialog.setOnItemClickListener(object : OptionGridDialog.OnItemClickListener() { override fun onItemClick(position: Int) {
                if (position == 0) {
                    val pickBuilder = photoOptions().pickPhoto()
                    pickBuilder.maxCount(1)
                    pickBuilder.build()
                            .crop().also {
                                // The fixed 375:159 ratio gives a wide strip about 2.36 times as
                                // wide as it is tall; fixed ratio with free-style crop off keeps
                                // the user from changing it.
                                it.aspectRatio(375.0f, 159.0f)
                                it.fixedAspectRatio(true)
                                it.freeStyleCrop(false)
                                it.start()
                            }

                } else {
                    photoOptions().takePhoto().build()
                            .crop().also {
                                it.aspectRatio(375.0f, 159.0f)
                                it.fixedAspectRatio(true)
                                it.freeStyleCrop(false)
                                it.start()
                            }
                }
                dialog.dismiss()
            } })
            dialog.show()
        }
        // The cover control is only visible on the viewer's own profile, using the same
        // host-activity test as above.
        val isItself = activity is PersonCenterActivity && (activity as PersonCenterActivity).isSelfProfile()
        if (isItself) {
            uploadV.visibility = View.VISIBLE
        } else {
            uploadV.visibility = View.GONE
        }
    }

    // Identity type 2 marks an experienced driver, whose profile gets the extra answers tab.
    private fun hasDriverIdentity(List: List<UserInfo.UserIdentity>?) = List?.any { it.type == 2 }
            ?: false

    /**
     * Fills the header from a loaded profile; it can run more than once, and each call replaces
     * personUserInfo, which the click handlers then read.
     */
    @SuppressLint("SetTextI18n")
    fun bindUserInfo(info: PersonUserInfo) {
        // For admins the name field also shows the uid in parentheses, and a long press copies
        // the uid.
        if (ForumAdminHelper.isAdmin(activity)) {
            // For admins the name is set to "(uid)" here and replaced further down by "name(uid)";
            // a long press on the name copies the uid.
            nameTv.text = String.format("(%s)", info.base_info.uid)
            nameTv.setOnLongClickListener(CopyUidListener(info))
        }
        this.personUserInfo = info
        val userBaseInfo = info.base_info
        // The stored info is kept even when base_info is missing, but no view is filled in that
        // case.
        if (userBaseInfo == null || activity == null) {
            return
        }
        if (pagerAdapter == null) {
            // The third tab is given only when any label_identity entry has type 2; this check
            // runs once, at the first bind.
            pagerAdapter = ContentAdapter(childFragmentManager, userBaseInfo.uid, hasDriverIdentity(userBaseInfo.label_identity))
            viewPager.adapter = pagerAdapter
        }
        personHead.loadAvatar(userBaseInfo.avatar, false)
        headTop.loadAvatar(userBaseInfo.avatar, true)
        UserIdentityHelper.bindIdentity(userBaseInfo.userIdentity, identityImage)
        val user = TopicUser()
        user.is_following = userBaseInfo.is_following
        user.uid = userBaseInfo.uid
        userAttention.bind(user)
        // For an admin, a name "abc" with uid "42" shows as "abc(42)"; everyone else sees just the
        // name.
        nameTv.text = if (ForumAdminHelper.isAdmin(activity)) String.format("%s(%s)", userBaseInfo.beizName, userBaseInfo.uid) else userBaseInfo.beizName
        nameTop.text = userBaseInfo.beizName
        // A level of 5 shows as "· 5级".
        uLevel.text = "· ${userBaseInfo.level}级"
        // A signature made only of spaces or control characters (all at or below ' ') is trimmed
        // to empty and shows the "-" placeholder.
        nameSign.text = if (TextUtils.isEmpty(userBaseInfo.sign.trim { it <= ' ' })) "个性签名：-" else "个性签名：${userBaseInfo.sign}"
        // The counts are strings; an empty value shows "0" rather than a blank.
        fansCount.text = if (TextUtils.isEmpty(userBaseInfo.follower_total)) "0" else userBaseInfo.follower_total
        attentionCount.text = if (TextUtils.isEmpty(userBaseInfo.following_total)) "0" else userBaseInfo.following_total
        chelunhuiTv.text = if (TextUtils.isEmpty(userBaseInfo.forums)) "0" else userBaseInfo.forums

        val url = info.base_info?.wallpaper
        // An empty or missing wallpaper URL shows the bundled header image; otherwise the same
        // image is used as placeholder while the URL loads.
        if (url == null || url.isEmpty()) {
            wallpaper.setImageResource(R.drawable.cl_bg_person_center_header)
        } else {
            ImageLoader.displayImage(activity, ImageRequest.ImageRequestBuilder()
                    .url(url)
                    .into(wallpaper)
                    .centerCrop()
                    .placeholder(R.drawable.cl_bg_person_center_header)
                    .build()
            )
        }
        updateAdmireState(userBaseInfo)
        // The admire count is turned into a string and passed through formatCount for display.
        tvAdmire.text = StringUtils.formatCount(userBaseInfo.admires_num.toString())
    }

    /**
     * Left empty, so an error reported here shows nothing to the user.
     */
    override fun onError(e: Throwable?) {

    }

    /**
     * Left empty, so cancelling shows nothing and leaves the current cover as it is.
     */
    override fun onCancelled() {

    }

    /**
     * Holds the PersonUserInfo given at bind time and copies its uid to the clipboard as plain
     * text labelled "uid".
     */
    private class CopyUidListener(private val info: PersonUserInfo) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            val manager = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            manager.setPrimaryClip(ClipData.newPlainText("uid", info.base_info.uid))
            ToastUtils.showShortToast(v.context, "你已成功复制UID")
            // Returning false leaves the long press unconsumed, so other long-press handling can
            // still run.
            return false
        }
    }
}
