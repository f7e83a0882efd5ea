package com.dratetia.libraries.clcommunity

import android.content.Context

import androidx.annotation.RestrictTo

import com.branonex.libries.send.db.ForumDBTools

/**
 * 社区模块共享的上下文与状态
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class CommunityContext {

    companion object {
        lateinit var mCtx: Context
        var sourceType = 0
        private var forumDb: ForumDBTools? = null
        val pendingUids = mutableSetOf<String>()

        /**
         * mCtx must be assigned before the first call. The database is then created once and
         * reused.
         */
        fun getForumDb(): ForumDBTools {
            if (forumDb == null) {
                forumDb = ForumDBTools(mCtx)
            }
            return forumDb as ForumDBTools
        }
    }
}
