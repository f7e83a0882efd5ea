/*
 * Lists the sub-forums of one category with paging through ListFragment. A tap on a row acts on
 * the integer that SubForumAdapter passes back: 3 sends the chosen forum back, 2 moves the current
 * topic into it after a login check, and any other value opens the forum. In onPreInit the Factory
 * arguments are copied into fields before the adapter is built with handleType. onInitData then
 * creates the API, broadcast manager and dialog and loads the first page. Paging state lives in
 * pos: onRefresh clears it, each response stores the server's next pos, and loadCategory sends it
 * back with a page size of 20.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.libraries.clcommunity.api.ForumApi
import cn.branonex.dratetia.app.Analytics
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeadItem
import com.dratetia.libraries.clcommunity.model.forum.ForumListResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.SubForumAdapter
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.cllistfragment.ListFragment
import com.branonex.libries.topic.event.ForumChangeEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.greenrobot.eventbus.EventBus

/**
 * 子论坛
 */
class FragmentSubForum : ListFragment<SubForumAdapter>() {
    /**
     * Used as the analytics label when a forum is opened; when it is null, nothing is tracked.
     */
    var category: String? = null
    /**
     * Id of the topic that moveTopic relocates.
     */
    var tid: String? = null
    var categoryId: String? = null
    /**
     * Paging cursor for forumList; comparing it with DEFAULT_TIP tells whether a result is the
     * first page.
     */
    var pos: String? = null
    /**
     * Value 1 makes a first page show forum[0] as a header row.
     */
    var type = 1
    /**
     * Handed to SubForumAdapter; both defaults are overwritten in getParams, where Bundle.getInt
     * returns 0 for a missing key.
     */
    var handleType = 1
    private lateinit var api: ForumApi
    private lateinit var adapter10: SubForumAdapter
    private lateinit var localBroadcast: LocalBroadcastManager
    private lateinit var tipDialog: TipDialog

