/*
 * Loads a thread's posts through PostSource in three modes (initial load, refresh and next page)
 * and flattens each response into one list of view items. Each trigger LiveData is switch-mapped
 * to fetchPosts with a cursor, and the map step copies state and message into a fresh Resource,
 * parsing data only on SUCCESS. The shared cursor pos is cleared by load and refresh, which send
 * null, and is advanced by page results. posChanged lets a page result that arrives after the
 * cursor moved be marked IGNORE. Call load or refresh before more, because more sends the current
 * cursor, which stays null until a successful result sets it.
 */
package com.dratetia.libries.clvideolist.vm

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libries.clvideolist.helper.AdminHelper
import com.dratetia.libries.clvideolist.helper.LoadState
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.JsonPostFloors
import com.dratetia.libries.clvideolist.model.JsonPostModel
import com.dratetia.libries.clvideolist.model.PostModel
import com.dratetia.libries.clvideolist.model.PostStatusModel
import com.dratetia.libries.clvideolist.model.ReplyModel
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libries.clvideolist.vm.source.PostSource
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import account.core.data.user.session.UserSession
import kotlin.properties.Delegates

@Keep
class VideoPostViewModel(private val tid: String, private val uid: String, application: Application) : AndroidViewModel(application) {

    private val source = PostSource()

    /**
     * The pos observer sets this to true whenever the cursor actually changes, and more() clears
     * it. So if it is true while a page result is handled, the cursor moved after that page was
     * requested.
     */
    private var posChanged: Boolean = false

    private var pos by Delegates.observable<String?>(null) { _, old, new ->
        posChanged = old != new
    }

    private val loadTrigger = MutableLiveData<String?>()
    private val refreshTrigger = MutableLiveData<String?>()
    private val moreTrigger = MutableLiveData<String?>()

    val loadStatus = Transformations.map(Transformations.switchMap(loadTrigger) {
        source.fetchPosts(tid, it)
    }) {
        val model = Resource.FACTORY.create<List<Any>>()
        model.state = it.state
        model.message = it.message

        if (LoadState.SUCCESS == model.state) {
            pos = it.data?.pos
            model.data = parsePost(it.data)
        }

        model
    }

    val moreStatus = Transformations.map(Transformations.switchMap(moreTrigger) {
        source.fetchPosts(tid, it)
    }) {
        val model = Resource.FACTORY.create<List<Any>>()
        model.state = it.state
        model.message = it.message

        if (LoadState.SUCCESS == model.state) {
            model.data = parsePost(it.data)

            // If a load or refresh replaced the cursor after more() was sent, this page belongs to
            // the old listing. Its data is still parsed, but the state becomes IGNORE and pos is
            // left alone.
            if (posChanged) {
                model.state = LoadState.IGNORE
            } else {
                pos = it.data?.pos
            }
        }

        model
    }

    val refreshStatus = Transformations.map(Transformations.switchMap(refreshTrigger) {
        source.fetchPosts(tid, it)
    }) {
        val model = Resource.FACTORY.create<List<Any>>()
        model.state = it.state
        model.message = it.message

        if (LoadState.SUCCESS == model.state) {
            pos = it.data?.pos
            model.data = parsePost(it.data)
        }

        model
    }

    fun load() {
        // A null cursor asks for the first page.
        loadTrigger.value = null
    }

    fun more() {
        moreTrigger.value = pos
        // This is cleared after the cursor is sent, so only cursor changes from here until this
        // page's result count against it.
        posChanged = false
    }

    fun refresh() {
        refreshTrigger.value = null
    }

    /**
     * 解析楼主
     */
    private fun parsePost(postModel: JsonPostModel?): List<Any> {

        val data = mutableListOf<Any>()
        if (postModel != null) {
            // 检查数据有效性
            val post = postModel.post
            val floors = postModel.floors
            val users = postModel.user
            // Any missing or empty post, floor or user map gives an empty list rather than a
            // partial one.
            if (post == null || post.isEmpty() || floors == null || floors.isEmpty() || users == null || users.isEmpty()) {
                return data
            }

            // 处理数据
            for (floor in postModel.floors.orEmpty()) {
                // floor.ground keys the floor's head post; a floor whose head is absent from the
                // post map is skipped.
                val status = postModel.post.orEmpty()[floor.ground]
                if (status != null) {
                    data.addAll(handlePost(postModel, status, floor))
                }
            }
        }

        return data
    }

    /**
     * 处理发言
     */
    private fun handlePost(postModel: JsonPostModel, status: ReplyToMeModel, floor: JsonPostFloors): List<Any> {
        //处理楼主
        val list = arrayListOf<Any>()
        // Items come out per floor as the head PostModel, then its replies, then one
        // PostStatusModel. For example, a floor with two found replies gives four items.
        val model = parsePost(postModel.user, status, floor)
        list.add(model)

        // 处理楼回复
        parseReply(floor, postModel.user, postModel.post, list, model)

        val action = parseActionModel(status)

        list.add(PostStatusModel(status, action))
        return list
    }

    private fun parseActionModel(status: ReplyToMeModel): ActionModel {
        val actionModel = ActionModel(status, AdminHelper.getThirdRole(), false, uid)
        // Type "1" keeps the default action built above. Otherwise an admin gets the manage
        // action, and failing that, the post's author (matched by session uid) gets delete.
        if (status.type != "1") {
            if (AdminHelper.isAdmin(getApplication())) {
                actionModel.name = "管理"
                actionModel.action = AdminHelper.getAdminRole()
            } else if (status.uid == UserSession.getUid(getApplication())) {
                actionModel.name = "删除"
                actionModel.action = AdminHelper.getSuperAdminRole()
            }
        }
        return actionModel
    }

    /**
     * 处理楼主
     */
    private fun parsePost(users: Map<String, UserInfo>?, reply: ReplyToMeModel, floor: JsonPostFloors): PostModel {
        val author = users.orEmpty()[reply.uid]
        val list = mutableListOf<ReplyModel>()
        // isMy compares against the uid passed to the constructor, not the session uid used in
        // parseActionModel.
        val isMy = reply.uid == uid
        return PostModel(reply, author, list, floor.num, isMy)
    }

    /**
     * 处理楼层
     */
    private fun parseReply(floor: JsonPostFloors, users: Map<String, UserInfo>?, posts: Map<String, ReplyToMeModel>?, data: MutableList<Any>, parent: PostModel) {
        val floorSize = floor.list?.size ?: 0
        floor.list?.forEachIndexed { index, pid ->
            val show = floorSize >= 2 && index == 1
            val replyModel = posts.orEmpty()[pid]
            if (replyModel != null) {
                val reply = users.orEmpty()[replyModel.uid]
                // A reply that quotes the floor head gets no target, and a target with the same
                // uid as the author is dropped as well.
                var to = if (floor.ground != replyModel.quote_pid) users.orEmpty()[replyModel.quote_uid] else null
                if (reply?.uid == to?.uid) {
                    to = null
                }
                // A missing floor number becomes 0.
                val model = ReplyModel(replyModel, parent, reply, to, show, floor.num
                        ?: 0, replyModel.uid == uid)
                // Each reply is added both to its parent's list and to the flat list.
                parent.list.add(model)
                data.add(model)
            }
        }
    }

}
