/*
 * Adapts the shared forum compose screen for posting into a live. It returns false from
 * isRoundRequired and clears the draft's source. When the draft extra is filled, it stamps the
 * extra with the live id.
 */
package cn.branonex.dratetia.ui.live

import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.fragment.NormalFragment

class LiveSendFragment : NormalFragment() {
    override fun setupContent() {
        super.setupContent()

    }

    override fun isRoundRequired(): Boolean {
        return false
    }

    override fun fillDraftExtra(
        baseForumSendModel: ForumDraftModel?,
        extra: ForumDraftModel.DraftExtra
    ) {
        // The superclass fills the extra first, so the two changes below overwrite whatever it
        // set.
        super.fillDraftExtra(baseForumSendModel, extra)

        baseForumSendModel?.setSource(null)

        // Attach the live id passed in the fragment arguments to the draft
        baseForumSendModel?.getDraftExtra()?.apply {
            liveId = arguments?.getString("liveId", null)
        }
    }

}
