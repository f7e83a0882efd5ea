package com.dratetia.libraries.clcommunity.data

import com.branonex.libries.send.db.DraftDb
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.dratetia.libraries.clcommunity.CommunityContext

/** The community's reading of the send library's draft store. */
object DraftStorage {

    @JvmStatic
    fun getDraftManager(): DraftReader = DraftReader(CommunityContext.getForumDb())

    class DraftReader(private val db: DraftDb) {

        /** The user's drafts of the given kinds (every kind when none is given), newest first. */
        fun getDrafts(uid: String?, vararg types: Int): List<ForumDraftModel> =
            if (types.isEmpty()) db.queryDrafts(-1, uid) else db.queryDrafts(uid, types)

        fun getDraft(id: Int): ForumDraftModel? = db.getDraft(id)
    }
}
