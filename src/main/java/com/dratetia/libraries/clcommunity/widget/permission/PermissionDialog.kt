/*
 * Builds a dialog from a layout with a number field, two time labels and cancel and confirm
 * buttons, and hands the dialog itself to each button's listener class. Either showFor overload
 * binds a PermissionViewModel from its host, stores the title and message, then shows the dialog.
 * The companion exposes that view model, so it can only be read after showFor has run.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R

class PermissionDialog : Dialog {

    /**
     * Set only in showFor. Reading it through getViewModel before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PermissionViewModel

    constructor(context: Context) : super(context) {
        setContentView(R.layout.cc_dialog_add_admire)
        val etNum: EditText = findViewById(R.id.etNum)
        val tvStart: TextView = findViewById(R.id.tvStart)
        val tvEnd: TextView = findViewById(R.id.tvEnd)
        val btCancel: Button = findViewById(R.id.btCancel)
        val btConfirm: Button = findViewById(R.id.btConfirm)
        // Each listener receives this dialog, so it can reach start, end, title, message and the
        // view model through it.
        tvStart.setOnClickListener(StartTimeClickListener(this, tvStart))
        tvEnd.setOnClickListener(EndTimeClickListener(this, tvEnd))
        btCancel.setOnClickListener(CancelClickListener(this))
        btConfirm.setOnClickListener(ConfirmClickListener(this, etNum))
    }

    var title: String? = null
        private set
    var message: String? = null
        private set
    /**
     * These are public and mutable and stay 0 until something assigns them. Nothing in this class
     * updates them.
     */
    var start = 0L
    var end = 0L

    fun showFor(title: String?, message: String?, fragment: Fragment) {
        // The view model is scoped to the fragment, so repeated calls for the same fragment get
        // the same instance.
        viewModel = ViewModelProviders.of(fragment).get(PermissionViewModel::class.java)
        this.message = message
        this.title = title
        this.show()
    }

    fun showFor(title: String?, message: String?, fragment: FragmentActivity) {
        viewModel = ViewModelProviders.of(fragment).get(PermissionViewModel::class.java)
        this.message = message
        this.title = title
        this.show()
    }

    companion object {
        fun getViewModel(dialog: PermissionDialog) = dialog.viewModel
    }

}
