/*
 * Builds OptionDialog menus for reply and topic management and for choosing a delete reason. Each
 * item pairs a label with an id set through setId, and callers tell choices apart by that id, so
 * the constants and literal ids here form a contract with the click handlers. The role-based entry
 * points turn a role number into a moderator flag by comparing it with
 * ModeratorUtils.ROLE_MODERATOR, then reuse the flag-based builders.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clui.dialog.OptionDialog
import com.dratetia.libraries.clui.dialog.Options

/**
 * 回复的管理菜单与删除原因弹窗。菜单项的 id：1 删除，4 置顶（已置顶时为取消置顶），5 加赞。
 * 话题的管理菜单见 [createActionDialog]
 */
object DialogHelper {

    const val OPTION_DELETE = 1
    const val OPTION_TOP = 4
    const val OPTION_ADD_ADMIRE = 5

    /** 删除他人回复时可选的原因，选中的文字作为原因提交 */
    private val DELETE_REASONS = arrayOf("广告", "灌水", "色情低俗", "人身攻击", "违法违规", "内容与版块无关")

    /**
     * Each option gets 0 as its second constructor argument, and gets its id only through setId.
     */
    private fun option(text: String, id: Int): Options.Option =
        Options.Option(text, 0).apply { setId(id) }

    private fun listDialog(context: Context, options: List<Options.Option>): OptionDialog =
        OptionDialog(context, options)

    /** 回复的菜单：删除；版主另有置顶与加赞 */
    @JvmStatic
    fun createReplyMenu(context: Context, isWonder: Boolean, isModerator: Boolean): OptionDialog {
        // Delete always comes first, so even a non-moderator gets a one-item menu.
        val options = mutableListOf(option("删除", OPTION_DELETE))
        if (isModerator) {
            // The label follows isWonder, but the id stays OPTION_TOP either way, so the handler
            // must read the current state to know whether to pin or unpin.
            options.add(option(if (isWonder) "取消置顶" else "置顶", OPTION_TOP))
            options.add(option("加赞", OPTION_ADD_ADMIRE))
        }
        return listDialog(context, options)
    }

    /** 管理菜单：自己的回复或版主可删除；版主另有置顶与加赞 */
    @JvmStatic
    fun createManageMenu(context: Context, isOwner: Boolean, isWonder: Boolean, isModerator: Boolean): OptionDialog {
        val options = mutableListOf<Options.Option>()
        // When the user is neither owner nor moderator, no item is added at all and the dialog has
        // no options.
        if (isOwner || isModerator) {
            options.add(option("删除", OPTION_DELETE))
        }
        if (isModerator) {
            options.add(option(if (isWonder) "取消置顶" else "置顶", OPTION_TOP))
            options.add(option("加赞", OPTION_ADD_ADMIRE))
        }
        return listDialog(context, options)
    }

    /** 按角色（[ModeratorUtils.ROLE_MODERATOR] 及以上为版主）给出回复菜单 */
    @JvmStatic
    fun createOptions(context: Context, isWonder: Boolean, role: Int): OptionDialog =
        createReplyMenu(context, isWonder, role >= ModeratorUtils.ROLE_MODERATOR)

    /**
     * Any role of 1 or more counts as moderator here, so ROLE_OWNER (3), and an admin_type of 2
     * read through getRoleId, both get the pin and admire items.
     */
    @JvmStatic
    fun createOptions(context: Context, isOwner: Boolean, isWonder: Boolean, role: Int): OptionDialog =
        createManageMenu(context, isOwner, isWonder, role >= ModeratorUtils.ROLE_MODERATOR)

    /** 回复的管理弹窗：删除 */
    @JvmStatic
    fun createManageDialog(context: Context, role: Int): OptionDialog =
        createManageMenu(context, true, false, role >= ModeratorUtils.ROLE_MODERATOR)

    /**
     * 版主的话题管理菜单，按话题的标志位（1 置顶，4 不可删除，8 精华，0x20 锁定）给出：
     * 1 置顶/取消置顶，2 加精/取消加精，3 推荐为精选，4 删除，7 锁定/取消锁定，6 标签管理，9 编辑，11 加赞
     */
    @JvmStatic
    fun createActionDialog(context: Context, uid: String?, flags: Int, isBan: Int, role: Int, type: Int): OptionDialog {
        // Items are added in a fixed order (pin, feature, recommend, delete, lock, tags, edit,
        // admire) that is not the id order; for flags 9 (bits 1 and 8), the first two items read
        // 取消置顶 and 取消加精.
        val options = mutableListOf(
            option(if (flags and 1 > 0) "取消置顶" else "置顶", 1),
            option(if (flags and 8 > 0) "取消加精" else "加精", 2),
            option("推荐为精选", 3)
        )
        // Bit 4 marks the topic as undeletable, so flags 4 or 0x24 leave out the delete item and
        // its id 4.
        if (flags and 4 == 0) {
            options.add(option("删除", 4))
        }
        // Bit 0x20 picks the unlock label, but the id is 7 in both cases.
        options.add(option(if (flags and 0x20 > 0) "取消锁定" else "锁定", 7))
        options.add(option("标签管理", 6))
        options.add(option("编辑", 9))
        options.add(option("加赞", 11))
        return listDialog(context, options)
    }

    /**
     * Forwards every argument unchanged to createActionDialog.
     */
    @JvmStatic
    fun createOptionDialog(context: Context, uid: String?, flags: Int, isBan: Int, role: Int, type: Int): OptionDialog =
        createActionDialog(context, uid, flags, isBan, role, type)

    /** 删除原因 */
    @JvmStatic
    fun createDeleteReasonDialog(context: Context): OptionDialog =
        listDialog(context, DELETE_REASONS.mapIndexed { i, text -> option(text, i + 1) })

    /**
     * createReasonDialog, createReasonOptions and the one-argument createOptionDialog all build
     * the same reason list, with ids 1 to 6 in array order, so 广告 is 1 and 内容与版块无关 is 6.
     */
    @JvmStatic
    fun createReasonDialog(context: Context): OptionDialog = createDeleteReasonDialog(context)

    @JvmStatic
    fun createReasonOptions(context: Context): OptionDialog = createDeleteReasonDialog(context)

    @JvmStatic
    fun createOptionDialog(context: Context): OptionDialog = createDeleteReasonDialog(context)
}
