/*
 * Page that shows one activity, chosen by the "id" extra, inside FragmentActivity, with a share
 * item in the toolbar. initData reads the id and finishes at once when it is empty. Otherwise it
 * logs entry, creates shareHelper, sets up the toolbar and adds the fragment, in that order,
 * because the menu listener uses shareHelper. The activity-scoped ActivityViewModel supplies
 * ActivityInfo, and each value is stored and decides whether the share item shows. The menu
 * listener reads the stored value to build a TYPE_WEIXIN share.
 */
package com.dratetia.libraries.clcommunity.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareProvider
import com.dratetia.clshare.share.listener.ShareListener
import com.dratetia.clshare.model.ShareInfo
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.app.Analytics
import cn.branonex.dratetia.common.share.ShareHelper
import cn.branonex.dratetia.model.activity.ActivityInfo
import cn.branonex.dratetia.ui.ShareActivity
import com.dratetia.libraries.clcommunity.ui.activity.vm.ActivityViewModel
import com.branonex.libries.topic.util.ToolbarMenuHelper

class ActivityListActivity : ShareActivity() {

    companion object {
        fun start(context: Context, featureId: String, bundle: Bundle?) {
            val intent = Intent(context, ActivityListActivity::class.java)
            intent.putExtra("id", featureId)
            if (bundle != null) {
                // The bundle is added after "id", so a bundle that has its own "id" key replaces
                // featureId. All of these extras later go to the fragment.
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Null until parseIntentExtras runs. initData returns early when it is empty, so
     * showFragment's !! holds.
     */
    private var activityId: String? = null

    /**
     * Set only by the view model observer, so a tap can arrive before it exists, hence the
     * isInitialized check.
     */
    private lateinit var activityInfo: ActivityInfo

    private lateinit var shareHelper: ShareHelper

    override fun getLayoutId(): Int = R.layout.clcom_activity_single_fragment

    private fun setupToolbar() {
        toolbar?.setMiddleTitle("活动")
        // Adds menu item id 1 titled "分享" and colors its title. The same id is matched in the
        // click listener and in setMenuItemVisible.
        ToolbarMenuHelper.setMenuItemTitleColor(
                ToolbarMenuHelper.addMenuItem(
                        toolbar?.menu, this, 1, 1, 1, "分享"
                ), Color.parseColor("#39acff")
        )
        toolbar?.setOnMenuItemClickListener {
            when (it.itemId) {
                1 -> {
                    // With no info loaded yet, or with is_share 0, the tap returns true and
                    // nothing is shared.
                    if (!this::activityInfo.isInitialized || activityInfo.is_share == 0) {
                        return@setOnMenuItemClickListener true
                    }
                    shareHelper.also {
                        // Provider and listener are set again on every tap, before share is
                        // called.
                        it.setProvider(object : ShareProvider() {
                            override fun getChannels(): Array<ShareChannel> {
                                return arrayOf(ShareChannel.TYPE_WEIXIN)
                            }

                            override fun createShareInfo(channel: ShareChannel?): ShareInfo {
                                return ShareInfo().also {
                                    it.title = activityInfo.pic
                                    it.text = activityInfo.title
                                    it.imageUrl = activityInfo.title
                                    it.thumbUrl = "https://links.example/url/activity"
                                    it.callbackUrl = "YOUR_MINI_PROGRAM_ID"
                                    // For activityId "42" this gives
                                    // "pages/activity/activity?id=42&from=app".
                                    it.extra = "pages/activity/activity?id=$activityId&from=app"
                                    it.content = activityId
                                    it.total = 2
                                }
                            }
                        })
                        it.setListener(object : ShareListener {
                            override fun onStart(channel: ShareChannel) {
                                tipDialog.showMessage("正在分享")
                            }

                            override fun onFailure(channel: ShareChannel) {
                                tipDialog.showMessage("分享失败")
                            }

                            override fun onSuccess(channel: ShareChannel) {
                                tipDialog.showMessage("分享成功")
                            }

                            override fun onCancel(channel: ShareChannel) {
                                tipDialog.showMessage("取消分享")
                            }

                        })
                        // Logged before share starts, so the count covers taps that reach sharing,
                        // not successful shares.
                        Analytics.onEvent(
                                this,
                                "384_Activities_ShareSum",
                                "活动转发量_${activityId}"
                        )
                        shareHelper.share(ShareChannel.TYPE_WEIXIN)
                    }
                }
            }
            false
        }
        ViewModelProviders.of(this).get(ActivityViewModel::class.java).activityInfo.observe(this, Observer {
            // Null values are ignored. Each non-null value replaces activityInfo and sets the
            // share item's visibility from is_share.
            it?.let {
                activityInfo = it
                toolbar?.setMenuItemVisible(1, activityInfo.is_share == 1)
            }
        })
        // The item stays hidden until the first non-null info arrives with is_share equal to 1.
        toolbar?.setMenuItemVisible(1, false)
    }

    private fun showFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, FragmentActivity.newInstance(activityId!!, intent.extras))
                .commit()
    }

    private fun parseIntentExtras() {
        if (intent != null) {
            activityId = intent.getStringExtra("id")
        }
    }

    override fun initData() {
        parseIntentExtras()
        if (TextUtils.isEmpty(activityId)) {
            finish()
            return
        }
        // With no "activity_from" extra and id "42", the label is "进入活动页_0_42".
        Analytics.onEvent(
                this,
                "384_Activities_enter",
                "进入活动页_${intent.getStringExtra("activity_from") ?: "0"}_$activityId"
        )
        shareHelper = ShareHelper(this)
        setupToolbar()
        showFragment()
    }

    override fun onClick(v: View) {
    }
}
