/*
 * Lets the user change their nickname. initData gets a NickViewModel, requests portrait except on
 * API 26, wires up the close and confirm buttons, and observes the view model's state. Confirm
 * checks the text locally and then calls submit. The observer shows loading or the error message;
 * on success it stores the nickname in UserSession, posts NickChangeEvent and finishes the
 * activity.
 */
package com.dratetia.libraries.clcommunity.ui.send

import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.event.NickChangeEvent
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource.Status
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.libraries.clcommunity.ui.send.vm.NickViewModel
import com.dratetia.libraries.clui.tips.TipToast
import account.core.data.user.session.UserSession
import org.greenrobot.eventbus.EventBus

class ChangeNickDialog : BaseActivity() {

    private lateinit var edit: EditText

    private lateinit var viewModel: NickViewModel

    override fun getLayoutId(): Int {
        return R.layout.clcom_change_nick
    }

    override fun initData() {
        viewModel = ViewModelProviders.of(this).get(NickViewModel::class.java)

        // Portrait is requested on every release except API 26; on that release the screen keeps
        // whatever orientation its declaration gives.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        edit = findViewById(R.id.nick_edit)
        findViewById<View>(R.id.nick_close).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.nick_ok).setOnClickListener { v ->
            val nick = edit.text.toString()
            // Nothing is trimmed, so a nickname made only of spaces passes this check.
            if (TextUtils.isEmpty(nick)) {
                TipToast.show(v.context, "昵称不能为空")
                return@setOnClickListener
            }
            // length counts UTF-16 chars, so eight Chinese characters pass but an emoji counts as
            // two.
            if (nick.length > 8) {
                TipToast.show(v.context, "昵称长度不能超过8个字")
                return@setOnClickListener
            }
            // Each tap sends a new submit; the button stays enabled while a request is in flight.
            viewModel.submit(nick)
        }
        viewModel.state.observe(this, Observer {
            // Null states are ignored, and any status not listed falls into the empty else branch.
            if (it != null) {
                when (it.status) {
                    Status.LOADING -> {
                        tipDialog.showLoading("正在修改昵称")
                    }
                    Status.FAILED -> {
                        tipDialog.showError(it.message)
                    }
                    Status.SUCCESS -> {
                        tipDialog.cancel()
                        // The nickname is read again from the edit box here; the value that was
                        // submitted is not kept anywhere else.
                        val nick = edit.text.toString()
                        UserSession.setNickname(this@ChangeNickDialog, nick)
                        EventBus.getDefault().post(NickChangeEvent(nick))
                        finish()
                    }
                    else -> {
                    }
                }
            }
        })
    }
}
