/*
 * Opens the editor for a stored draft from a fragment, choosing the target screen by the draft's
 * type. A type 2 draft opens the reply activity with the draft id as its "id" extra. Any other
 * type opens the generic send activity, which hosts the edit-draft fragment and gets the id inside
 * an argument bundle.
 */
package com.dratetia.libraries.clcommunity.ui.draft

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.ui.send.EditDraftFragment
import com.dratetia.libraries.clcommunity.ui.send.ForumReplyActivity
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.SendActivity

object DraftNavigator {

    /**
     * 跳转草稿页面
     */
    @JvmStatic
    fun openDraft(fragment: Fragment, draftModel: ForumDraftModel) {
        val intent: Intent
        if (draftModel.type == 2) {
            intent = Intent(fragment.context, ForumReplyActivity::class.java)
            intent.putExtra("id", draftModel.id)
            fragment.startActivity(intent)
        } else {
            val bundle = Bundle()
            bundle.putInt("tag_draft_id", draftModel.id)
            intent = Intent(fragment.context, SendActivity::class.java)
            intent.putExtra(SendActivity.EXTRA_FRAGMENT, EditDraftFragment::class.java.name)
            intent.putExtra(SendActivity.EXTRA_ARGS, bundle)
            // Started for a result with request code 10001, so the calling fragment's
            // onActivityResult receives the outcome; the reply branch starts without a result.
            fragment.startActivityForResult(intent, 10001)
        }
    }

}
