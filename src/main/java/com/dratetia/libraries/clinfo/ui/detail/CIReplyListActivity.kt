/*
 * Pages through one floor of replies by the floor's head post id (pid) and the topic id (tid),
 * with pos as the server's cursor between pages. load() runs once from onCreate and again through
 * the footer's more listener. Each successful page goes through buildItems, which maps the page's
 * post and user tables into ReplyItem rows and appends them to the adapter. headShown persists
 * across pages so the head reply appears once, and while the screen lives it is registered on
 * EventBus and passes each PostEvent to the adapter.
 */
package com.dratetia.libraries.clinfo.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.utils.GsonHelper
import cn.branonex.clbussinesscommon.model.ApiResponse
import cn.branonex.dratetia.model.UserInfo
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.model.infodetail.post.PostFloor
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIReplyListAdapter
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All replies of one floor of an information's comments (opened from the floor's "see all" row):
 * the floor's head reply, then its replies page by page (post/floor), liked and adopted in place;
 * a reply the user sends from a row shows under the head reply.
 */
class CIReplyListActivity : AppCompatActivity() {

    private lateinit var adapter: CIReplyListAdapter
    private lateinit var footView: YFootView
    /**
     * The floor's head post id, read from the "ppid" extra; an absent extra becomes an empty
     * string.
     */
    private var pid: String = ""
    private var tid: String = ""
    /**
     * Null asks for the first page; after each page it holds that page's cursor, and a null or
     * empty cursor ends the list.
     */
    private var pos: String? = null
    /**
     * Set once a floor's head post has been added, so later pages never add it again.
     */
    private var headShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pid = intent.getStringExtra(KEY_PID) ?: ""
        tid = intent.getStringExtra(KEY_TID) ?: ""
        title = "全部回复"
        val recyclerView = RecyclerView(this)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = ClToolbar(this)
        toolbar.setTitle(title)
        root.addView(toolbar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(recyclerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CIReplyListAdapter(this)
        recyclerView.adapter = adapter
        footView = YFootView(this, android.R.color.transparent, recyclerView)
        footView.setOnMoreListener { load() }
        adapter.addFooterView(footView)
        // The footer shows loading before the first request, so the list is not blank while the
        // request runs.
        footView.startLoading()
        load()
        // Registration comes after the adapter exists because onAddEvent uses it; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onAddEvent(event: PostEvent) {
        // The sender arrives as JSON in the event and is parsed to UserInfo before the reply goes
        // to the adapter.
        adapter.insertQuoteReply(event.replyModel, GsonHelper.getGsonInstance().fromJson(event.userJson, UserInfo::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun load() {
        ClinfoUtils.getService(CommunityApi::class.java).loadFloor(pid, tid, pos).enqueue(object : Callback<ApiResponse<PostFloor>> {
            override fun onFailure(call: Call<ApiResponse<PostFloor>>?, t: Throwable?) {
                // pos is left unchanged, so a retry through the footer asks for the same page
                // again.
                footView.showMessage("网络错误，点击重试", true)
            }

            override fun onResponse(call: Call<ApiResponse<PostFloor>>?, response: Response<ApiResponse<PostFloor>>?) {
                // A non-2xx response is treated like a missing body and shows the same retry
                // message.
                val body = if (response?.isSuccessful() == true) response.body() else null
                if (body == null || body.code != 1) {
                    footView.showMessage(body?.msg ?: "网络错误，点击重试", true)
                    return
                }
                val page = body.data
                val items = page?.let { buildItems(it) } ?: emptyList()
                adapter.addData(items)
                // A null data sets pos to null, so the list ends here.
                pos = page?.pos
                // Either no rows or no next cursor ends paging; for example, 20 rows with a
                // non-empty pos keep the view-more footer.
                if (items.isEmpty() || pos.isNullOrEmpty()) {
                    footView.showNoMore()
                } else {
                    footView.showViewMore(true)
                }
            }
        })
    }

    private fun buildItems(page: PostFloor): List<ReplyItem> {
        // Without the post table nothing can be shown, so the page yields no rows.
        val posts = page.post ?: return emptyList()
        val users: Map<String, UserInfo> = page.user ?: emptyMap()
        val items = mutableListOf<ReplyItem>()
        page.floors?.forEach { floor ->
            if (!headShown) {
                // floor.ground is the head post's pid; if it is missing from posts, a later floor
                // may still supply the head.
                posts[floor.ground]?.let {
                    items.add(ReplyItem(it, users[it.uid], null))
                    headShown = true
                }
            }
            floor.list?.forEach { replyPid ->
                posts[replyPid]?.let { reply ->
                    val toUser = if (reply.quote_pid != floor.ground) users[reply.quote_uid] else null
                    items.add(ReplyItem(reply, users[reply.uid], toUser))
                }
            }
        }
        return items
    }

    companion object {
        private const val KEY_PID = "ppid"
        private const val KEY_TID = "tid"

        /**
         * The first argument is stored under "ppid" and read back as pid.
         */
        @JvmStatic
        fun start(context: Context, ppid: String?, tid: String?) {
            val intent = Intent(context, CIReplyListActivity::class.java)
            intent.putExtra(KEY_PID, ppid)
            intent.putExtra(KEY_TID, tid)
            context.startActivity(intent)
        }
    }
}
