/*
 * Edits a reply to a forum draft whose id comes from the intent. initData loads the stored draft,
 * or a new one, into the editor. It also wires the toolbar button to trim the text, check it and
 * hand the draft to SendTask, whose callbacks route to onSendSuccess or onSendFail. The published
 * and shouldSaveDraft flags decide whether onDestroy saves or deletes the draft through the lazily
 * created DraftDb. Afterwards onDestroy always posts a DraftChangedEvent carrying the id.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.text.TextUtils
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.db.ForumDraftStore
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clui.text.RichEditText
import com.dratetia.libraries.clui.tips.TipToast
import cn.branonex.dratetia.ui.forum.widget.sendMsg.ReplyMsgView
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils
import com.branonex.libries.send.content.ContentExtractor
import com.branonex.libries.send.courier.CourierHub
import com.branonex.libries.send.courier.SendServiceAgent
import com.branonex.libries.send.db.DraftDb
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.send.model.callback.FailModel
import com.branonex.libries.send.model.callback.SuccessModel
import com.branonex.libries.send.service.SendTask
import com.branonex.libries.send.service.callback.SendCallback
import com.branonex.libries.topic.event.DraftChangedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Reply editor for the draft whose id comes from the "id" extra. On destroy the text is saved as a
 * draft unless a send is under way or has succeeded.
 */
open class ForumReplyActivity : BaseActivity() {

    lateinit var draftModel: ForumDraftModel
    lateinit var replyMsgView: ReplyMsgView
    lateinit var editText: RichEditText
    /**
     * Set when a send starts and cleared only by onSendFail. While it is true, onDestroy does not
     * save the draft.
     */
    private var published: Boolean = false
    private lateinit var dbTools: DraftDb
    private lateinit var task: SendTask
    /**
     * Cleared on success, so a finished send is never stored back as a draft.
     */
    private var shouldSaveDraft = true

    /**
     * Text made only of whitespace counts as empty, so it leads to deletion instead of a saved
     * draft.
     */
    private val isContentEmpty: Boolean
        get() = TextUtils.isEmpty(editText.originalText.toString().trim())

    override fun getLayoutId(): Int = R.layout.clcom_draft_reply

    override fun initData() {
        replyMsgView = findViewById(R.id.reply_msg_view)
        editText = findViewById(R.id.reply_content_tv)

        task = SendTask(this)

        toolbar?.setTitle("回复")
        val id = intent.getIntExtra("id", -1)
        // Without an id the activity finishes before draftModel is assigned. onDestroy then skips
        // both saving and the event.
        if (id == -1) {
            finish()
            return
        }

        toolbar?.addMenu(R.menu.cs_send_topic_menu)
        toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.cs_menu_ok_btn) {
                var content = editText.originalText?.toString() ?: ""
                if (!TextUtils.isEmpty(content)) {
                    // This trim drops characters at or below a space from both ends, so "  hi\n"
                    // becomes "hi".
                    content = content.trim { it <= ' ' }
                }
                draftModel.content = content
                // If checkContent rejects the text, nothing is sent and the draft keeps the
                // trimmed content.
                if (ContentExtractor.checkContent(this, draftModel.content, null, null)) {
                    // Set before sending, so closing the screen mid-send does not write a draft.
                    published = true
                    task.send(draftModel, object : SendCallback<SuccessModel> {
                        override fun onStart(draftModel: ForumDraftModel) {
                            tipDialog.showLoading("正在发表...")
                        }

                        override fun onFail(model: FailModel) {
                            onSendFail(model)
                        }

                        override fun onSuccess(model: SuccessModel) {
                            onSendSuccess(model)
                        }

                        override fun onFinish() {

                        }
                    })
                }
            }
            true
        }

        // A draft that is missing falls back to a new model. Assigning the id makes later saves or
        // deletes use it.
        draftModel = ForumDraftStore.getInstance().getDraft(id) ?: ForumDraftModel()
        draftModel.id = id
        editText.setText(TextFormatUtils.format(draftModel.content))
    }

    /**
     * Writes the trimmed text, the current time in milliseconds and the given state into
     * draftModel.
     */
    private fun fillDraft(editType: Int) {
        // 保存回复内容
        var content = editText.originalText.toString()
        if (!TextUtils.isEmpty(content)) {
            content = content.trim { it <= ' ' }
        }
        draftModel.content = content

        draftModel.ctime = System.currentTimeMillis()
        draftModel.state = editType
    }

    private fun persistDraft(editType: Int) {
        if (isContentEmpty) {
            // An empty editor removes any stored draft with this id instead of keeping an empty
            // one.
            getDbTools().deleteDraft(draftModel.id)
        } else {
            fillDraft(editType)
            getDbTools().saveDraft(draftModel)
        }
    }

    override fun onDestroy() {
        if (this::draftModel.isInitialized) {
            if (!published && shouldSaveDraft) {
                // Passes 16 as the draft state.
                persistDraft(16)
            }
            // Posted whenever the draft was loaded, even when nothing was saved.
            val changedEvent = DraftChangedEvent()
            changedEvent.draftId = draftModel.id
            EventBus.getDefault().post(changedEvent)
        }
        super.onDestroy()
    }

    fun getDbTools(): DraftDb {
        // Created on first use and reused for later saves and deletes.
        if (!this::dbTools.isInitialized) {
            dbTools = SendServiceAgent.getForumDbTool(this)
        }
        return dbTools
    }

    private fun onSendSuccess(successModel: SuccessModel?) {
        shouldSaveDraft = false
        // The app's upload listener puts the reply in the open topic's list.
        successModel?.let { CourierHub.getInstance().sendCallback.onSendSuccess(this, it) }

        finish()
    }

    private fun onSendFail(failModel: FailModel?) {
        tipDialog.dismiss()
        // Clearing the flag allows a retry and lets onDestroy save the draft again.
        published = false
        if (failModel != null) {
            TipToast.show(this, failModel.msg)
        }
    }
}
