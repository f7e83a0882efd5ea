package com.dratetia.libraries.clcommunity.ui.chelunhui

/**
 * 宿主页面给其中的列表的回答：是否已加入车轮会、是否自己处理了返回键、是否允许下拉刷新
 */
interface BackHandler {
    fun isJoined(): Boolean = false

    fun handleBackPressed(): Boolean = false

    fun canPullRefresh(): Boolean = true
    /** The form the forum lists ask in: the same answer. */
    fun canRefresh(): Boolean = canPullRefresh()

    fun setSelectedFragment(fragment: androidx.fragment.app.Fragment) {}
}
