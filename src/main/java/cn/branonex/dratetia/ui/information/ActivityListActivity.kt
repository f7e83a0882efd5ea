/*
 * Shows one activity, named by the "id" intent extra, inside a fragment, with a toolbar share
 * item. init reads the extra, closes the screen if it is empty, then logs entry, creates the share
 * helper, sets up the toolbar and loads the fragment. The share item is hidden at first and shown
 * once ActivityViewModel's activityInfo delivers a non-null ActivityInfo whose is_share is 1.
 * Tapping it shares that info to WeChat as a mini program page built from featureId.
 */
package cn.branonex.dratetia.ui.information

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.Analytics as AnalyticsAgent
import cn.branonex.dratetia.common.share.ShareHelper
import com.dratetia.clshare.share.listener.ShareListener
import cn.branonex.dratetia.common.share.SharePlatform
import cn.branonex.dratetia.common.share.model.ShareContent
import cn.branonex.dratetia.extra.menu.MenuHelper
import cn.branonex.dratetia.model.activity.ActivityInfo
import cn.branonex.dratetia.ui.ShareActivity
import cn.branonex.dratetia.ui.information.vm.ActivityViewModel

class ActivityListActivity : ShareActivity() {
    override fun getLayoutId(): Int = R.layout.activity_single_fragment
    private var featureId: String? = null
    private var info: ActivityInfo? = null
    /**
     * Throws if info is null, so it is only read after a null check or after the observer has set
     * info.
     */
    private val requireInfo: ActivityInfo
        get() = info!!

    private var fragment: ActivityFragment? = null

    override fun init() {
        readIntentExtras()
        // isEmpty covers both a missing extra and an empty string; returning right after finish
        // keeps featureId!! in loadFragment from seeing null.
        if (TextUtils.isEmpty(featureId)) {
            finish()
            return
        } else {
            AnalyticsAgent.onEvent(this, "384_Activities_enter", "进入活动页" + "_" + featureId)
        }
        // Created before setupToolbar because the share menu handler uses shareHelper.
        shareHelper = ShareHelper(this)
        setupToolbar()
        loadFragment()
    }

    private fun readIntentExtras() {
        if (intent != null) {
            featureId = intent.getStringExtra("id")
        }
    }

    private fun setupToolbar() {
        initToolbar()
        toolbar.middleTitle = "活动"
        // Adds the share item with id 1, the id that both the click handler and
        // setMenuItemVisible(1, ...) rely on.
        MenuHelper.setTitleColor(MenuHelper.addMenuItem(toolbar.menu, this, 1, 1, 1, "分享"), Color.parseColor("#39acff"))
        toolbar.addMenu(R.menu.forum_album_menu)
        toolbar.setMenuItemVisible(R.id.menu_forum_main_draft, false)
        toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    // Returning true consumes the tap without sharing when no info has arrived yet
                    // or sharing is off for this activity.
                    if (info == null || requireInfo.is_share == 0) return@OnMenuItemClickListener true
                    shareHelper.setShareListener(object : ShareListener() {
                        override fun getPlatforms(): Array<SharePlatform> {
                            return arrayOf(SharePlatform.TYPE_WEIXIN)
                        }

                        override fun getShareContent(platform: SharePlatform?): ShareContent {
                            val content = ShareContent()
                            content.imageUrl = requireInfo.pic
                            content.title = requireInfo.title
                            content.description = requireInfo.title
                            // The link is the same for every activity; only miniProgramPath
                            // carries the activity.
                            content.link = "http://t.cn/8FBAjPx"
                            content.miniProgramId = "YOUR_MINI_PROGRAM_ID"
                            // For featureId "42" the path is "pages/activity/activity?id=42".
                            content.miniProgramPath = "pages/activity/activity?id=" + featureId

                            return content
                        }
                    })
                    AnalyticsAgent.onEvent(this, "384_Activities_ShareSum", "活动转发量" + "_" + featureId)
                    shareHelper.share(SharePlatform.TYPE_WEIXIN)
                }
            }
            // Reached after a share too, so even a handled share tap reports false.
            return@OnMenuItemClickListener false
        })
        // ViewModelProviders scopes the view model to this activity, so activityInfo comes from
        // the repository behind that activity-scoped instance.
        val viewModel = ViewModelProviders.of(this).get(ActivityViewModel::class.java)
        viewModel.activityInfo.observe(this, Observer { info ->
            if (info!= null){
                this@ActivityListActivity.info = info
                toolbar.setMenuItemVisible(1,requireInfo.is_share==1)
            }
        })
        // Hides the item until the observer above gets info and decides from is_share.
        toolbar.setMenuItemVisible(1, false)
    }

    private fun loadFragment() {
        // featureId!! relies on init having returned early for an empty id.
        fragment =ActivityFragment.newInstance(featureId!!)
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment as ActivityFragment).commit()
    }


    override fun onClick(v: View) {
    }

    companion object {
        /**
         * Puts the id under "id", the key readIntentExtras reads.
         */
        fun start(context: Context, featureId: String) {
            val intent = Intent(context, ActivityListActivity::class.java)
            intent.putExtra("id", featureId)
            context.startActivity(intent)
        }
    }

}
