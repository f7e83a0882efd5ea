/*
 * Records whether the user has authorized a share channel, keyed by an integer channel type.
 * WeChat types 4, 8 and 16 share one preference file and QQ types 1 and 32 share another, each
 * storing a token string under "tokenJson". saveToken writes that key, isAuthorized reads it and
 * clearToken wipes the file. Type 2 is handed to the Weibo SDK instead.
 */
package com.dratetia.clshare.utils

import android.content.Context
import android.text.TextUtils

import com.dratetia.clshare.api.CLShare

object ShareTokenStore {

    private val prefNames = arrayOf("clshare_qq_sdk_android", "clshare_wechat_sdk_android")

    private fun resolveContext(context: Context?): Context {
        return context ?: CLShare.ins.config.context
    }

    fun isAuthorized(context: Context, channelType: Int): Boolean {
        // 类型 2 的授权由新浪微博 SDK 自行保存
        if (channelType == 2) {
            val token = com.sina.weibo.sdk.auth.a.b(context)
            return token != null
        }
        // Types with no preference file, such as 64, always count as not authorized.
        val prefName = getPrefName(channelType) ?: return false
        val prefs = resolveContext(context).getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return !TextUtils.isEmpty(prefs.getString("tokenJson", null))
    }

    /**
     * Writes to the same file and key that isAuthorized reads, so saving a non-empty token for
     * type 8 makes isAuthorized(8) true. The write goes through apply(), so it reaches disk in the
     * background. Type 2 and unmapped types are ignored here.
     */
    fun saveToken(context: Context, channelType: Int, tokenJson: String) {
        when (channelType) {
            4, 8, 16 -> {
                val prefs = resolveContext(context).getSharedPreferences("clshare_wechat_sdk_android", Context.MODE_PRIVATE)
                prefs.edit().putString("tokenJson", tokenJson).apply()
            }
            1, 32 -> {
                val prefs = resolveContext(context).getSharedPreferences("clshare_qq_sdk_android", Context.MODE_PRIVATE)
                prefs.edit()
                        .putString("tokenJson", tokenJson)
                        .apply()
            }
            else -> {
            }
        }
    }

    /**
     * The whole preference file is cleared, so clearing type 4 also removes the token seen by
     * types 8 and 16.
     */
    fun clearToken(context: Context, channelType: Int) {
        if (channelType == 2) {
            com.sina.weibo.sdk.auth.a.a(context)
        }
        val prefName = getPrefName(channelType)
        if (prefName != null) {
            resolveContext(context).getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    /**
     * 4、8、16 对应微信的配置，1、32 对应 QQ 的配置
     */
    private fun getPrefName(channelType: Int): String? {
        when (channelType) {
            4, 8, 16 -> return "clshare_wechat_sdk_android"
            1, 32 -> return "clshare_qq_sdk_android"
            else -> return null
        }
    }
}