    companion object Factory {
        /**
         * Only "haneleType" is set here, so getParams leaves type at 0 and category, tid and
         * categoryId null, and onInitData then starts no load.
         */
        fun newInstance(i: Int): FragmentSubForum {
            val args = Bundle()
            args.putInt("haneleType", i)
            val fragment = FragmentSubForum()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(category: String, topicId: String?, categoryId: String, type: Int, handleType: Int): FragmentSubForum {
            val args = Bundle()
            args.putString("category", category)
            args.putString("topic_id", topicId)
            args.putString("categoryId", categoryId)
            args.putInt("type", type)
            args.putInt("haneleType", handleType)
            val fragment = FragmentSubForum()
            fragment.arguments = args
            return fragment
        }
    }

    private fun moveTopic(forumId: String) {
        // Login comes first; CommunityUtils.moveTopic then calls back with the topic and forum ids
        // used for the request.
        LoginGuard.check(activity!!, object : LoginGuard.ActionCallback {
            override fun onPassed() {
                CommunityUtils.moveTopic(tid, forumId) { tid, fid ->
                    tipDialog.show("帖子移动中..")
                    api.moveTopic(fid, tid, "").enqueue(object : Callback<ApiResponse> {
                        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                            val b = response.body()
                            // Only code 1 counts as success; it broadcasts "action_topic_move"
                            // with the tid to local receivers, shows success and closes the
                            // activity, while any other code or a null body shows the failure
                            // text.
                            if (b != null && b.code == 1) {
                                val intent = Intent("action_topic_move")
                                intent.putExtra("action_topic_tid", tid)
                                localBroadcast.sendBroadcast(intent)
                                tipDialog.showResult("帖子移动成功", true)
                                activity?.finish()
                            } else {
                                tipDialog.showError("帖子移动失败")
                            }
                        }

                        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                            // A transport failure shows the same failure message.
                            tipDialog.showError("帖子移动失败")
                        }

                    })
                }
            }
        })
    }

    /**
     * Keys match Factory exactly, including the "haneleType" spelling; nothing is read when
     * arguments are null.
     */
    private fun getParams() {
        arguments?.let {
            category = it.getString("category")
            tid = it.getString("topic_id")
            categoryId = it.getString("categoryId")
            type = it.getInt("type")
            handleType = it.getInt("haneleType")
        }
    }

    override fun onRefresh() {
        // Clearing the cursor makes the next request start without one, as on the first load.
        pos = null
        categoryId?.let {
            loadCategory(it)
        }
    }

    override fun onPreInit() {
        super.onPreInit()
        getParams()
        // Built after getParams so the adapter receives the real handleType.
        adapter10 = SubForumAdapter(object : SubForumAdapter.Callback {
            override fun onAction(fid: String, name: String, i: Int) {
                openForum(fid, name, i)
            }
        }, handleType)
    }

    override fun getAdapter(): SubForumAdapter {
        return adapter10
    }

    fun openForum(fid: String, name: String, i: Int) {
        // i comes from the adapter callback and picks the action.
        when (i) {
            3 -> {
                sendForumSelection(fid, name, i)
            }
            2 -> {
                moveTopic(fid)
            }
            else -> {
                ForumMainAreaActivity.start(activity!!, fid, name)
                category?.let {
                    Analytics.trackEvent(activity, "340_chelunhui_detail", it)
                }
            }
        }
    }

    fun loadCategory(categoryId: String) {
        // Stored so later refresh and load-more calls reuse the same category; each request asks
        // for 20 entries after pos.
        this.categoryId = categoryId
        api.forumList(categoryId, "0", pos, 20).enqueue(object : Callback<ForumListResponse> {
            override fun onResponse(call: Call<ForumListResponse>?, response: Response<ForumListResponse>?) {
                showLoading()
                // The refresh indicator stops on every response; a null response, a null body or a
                // code other than 1 changes nothing in the list.
                stopRefresh()
                if (response == null) return
                val result = response.body()
                if (result != null) {
                    when (result.code) {
                        1 -> showForumList(result)
                        else -> {
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ForumListResponse>?, throwable: Throwable?) {
                // A transport failure tells ListFragment whether it hit the first page, judged by
                // pos matching DEFAULT_TIP.
                showErrorOrEmpty(android.text.TextUtils.equals(DEFAULT_TIP, pos), null, null)
            }
        })
    }

    override fun onInitData(bundle: Bundle?) {
        api = DataFactory.create(ForumApi::class.java)
        localBroadcast = LocalBroadcastManager.getInstance(activity!!)
        ItemList()
        tipDialog = TipDialog(activity)
        // The first page loads only when a categoryId argument was supplied.
        categoryId?.let { loadCategory(it) }
    }

    override fun onLoadMore() {
        categoryId?.let {
            loadCategory(it)
        }
    }

    private fun sendForumSelection(forumId: String, forumName: String, i: Int) {
        // The choice goes out twice: as a local broadcast that carries a bundle under
        // "tag_bundle_forum", and as a ForumChangeEvent on EventBus; then the activity closes.
        val forumSelectAction = Intent("action_forum_send_topic")
        val forumBundle = Bundle()
        forumBundle.putInt("tag_bar_type", i)
        forumBundle.putString("tag_forum_id", forumId)
        forumBundle.putString("tag_topic_name", forumName)
        forumSelectAction.putExtra("tag_bundle_forum", forumBundle)
        localBroadcast.sendBroadcast(forumSelectAction)
        EventBus.getDefault().post(ForumChangeEvent(forumId, forumName))
        activity?.finish()
    }

    private fun showForumList(result: ForumListResponse) {
        val forum: List<ForumModel>?
        var data: ForumListResponse.Data? = result.data
        // A null data block counts as an empty one, so no rows are shown and pos is left
        // unchanged.
        if (data == null) {
            data = ForumListResponse.Data()
        }
        forum = data.forum

        val itemList = ItemList()
        // A forum list needs at least one entry to be shown. For example, with 5 forums, pos
        // equal to DEFAULT_TIP and type 1, forum[0] becomes the header and the other 4 follow as
        // rows.
        if (forum != null && forum.size > 0) {
            // The header layout applies only to a first page when type is 1; later pages and other
            // types add the forums as plain rows.
            if (android.text.TextUtils.equals(DEFAULT_TIP, pos) && type == 1) {
                val headItem = SubForumHeadItem()
                headItem.forumHeadModel = forum[0]
                itemList.add(headItem)
                itemList.addAll(forum.subList(1, forum.size))
            } else {
                itemList.addAll(forum)
            }
            // Passes the first-page flag and the same 20 used as the request size.
            showResult(itemList, android.text.TextUtils.equals(DEFAULT_TIP, pos), 20)
        }

        // The cursor advances even when the forum list was empty; a null pos keeps the old cursor,
        // so the next load-more repeats the same request.
        if (data.pos != null) pos = data.pos
    }
}
