/*
 * Shows forum categories in FragmentBarCategory2 under a toolbar with a search action, and closes
 * on topic broadcasts. initData reads the topic id and handle type from the intent, picks the
 * search title from the type, then adds the fragment with both values. The companion starters set
 * these extras; a start with no extras gives type 1 and no topic. A move broadcast only finishes
 * the screen, while a send-topic broadcast also returns the received intent as an OK result.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuItemCompat
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

class ForumClassifyActivity : BaseActivity() {

    /**
     * 全局搜索初始化时是否有初始的 topicId
     */
    private var topicId: String? = null
    /**
     * Stays 0 only when the activity has no intent; with an intent that lacks the extra it becomes
     * 1.
     */
    private var handleType: Int = 0

    private var title = ""

    private var courierClient = CourierManager.getInstance().getClient(AppCourierClient::class.java)

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_query_bar
    }

    override fun initData() {
        initToolbarNavigation()

        if (intent != null) {
            topicId = intent.getStringExtra("forum_topic_id")
            handleType = intent.getIntExtra("tag_handle_type", 1)
        }
        title = "搜索感兴趣的车轮会";
        // Only type 3 changes the title; type 1 and any other value, such as 2 from start, keep
        // the default set just above.
        if (handleType == 1) {
            title = "搜索感兴趣的车轮会"
        } else if (handleType == 3) {
            title = "搜索可选择的车轮会"
        }

        toolbar?.let {
            it.title = "车轮会分类"
            MenuItemCompat.setShowAsAction(
                it.menu.add(0, 1, 1, "")
                    .setIcon(R.drawable.clcom_svg_main_search_icon)
                    .setOnMenuItemClickListener { item ->
                        if (item.itemId == 1) {
                            courierClient?.showSearchDialog(this@ForumClassifyActivity, title, topicId, handleType)
                        }
                        // Returning false leaves the click unconsumed, so the normal menu handling
                        // still runs after the search dialog is requested.
                        false
                    },
                MenuItem.SHOW_AS_ACTION_IF_ROOM
            )
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .add(R.id.fragment_container, FragmentBarCategory2.newInstance(handleType, topicId))
            .commit()
    }

    override fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        filter.apply {
            addAction("action_topic_move")
            addAction("action_forum_send_topic")
        }
        return true
    }

    override fun handleBroadcast(intent: Intent?) {
        intent?.apply {
            if ("action_topic_move" == action) {
                finish()
            } else if ("action_forum_send_topic" == action) {
                // The broadcast intent itself is handed back as the result data, so the caller
                // gets whatever extras the sender put in it.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onClick(v: View) {
    }

    fun getCourierClient(): AppCourierClient? {
        return courierClient
    }

    companion object {
        fun startForum(context: Context) {
            context.startActivity(Intent(context, ForumClassifyActivity::class.java))
        }

        fun startWithTopic(context: Context, tid: String?, type: Int) {
            val intent = Intent(context, ForumClassifyActivity::class.java)
            intent.putExtra("forum_topic_id", tid)
            intent.putExtra("tag_handle_type", type)
            context.startActivity(intent)
        }

        /** 话题的标签管理：把话题移到所选的车轮会 */
        fun start(context: Context, tid: String?) = startWithTopic(context, tid, 2)

        /**
         * Sets the same extras as start(context, tid), with type 2, but takes a non-null topic id.
         */
        fun startForTid(context: Context, tid: String) {
            val intent = Intent(context, ForumClassifyActivity::class.java)
            intent.putExtra("tag_handle_type", 2)
            intent.putExtra("forum_topic_id", tid)
            context.startActivity(intent)
        }
    }
}
