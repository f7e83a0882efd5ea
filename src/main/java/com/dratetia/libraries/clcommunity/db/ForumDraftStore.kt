package com.dratetia.libraries.clcommunity.db

import com.branonex.libries.send.draft.model.ForumDraftModel
import com.dratetia.libraries.clcommunity.CommunityContext

/** The stored drafts the community's reply editor takes up again. */
class ForumDraftStore private constructor() {

    fun getDraft(id: Int): ForumDraftModel? = CommunityContext.getForumDb().getDraft(id)

    companion object {
        private val instance = ForumDraftStore()

        @JvmStatic
        fun getInstance(): ForumDraftStore = instance
    }
}
