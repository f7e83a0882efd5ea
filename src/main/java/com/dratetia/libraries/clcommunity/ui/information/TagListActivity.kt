/*
 * Shows the album list for one tag and passes topic count changes on to it. initData reads the tag
 * id, name and showType from the launching intent and closes at once when the id is empty.
 * Otherwise it puts a FragmentAlbum into R.id.flContent and then registers on EventBus, which
 * onDestroy reverses. Back presses go to the fragment first, and reply/like NewsEvents are rebuilt
 * as a ForumTopicModel for the fragment.
 */
package com.dratetia.libraries.clcommunity.ui.information

import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.NewsEvent
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import cn.branonex.dratetia.ui.ShareActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TagListActivity : ShareActivity() {

    /**
     * Becomes an empty string when the extra is missing, which makes initData finish the activity.
     */
    private lateinit var tagId: String
    private var tagName: String? = null
    private lateinit var albumFragment: FragmentAlbum
    private var showAll = true

    private fun readIntentExtras() {
        val intent = intent
        if (intent != null) {
            tagId = intent.getStringExtra("feature_id") ?: ""
            tagName = intent.getStringExtra("feature_name")
            // Without showType the default true stays; "1" gives false and any other value, such
            // as "0", gives true.
            val showType = intent.getStringExtra("showType")
            if (showType != null) {
                showAll = showType != "1"
            }
        }
    }

    private fun addAlbumFragment() {
        albumFragment = FragmentAlbum.newInstance(tagId, tagName, showAll)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.flContent, albumFragment)
                .commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_tag_album_list
    }

    override fun initData() {
        readIntentExtras()
        if (TextUtils.isEmpty(tagId)) {
            finish()
            return
        }
        addAlbumFragment()
        // Registered only after albumFragment is assigned, because onEvent reads it.
        EventBus.getDefault().register(this)
    }

    override fun handleBroadcast(intent: Intent?) {

    }

    override fun onClick(v: View) {

    }

    override fun onBackPressed() {
        // Normal back handling runs only when the fragment returns false.
        if (!albumFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun shouldRegisterReceiver(filter: IntentFilter): Boolean {
        filter.addAction("action_send_reply_end")
        filter.addAction("action_send_topic_end")
        filter.addAction("receiver_single_upload_fail")
        filter.addAction("action_send_reply_notify_news")
        return true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    public fun onEvent(event: NewsEvent) {
        val type = event.type
        val extras = event.extras
        // reply/like counts of a topic changed
        if (type == 3002) {
            val tid = extras.getString("reply_news_list_item_topicid")
            val posts = extras.getString("reply_news_count")
            val admires = extras.getString("reply_album_zan")
            if (TextUtils.isEmpty(tid)) {
                return
            }

            val model = ForumTopicModel()
            // The non-null assertion relies on the emptiness check above.
            model.tid = tid!!
            model.admires = admires
            model.posts = posts
            // Updates are dropped while the fragment is not attached.
            if (albumFragment.isAdded) {
                albumFragment.addTopic(model)
            }
        }
    }

    companion object {
    }
}
