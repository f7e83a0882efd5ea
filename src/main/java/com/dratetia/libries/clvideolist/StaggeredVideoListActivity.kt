/*
 * Hosts a staggered short-video list fragment under a toolbar and adds a share action once feature
 * details arrive. The feature arguments come in as Intent extras, are read in initViews and are
 * passed to the fragment. The fragment reports its feature info back through EventBus, and onEvent
 * uses that to set the title and to show or hide the share menu item. A share click reports the
 * click, fills ShareHelper with the URL and content, and shows TipDialog states as share callbacks
 * arrive.
 */
package com.dratetia.libries.clvideolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.dratetia.clshare.share.ShareManager
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareType
import com.dratetia.clshare.share.ShareManager.ShareListener
import com.dratetia.clshare.api.ClShareManager
import cn.branonex.dratetia.ui.NoStatusBarActivity
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.helper.ShareHelper
import com.dratetia.libries.clvideolist.helper.ShareParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class StaggeredVideoListActivity : NoStatusBarActivity() {

    /**
     * Assigned in initViews, so setTitleText works only after onCreate has run initViews.
     */
    private lateinit var titleBar: ClToolbar
    // 分享助手
    private val topicShareHelper by lazy { ShareHelper(this, ShareType.SHARE_TYPE_FEATURE) }
    /**
     * Stays null until initViews adds the item, which is why onEvent checks it before use.
     */
    private var shareMenuItem: MenuItem? = null
    /**
     * Kept as a field so the share click report can read it later.
     */
    private var featureId: String? = null

    private val tipDialog: TipDialog by lazy {
        TipDialog(this)
    }

    companion object Launcher {

        @JvmStatic
        fun launch(context: Context, featureId: String?, type: String?, from: String?, featureType: String? = null, reportKey: String?) {
            val intent = Intent(context, StaggeredVideoListActivity::class.java)
            intent.putExtra("feature_id", featureId)
            intent.putExtra("feature_type", featureType)
            intent.putExtra("type", type)
            intent.putExtra("from", from)
            intent.putExtra("reportKey", reportKey)
            context.startActivity(intent)
        }
    }

    /**
     * A null or empty title falls back to the default label, so the toolbar is never left blank.
     */
    private fun setTitleText(title: String?) {
        if (title.isNullOrEmpty()) {
            titleBar.setTitle("小视频列表")
        } else {
            titleBar.setTitle(title)
        }
    }

    /**
     * The fragment is loaded before the toolbar is bound, so titleBar and shareMenuItem must be
     * ready before the fragment posts its first event.
     */
    private fun initViews() {
        featureId = intent.getStringExtra("feature_id")
        loadFeatureFragment(
            R.id.stagger_container,
            featureId,
            intent.getStringExtra("feature_type"),
            intent.getStringExtra("type"),
            intent.getStringExtra("from"),
            intent.getStringExtra("reportKey")
        )

        titleBar = findViewById(R.id.navigationBar)
        titleBar.setNavigationOnClickListener {
            finish()
        }
        // The share item starts hidden and is shown only by onEvent when the feature info carries
        // a share URL.
        val shareMenuItem = titleBar.menu.add(
            Menu.NONE, Menu.FIRST,
            Menu.FIRST, "分享"
        )
        shareMenuItem.isVisible = false
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT)
        this.shareMenuItem = shareMenuItem
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Passes results on to the share manager so share flows that return through an activity
        // result can finish.
        super.onActivityResult(requestCode, resultCode, data)
        ClShareManager.getInstance()
            .onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the content is set and unregistered in onDestroy, so events are
        // received only while the activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.cl_video_activity_staggered_video)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A holder whose info or share_url is null hides the share item, while a non-null URL attaches
     * a fresh listener bound to that holder.
     */
    @Subscribe
    internal fun onEvent(holder: StaggerVideoListFragment.FeatureInfoHolder) {
        setTitleText(holder.info?.title)
        val url = holder.info?.share_url
        val menuItem = shareMenuItem
        if (url != null && menuItem != null) {
            menuItem.setOnMenuItemClickListener(
                ShareMenuClickListener(url, this, holder)
            )
            menuItem.isVisible = true
        } else {
            // 没有分享链接时隐藏分享按钮
            shareMenuItem?.isVisible = false
        }
    }

    /**
     * Open so subclasses can load a different fragment, and replace swaps out any fragment already
     * in the container.
     */
    open fun loadFeatureFragment(containerId: Int, featureId: String?, featureType: String?, type: String?, from: String?, reportKey: String?) {
        supportFragmentManager.beginTransaction()
            .replace(
                containerId,
                StaggerVideoListFragment.newInstance(featureId, featureType, type, from, reportKey)
            )
            .commitAllowingStateLoss()
    }

    /**
     * Keeps the URL and holder from the event that created it, so a click shares the latest
     * feature info.
     */
    private class ShareMenuClickListener(
        private val shareUrl: String, private val activity: StaggeredVideoListActivity, private val holder: StaggerVideoListFragment.FeatureInfoHolder
    ) : MenuItem.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            // With a null featureId, Kotlin string concatenation gives "null_" as the report
            // value.
            ClickReporter.report(activity, "cl_list_shortvideo_share", activity.featureId + "_")
            val shareParams = ShareParams(
                shareUrl,
                holder.info?.share_content,
            )
            activity.topicShareHelper.setShareParams(shareParams)
            activity.topicShareHelper.setListener(object : ShareListener {
                override fun onStart(channel: ShareChannel) {
                    activity.tipDialog.showLoading("准备分享..")
                }

                override fun onFailure(channel: ShareChannel) {
                    activity.tipDialog.showError("分享失败")
                }

                override fun onSuccess(channel: ShareChannel) {
                    activity.tipDialog.showSuccess("分享成功")
                }

                override fun onCancel(channel: ShareChannel) {
                    activity.tipDialog.cancel()
                }
            })
            activity.topicShareHelper.share()
            // Returning true marks the click as handled.
            return true
        }
    }

}
