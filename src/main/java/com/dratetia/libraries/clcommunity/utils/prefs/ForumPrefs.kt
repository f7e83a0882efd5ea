/*
 * Stores forum ad rotation indexes for the main, list and reply positions and for the recommend
 * main feed. It also keeps a comma-separated list of send tips. All of it lives in the private
 * SharedPreferences file dratetia_forum_save_pref. Every method gets its Context through
 * orDefaultContext(null), which always falls back to CommunityContext, so that must be ready
 * before any call. Index getters return 0 when the key is unset, and index setters use commit(),
 * which writes synchronously and returns whether the write succeeded. addSendTip appends the
 * current UserSession tip to the stored list, and containsSendTip checks whether that tip is
 * already in it.
 */
package com.dratetia.libraries.clcommunity.utils.prefs

import android.content.Context
import account.core.data.user.session.UserSession
import com.dratetia.libraries.clcommunity.CommunityContext

object ForumPrefs {
    const val PREF_FILE_NAME = "dratetia_forum_save_pref"
    private const val AD_TURN_INX = "pref_forum_ad_turn_index"
    private const val AD_LIST_TURN_INX = "pref_forum_list_ad_turn_index"
    private const val REPLY_AD_TURN_INX = "pref_reply_ad_turn_index"
    private const val RECOMMEND_MAIN_TURN_INDEX = "pref_recommend_main_turn_index"

    //用户在main发送的帖子的status_tips
    const val PREF_MAIN_SEND_TIPS = "pref_main_send_tips"

    @JvmStatic
    fun setAdTurnIndex(index: Int): Boolean =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putInt(AD_TURN_INX, index).commit()

    @JvmStatic
    fun setListAdTurnIndex(index: Int): Boolean =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putInt(AD_LIST_TURN_INX, index).commit()

    @JvmStatic
    fun getAdTurnIndex(): Int =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .getInt(AD_TURN_INX, 0)

    @JvmStatic
    fun getListAdTurnIndex(): Int =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .getInt(AD_LIST_TURN_INX, 0)

    @JvmStatic
    fun getReplyAdTurnIndex(): Int =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .getInt(REPLY_AD_TURN_INX, 0)

    @JvmStatic
    fun getRecommendMainTurnIndex(): Int =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .getInt(RECOMMEND_MAIN_TURN_INDEX, 0)

    private fun getMainSendTips(): String? =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .getString(PREF_MAIN_SEND_TIPS, "")

    @JvmStatic
    fun setReplyAdTurnIndex(index: Int): Boolean =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putInt(REPLY_AD_TURN_INX, index).commit()

    @JvmStatic
    fun setRecommendMainTurnIndex(index: Int): Boolean =
        orDefaultContext(null).getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putInt(RECOMMEND_MAIN_TURN_INDEX, index).commit()

    @JvmStatic
    private fun orDefaultContext(context: Context?): Context = context ?: CommunityContext.getContext()

    fun addSendTip() {
        val tip = UserSession.getSendTip(orDefaultContext(null))
        // An empty tip and the value "-1" are never recorded.
        if (tip.isNotEmpty() && tip != "-1") {
            val prefs = orDefaultContext(null)
                .getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
            val tips = prefs.edit()
            // getMainSendTips defaults to an empty string, so the first append stores a leading
            // comma. For example, nothing stored plus tip "abc" gives ",abc". The tip alone is
            // stored only when the read returns null.
            val tipStr = getMainSendTips()?.run {
                "$this,$tip"
            } ?: tip
            tips.putString(PREF_MAIN_SEND_TIPS, tipStr)
            // apply() writes in the background, unlike the commit() used by the index setters.
            tips.apply()
        }
    }

    fun containsSendTip(): Boolean {
        val tip = UserSession.getSendTip(orDefaultContext(null))
        return getMainSendTips()?.run {
            // The check matches whole comma-separated entries, so a tip "ab" does not match a
            // stored "abc". If nothing is stored the result is false, because "" splits into [""].
            this.split(",").contains(tip)
        } ?: false
    }
}
