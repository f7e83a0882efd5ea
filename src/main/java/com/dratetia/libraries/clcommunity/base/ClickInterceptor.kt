/*
 * Defaults chain shouldIntercept to interceptClick to intercept, so overriding intercept alone
 * decides all three; left alone, each returns false.
 */
package com.dratetia.libraries.clcommunity.base

import android.content.Context

/**
 * 列表项点击前的拦截：返回 true 表示点击已被处理（如统计已经发出），列表项不再重复统计
 */
interface ClickInterceptor {
    fun intercept(context: Context?): Boolean = false

    fun interceptClick(context: Context?): Boolean = intercept(context)

    fun shouldIntercept(context: Context?): Boolean = interceptClick(context)
}
