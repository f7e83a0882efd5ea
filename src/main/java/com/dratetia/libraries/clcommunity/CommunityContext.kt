package com.dratetia.libraries.clcommunity

import android.content.Context

import androidx.annotation.RestrictTo

import com.branonex.libries.send.db.DraftDb
import com.dratetia.support.courier.CourierManager

/**
 * 社区模块共享的上下文与状态
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class CommunityContext {

    companion object {
        lateinit var mCtx: Context
        var sourceType = 0
        private var forumDb: DraftDb? = null
        val pendingUids = mutableSetOf<String>()
        private val readTopics = mutableSetOf<String?>()

        /** The tids of the topics opened from the lists in this run. */
        fun readTopicIds(): MutableSet<String?> = readTopics

        /**
         * The context set into mCtx, else the application context the courier was started with.
         */
        @JvmStatic
        fun getContext(): Context =
            if (::mCtx.isInitialized) mCtx else CourierManager.getInstance().config.context

        /**
         * The database is created on the first call, on the context getContext gives, and then
         * reused.
         */
        fun getForumDb(): DraftDb {
            if (forumDb == null) {
                forumDb = DraftDb.getInstance(getContext())
            }
            return forumDb as DraftDb
        }
    }

    object AppContextHolder {
        @JvmStatic
        fun getAppContext(): Context = getContext()
    }
}
