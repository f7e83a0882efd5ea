/*
 * Keeps two tag-cache timestamps in the private SharedPreferences file clcom_settings, each under
 * its own key with a getter and a setter.
 */
package com.dratetia.libraries.clcommunity.utils.storage.prefs

import android.content.Context

/**
 * 问题标签缓存的刷新时间（秒）
 */
object SettingsStore {

    private const val PREFS_NAME = "clcom_settings"
    private const val KEY_LAST_FETCH = "tag_last_fetch_time"
    private const val KEY_SERVER_UPDATE = "tag_server_update_time"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** 上次取标签的时间，没有时为 0 */
    @JvmStatic
    fun getLastFetchTime(context: Context): Long = prefs(context).getLong(KEY_LAST_FETCH, 0)

    @JvmStatic
    fun setLastFetchTime(context: Context, time: Long) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        prefs(context).edit().putLong(KEY_LAST_FETCH, time).apply()
    }

    /** 服务器上标签的更新时间，没有时为 0 */
    @JvmStatic
    fun getServerUpdateTime(context: Context): Long = prefs(context).getLong(KEY_SERVER_UPDATE, 0)

    @JvmStatic
    fun setServerUpdateTime(context: Context, time: Long) {
        prefs(context).edit().putLong(KEY_SERVER_UPDATE, time).apply()
    }
}
