/*
 * Stores two integer indexes, one for ad avatars and one for ad names, in the private
 * SharedPreferences file named by SendPrefs.prefsFileName, using the Context from
 * CommunityContext. Each getter and setter opens that file again. A getter returns 0 until its
 * setter has run.
 */
package com.dratetia.libraries.clcommunity.utils.prefs

import android.content.Context
import androidx.core.content.edit
import com.dratetia.libraries.clcommunity.CommunityContext
import com.branonex.libries.topic.util.prefs.SendPrefs

/**
 * 广告头像和昵称索引的持久化存储
 */
object AdIndexPrefs {
    fun setAdAvatarIndex(index: Int) {
        val sp = getAppContext().getSharedPreferences(
            SendPrefs.prefsFileName, Context.MODE_PRIVATE
        )
        // The core-ktx edit block applies rather than commits by default, so the write finishes in
        // the background, but a read right after it already sees the new value.
        sp.edit { putInt("ad_avatar_index", index) }
    }

    val adAvatarIndex: Int
        get() {
            val sp = getAppContext().getSharedPreferences(
                SendPrefs.prefsFileName, Context.MODE_PRIVATE
            )
            return sp.getInt("ad_avatar_index", 0)
        }

    val adNameIndex: Int
        get() {
            val sp = getAppContext().getSharedPreferences(
                SendPrefs.prefsFileName, Context.MODE_PRIVATE
            )
            return sp.getInt("ad_name_index", 0)
        }

    fun setAdNameIndex(index: Int) {
        val sp = getAppContext().getSharedPreferences(
            SendPrefs.prefsFileName, Context.MODE_PRIVATE
        )
        sp.edit { putInt("ad_name_index", index) }
    }

    private fun getAppContext(): Context {
        return CommunityContext.getContext()
    }
}
