package cn.branonex.dratetia.event

import cn.branonex.dratetia.model.forum.ForumHomeHeadItemModel

/**
 * 论坛首页菜单未读角标改变事件。
 *
 * @param fromMine 是圈子还是我的发生了角标变化。
 * @param item 变化后的所有角标数据。
 */
data class ForumBadgeChangedEvent(val fromMine: Boolean, val item: ForumHomeHeadItemModel)
