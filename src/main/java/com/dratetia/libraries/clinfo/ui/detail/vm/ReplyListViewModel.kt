/*
 * Loads a thread's reply pages and flattens each floor into display items for a paged list. A tid
 * set on tidTrigger is switch-mapped to getBigPost with the current pos, and the observer routes
 * state and parsed data to the first-page or next-page LiveData depending on whether pos is null.
 * parsePage stores the page's pos so the next loadMore continues from it.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clinfo.ClInfoConfig
import com.dratetia.libraries.clinfo.extra.PageViewModel
import com.dratetia.libraries.clinfo.model.infodetail.post.BigPost
import com.dratetia.libraries.clcommunity.model.dratetia.FloorModel
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.DetailRepository
import com.dratetia.libraries.clinfo.utils.PermissionUtils
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import account.core.data.user.session.UserSession

/**
 * 帖子回复列表
 */
class ReplyListViewModel : PageViewModel<List<Any>>() {

    private val repository = DetailRepository()
    private val tidTrigger = MutableLiveData<String>()

    init {
        val result = Transformations.switchMap(tidTrigger) {
            // pos is read when the trigger fires, so a null pos requests the first page and a
            // stored pos requests the following one.
            repository.getBigPost(it, pos)
        }
        // 首次加载与加载更多分别分发状态和数据
        _data.addSource(result, Observer {
            it?.state?.let { s ->
                if (pos == null)
                    _state.value = s
                else
                    _loadMoreState.value = s
            }
            it?.data?.let {

                // The pos check runs before parsePage updates pos, so the first page still goes to
                // _data even though parsing it sets pos for later loads.
                if (pos == null) {
                    _data.value = parsePage(it)
                } else {
                    _nextData.value = parsePage(it)
                }
            }
        })
    }

    override fun loadMore() {
        // Reassigning the same tid still notifies, because LiveData dispatches every setValue, and
        // this re-runs switchMap with the stored pos.
        tidTrigger.value = tidTrigger.value
    }


    override fun refresh() {
        // Clearing pos first makes the re-emitted tid fetch the first page and send its results to
        // _state and _data.
        pos = null
        tidTrigger.value = tidTrigger.value
    }

    /**
     * 启动请求
     */
    fun request(tid: String) {
        tidTrigger.value = tid
    }

    /**
     * 构造回复组
     * @param users 用户信息
     * @param reply 回复信息
     * @param floorModel 楼信息
     */
    private fun buildGroup(
        users: Map<String, UserInfo>,
        reply: ReplyToMeModel,
        floorModel: FloorModel
    ): PostItem {
        val user = users[reply.uid]
        val list = ArrayList<ReplyItem>()
        // user is null when the uid is not in the map, and the floor number becomes null when it
        // is not an integer; fillFloor fills the empty reply list afterwards.
        return PostItem(reply, user, list, floorModel.num?.toIntOrNull())
    }

    /**
     * 转换成显示的数据
     */
    private fun parsePage(page: BigPost?): List<Any> {
        val result = ArrayList<Any>()
        // 一个差错检测
        val checkedPage = page?.run {
            // Any null or empty section discards the whole page, so the result is an empty list
            // and pos is left unchanged.
            if (post == null ||
                post.isEmpty() ||
                floors == null ||
                floors.isEmpty() ||
                user == null ||
                user.isEmpty()
            ) {
                null
            } else {
                this
            }
        }
        // 重写数据结构
        checkedPage?.run {
            // 遍历楼信息
            this.floors?.forEach { floorModel ->
                // 取出主楼主体，主体、用户和回复均不为空时才构造
                LoginHelper.ifAllNotNull(post?.get(floorModel.ground), user, post) { reply, user, post ->
                    // 构造回复组
                    val group = buildGroup(user, reply, floorModel)
                    result.add(group)
                    // 填入回复
                    fillFloor(floorModel, user, post, result, group)
                    // 构造操作项
                    result.add(
                        ReplyAction(
                            reply.tid,
                            reply.pid,
                            "",
                            3,
                            reply.uid,
                            reply
                        ).apply {
                            // The action defaults to 3 with an empty name. For a type other than
                            // "1", the author gets delete (2), and an admin gets manage (1), which
                            // overrides delete because it is checked last.
                            if (reply.type != "1") {
                                if (reply.uid == UserSession.getUid(ClInfoConfig.context)) {
                                    name = "删除"
                                    action = 2
                                }
                                if (PermissionUtils.isAdmin(ClInfoConfig.context)) {
                                    name = "管理"
                                    action = 1
                                }
                            }
                        }
                    )
                }
            }
            this.pos?.run {
                this@ReplyListViewModel.pos = this
            }
        }
        return result
    }

    private fun fillFloor(
        floorModel: FloorModel,
        users: Map<String, UserInfo>,
        replyMap: Map<String, ReplyToMeModel>,
        result: MutableList<Any>,
        group: PostItem
    ) {
        // 填入楼层信息
        val count = floorModel.list?.size ?: 0
        floorModel.list?.forEachIndexed { index, pid ->
            // 确定是否为第二项
            val secondOf3More = count >= 2 && index == 1
            // Pids with no entry in replyMap are skipped without adding an item.
            replyMap[pid]?.run {
                // 查出这条回复的用户信息
                val replyUser = users[uid]
                var replyUser2: UserInfo? = null
                // 检查是否是回复楼主，若是，忽略引用用户信息
                if (floorModel.ground != quote_pid) {
                    // 否则，设置引用用户是这条回复所引用的用户
                    replyUser2 = users[quote_uid]
                    // 检查是否引用自己，若是，忽略引用用户信息
                    LoginHelper.ifBothNotNull(replyUser?.uid, replyUser2?.uid) { ru, ru2 ->
                        if (ru == ru2) {
                            replyUser2 = null
                        }
                    }
                }
                // A floor number that is not numeric becomes 0 here, while the group keeps null.
                val item = ReplyItem(
                    this,
                    group,
                    replyUser,
                    replyUser2,
                    secondOf3More,
                    floorModel.num?.toIntOrNull() ?: 0
                )
                // The same item goes into the group's list and the flat display list, so both hold
                // one shared instance.
                group.list.add(item)
                result.add(item)
            }
        }
    }
}
