/*
 * Shows a dialog that cannot be cancelled and asks the user to accept a third-party agreement
 * through confirm and cancel buttons. onCreateView inflates the layout once and wires both buttons
 * to onClick. onActivityCreated fills in the content text from the "serverName" argument, and
 * onStart sizes the window. onClick dismisses the dialog and then forwards the press to the
 * matching positive or negative listener that the caller set.
 */
package com.dratetia.support.privacy

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class CLPrivacyThirdPartAgreementDialog : DialogFragment(), View.OnClickListener {
    private lateinit var contentView: View

    private lateinit var contentTextView: TextView
    private lateinit var confirmTextView: TextView
    private lateinit var cancelTextView: TextView

    var positiveButtonOnClickListener: DialogInterface.OnClickListener? = null
    var negativeButtonOnClickListener: DialogInterface.OnClickListener? = null

    companion object {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the "serverName" argument is absent, the fallback "第三方" is formatted into the
        // content string instead.
        contentTextView.text =
            getString(R.string.clp_third_part_dialog_content, arguments?.getString("serverName", "第三方"))
    }

    override fun onClick(v: View?) {
        // Dismissing with state loss allowed lets the dialog close even after its state has been
        // saved. The listener runs after the dismissal.
        dismissAllowingStateLoss()
        if (v == confirmTextView) {
            positiveButtonOnClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        } else if (v == cancelTextView) {
            negativeButtonOnClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.clp_captcha_dialog)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is kept in a field and inflated only once, so a repeated onCreateView returns
        // the same view without reattaching the listeners.
        if (!::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.clp_third_part_grant_dialog, container, false)
            contentTextView = contentView.findViewById(R.id.textview_content)
            confirmTextView = contentView.findViewById(R.id.button_confirm)
            cancelTextView = contentView.findViewById(R.id.button_cancel)
            confirmTextView.setOnClickListener(this)
            cancelTextView.setOnClickListener(this)
        }
        return contentView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            window?.let {
                val resources = resources
                val displayMetrics = resources.displayMetrics
                val layoutParams = it.attributes
                // The width is the screen width less 100 dp, or 50 dp on each side. For example,
                // 1080 px at density 3 gives 1080 - 300 = 780 px.
                layoutParams.width =
                    (displayMetrics.widthPixels - displayMetrics.density * 100).toInt()
                layoutParams.gravity = Gravity.CENTER
                it.attributes = layoutParams
            }
        }
        // Together with isCancelable = false in onCreate, this keeps the dialog open until a
        // button is pressed.
        dialog?.setCanceledOnTouchOutside(false)
    }

}
