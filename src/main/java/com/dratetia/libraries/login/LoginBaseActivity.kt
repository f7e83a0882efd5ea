package com.dratetia.libraries.login

import android.app.ProgressDialog

import com.dratetia.libraries.login.widget.LoginToolbar
import com.dratetia.module.base.ui.CLBaseActivity

/**
 * Base of the login module's screens: the layout from getLayoutId, its toolbar, then initViews. getProgressDialog hands out one dialog per screen.
 */
abstract class LoginBaseActivity : CLBaseActivity() {

    private var progressDialog: ProgressDialog? = null

    abstract override fun getLayoutId(): Int

    protected abstract fun initViews()

    override fun initView() {
        initViews()
    }

    override fun getToolbar(): LoginToolbar? {
        return findViewById(R.id.cllg_toolbar)
    }

    fun getProgressDialog(): ProgressDialog? {
        if (progressDialog == null && !isFinishing) {
            progressDialog = ProgressDialog(this)
        }
        return progressDialog
    }

    override fun onDestroy() {
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
