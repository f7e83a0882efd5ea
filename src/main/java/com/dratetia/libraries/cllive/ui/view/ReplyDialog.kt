package com.dratetia.libraries.cllive.ui.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.cllive.R
import com.dratetia.libraries.cllive.model.LiveConstants
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.state2.UiState
import com.dratetia.libraries.cllive.utils.getLiveService
import com.dratetia.libraries.cllive.utils.getTextString
import com.dratetia.libraries.cllive.utils.isTextEmpty
import com.dratetia.libraries.cllive.utils.showToast
import com.dratetia.libraries.cllive.utils.trackEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReplyDialog @JvmOverloads constructor(
        context: Context?,
        themeResId: Int = R.style.live_dialogSendTopic
) : Dialog(context, themeResId) {

    private var inputMethodManager: InputMethodManager? = null
    private lateinit var cancelBt: ImageView
    private lateinit var confirm: TextView
    private lateinit var etReply: EditText
    var topicId: String? = null

    init {
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.live_dialog_reply)
        cancelBt = findViewById(R.id.cance_btn)
        confirm = findViewById(R.id.sure_btn)
        etReply = findViewById(R.id.reply_content_tv)
        // Requests the keyboard before the dialog is shown; the show listener repeats the request
        // once the window is on screen.
        showKeyboard()
        setOnShowListener {
            showKeyboard()
        }
        cancelBt.setOnClickListener { dismiss() }
        confirm.setOnClickListener(ConfirmClickListener(this))
    }

    private fun showKeyboard() {
        etReply.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        if (inputMethodManager == null) {
            inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        }
        inputMethodManager?.showSoftInput(etReply, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the show listener and cached manager on detach; showKeyboard fetches the manager
        // again if the dialog is shown later.
        setOnShowListener(null)
        inputMethodManager = null
    }

    /**
     * Holds the dialog so the network callback can still reach its context and input field after
     * dismiss.
     */
    private class ConfirmClickListener(private val dialog: ReplyDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Empty input is ignored and the dialog stays open.
            if (dialog.etReply.isTextEmpty()) {
                return
            }
            // With no topicId nothing is sent or tracked and the dialog stays open.
            dialog.topicId?.let { topicId ->
                dialog.context.trackEvent("cl_cz_comment", "发表评论_$topicId")
                getLiveService().reply(
                        topicId,
                        dialog.etReply.getTextString()
                ).enqueue(
                        SendCallback(1, this)
                )
                // Dismisses right after queuing the request, so the result is shown only as a
                // toast or event.
                dialog.dismiss()
            }
        }

        private class SendCallback(
                private val successCode: Int,
                private val listener: ConfirmClickListener
        ) :
                Callback<LiveApiResponse> {

            override fun onFailure(call: Call<LiveApiResponse>?, t: Throwable?) {
                UiState.Failure
                showToast(listener.dialog.context, "发表失败")
            }

            /**
             * Success needs a non-null body whose code equals successCode (1); it clears the input
             * and posts LiveConstants on EventBus. Any other outcome shows the failure toast.
             */
            override fun onResponse(call: Call<LiveApiResponse>?, response: Response<LiveApiResponse>?) {
                val apiResponse = response?.body()
                if (apiResponse != null) {
                    if (apiResponse.code == successCode) {
                        listener.dialog.etReply.setText("")
                        org.greenrobot.eventbus.EventBus.getDefault().post(LiveConstants())
                    } else {
                        val message = apiResponse.message?.takeIf { it.isNotEmpty() }
                                ?: "服务器异常，无法获取数据"
                        UiState.Error(message)
                        showToast(listener.dialog.context, "发表失败")
                    }
                } else {
                    UiState.Loading
                    showToast(listener.dialog.context, "发表失败")
                }
            }

        }

    }

}
