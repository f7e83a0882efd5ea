/*
 * Edits a saved forum draft and sends it as a topic, building on SyncTopicFragment. setupContent
 * loads the draft whose id arrives in the arguments under tag_draft_id, and finishes the activity
 * if there are no arguments or no draft. Otherwise it restores the draft and adjusts the title,
 * hints and message type to the draft's type. While the draft is unpublished, onPause writes the
 * current content and images back to storage. onDestroyView deletes the draft once it is
 * published, returns its id as the activity result and posts DraftChangedEvent. A successful send
 * opens the new topic and closes the screen.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.libraries.clcommunity.CommunityContext
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.clutils.utils.IdUtils
import com.branonex.libries.send.courier.CourierHub
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.send.manager.DraftManager
import cn.branonex.dratetia.model.forum.TopicImageModel
import com.branonex.libries.send.model.callback.FailModel
import com.branonex.libries.send.model.callback.SuccessModel
import com.branonex.libries.send.service.SendTopicTask
import com.branonex.libries.send.service.SyncTask
import com.branonex.libries.send.service.callback.ClassifyCallback
import com.branonex.libries.topic.event.DraftChangedEvent
import com.branonex.libries.topic.fragment.SyncTopicFragment
import org.greenrobot.eventbus.EventBus

/**
 * 编辑草稿fragment
 */
class EditDraftFragment : SyncTopicFragment<SuccessModel>() {

    /**
     * Starts true, is set true again once a draft has loaded and after a failed sync;
     * onPause and onDestroyView check it before touching the stored draft.
     */
    private var shouldSaveDraft = true

    override fun getTask(): SyncTask<SuccessModel> {
        // Each call builds a new SendTopicTask from the fragment's current context.
        return SendTopicTask(context)
    }

    /**
     * The draft is restored into the editors before the hints change, so the type-specific changes
     * act on the restored views. Type 1 keeps the title field and shows an optional-title hint.
     * Types 3 and 11 clear and hide the title and its divider, then set their own content hint and
     * message type. Any other type only gets the blank toolbar title.
     */
    private fun setupTitleByType(draft: ForumDraftModel) {
        restoreDraft(draft)
        onDraftLoaded(draft)
        toolbar.setTitle("")
        when (draft.type) {
            1 -> {
                titleEdit.setHint("标题（选填，最多20字）")
                mLlContent.setTextHint("输入内容")
            }
            3 -> {
                titleEdit.text = null
                titleEdit.visibility = View.GONE

                dividerLine.visibility = View.GONE

                mLlContent.setTextHint("输入问题")
                msgView.setType(29)
            }
            11 -> {
                titleEdit.text = null
                titleEdit.visibility = View.GONE
                dividerLine.visibility = View.GONE
                mLlContent.setTextHint("输入描述")
                msgView.setType(53)
            }
        }
    }

    override fun onSyncFailed(draft: FailModel?) {
        // The parent handles the failure first; the flag is then set again so the next pause saves
        // the draft.
        super.onSyncFailed(draft)
        shouldSaveDraft = true
    }

    private fun onDraftLoaded(draft: ForumDraftModel?) {
        shouldSaveDraft = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This makes the inherited dialog non-cancelable, so the back key cannot dismiss it.
        dialog.setCancelable(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val draft = draftModel
        // The stored draft is deleted only once it is published; an unpublished one stays in the
        // database.
        if (shouldSaveDraft && draft != null && published) {
            CommunityContext.getForumDb().deleteDraft(draft.id)
        }

        val activity = activity
        // The result carries the draft id under the same key that setupContent reads, and it is
        // set whether or not the draft was published.
        if (activity != null && draft != null) {
            val intent = Intent().apply {
                putExtra("tag_draft_id", draft.id)
            }
            activity.setResult(Activity.RESULT_OK, intent)
        }

        // The event is posted for every loaded draft, published or not, and carries only the
        // draft's id.
        if (draft != null) {
            val eventBuilder = DraftChangedEvent().apply {
                setDraftId(draft.id)
            }
            EventBus.getDefault().post(eventBuilder)
        }
    }

    override fun onPause() {
        super.onPause()

        val draft = draftModel

        // This runs on every pause, so leaving the screen or switching apps saves the editor
        // content. syncImages runs before saveDraft so the stored images match the content being
        // saved.
        if (shouldSaveDraft && draft != null && !published) {
            val data = DraftManager.handleContent(mLlContent)
            syncImages(data)
            saveDraft(draft, 16, data, true)
        }
    }

    override fun setupContent() {
        // getInt returns -1 when the key is absent, so draftId is null only when there are no
        // arguments at all; a missing key gives -1, which goes on to getDraft.
        val draftId = arguments?.getInt("tag_draft_id", -1)
        if (draftId == null) {
            activity?.finish()
            return
        }

        draftModel = CommunityContext.getForumDb().getDraft(draftId)
        val draft = draftModel
        if (draft == null) {
            activity?.finish()
            return
        }

        arguments?.putString("from", "草稿箱")
        setupTitleByType(draft)
        CommunityContext.getForumDb().saveDraft(draft)

        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("receiver_type_question"))
        }
    }

    override fun onSyncSuccess(model: SuccessModel) {
        super.onSyncSuccess(model)

        // This returns early if the fragment is already destroyed, so requireContext and
        // requireActivity, which throw when the fragment is detached, are never reached.
        if (ActivityUtils.isDestroyed(this)) {
            return
        }

        // tid is read from object.topic.tid in the response JSON; if topic or tid is missing, this
        // line throws.
        val tid = model.`object`.getAsJsonObject("topic")["tid"].asString
        ForumSingleActivity.start(requireContext(), tid)
        requireActivity().finish()
    }

    override fun configureTask(task: SyncTask<SuccessModel>) {
        super.configureTask(task)
        task.setClassifyCallback(DraftClassifyCallback)
    }

    /**
     * Returns the result of DraftManager.saveContent and copies the draft into the forum database
     * only when that result is true; updateDb is passed through unchanged.
     */
    private fun saveDraft(
        draft: ForumDraftModel,
        showcontent: Int,
        data: Pair<String, MutableList<TopicImageModel>>,
        updateDb: Boolean
    ): Boolean {
        val result = DraftManager.saveContent(
            activity, draft, chelunhuiView, titleEdit, mLlContent, msgView, showcontent,
            data, updateDb
        )
        if (result) {
            CommunityContext.getForumDb().saveDraft(draft)
        }
        return result
    }

    /**
     * Replaces, rather than adds to, the images stored for this draft id: the old set is cleared
     * before data.second is saved. Nothing happens when the id fails IdUtils.isValid.
     */
    private fun syncImages(data: Pair<String, MutableList<TopicImageModel>>) {
        val draft = draftModel
        if (draft != null && IdUtils.isValid(draft.id)) {
            CourierHub.getInstance(context).clearImages(draft.id)
            CourierHub.getInstance(context).saveImages(data.second, draft.id)
        }
    }

    private object DraftClassifyCallback : ClassifyCallback {

        /**
         * Draft type 3 sets classifty to "2" and type 11 sets it to "11"; other types, and null
         * inputs, leave params unchanged.
         */
        override fun addClassifyParam(draft: ForumDraftModel?, params: MutableMap<String, String>?) {
            if (params == null || draft == null) {
                return
            }
            if (draft.type == 3) {
                params["classifty"] = "2"
            } else if (draft.type == 11) {
                params["classifty"] = "11"
            }
        }
    }

}
