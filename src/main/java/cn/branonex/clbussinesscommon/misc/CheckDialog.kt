/*
 * Shows a modal dialog with no title bar built from a fixed layout, binding its text views once in
 * the constructor. showMessage puts a fixed title above the given message and shows the dialog,
 * and tapping the OK view dismisses it before notifying any confirm listener.
 */
package cn.branonex.clbussinesscommon.misc

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import androidx.annotation.RestrictTo
import cn.branonex.clbussinesscommon.R

@RestrictTo(RestrictTo.Scope.LIBRARY)
class CheckDialog(private val context: Context) {

    private val listener: OnConfirmListener? = null
    val dialog: Dialog = Dialog(context)

    private val titleView: TextView
    private val contentView: TextView
    private val explain1View: TextView
    private val explain2View: TextView
    private val explain3View: TextView
    private val okView: TextView

    init {
        // Window features must be requested before setContentView, so this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            // A colour of 0 is fully transparent, so only the layout's own background is visible.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.clbc_check_dialog_layout)
        titleView = dialog.findViewById<TextView>(R.id.textview_title)
        contentView = dialog.findViewById<TextView>(R.id.textview_content)
        explain1View = dialog.findViewById<TextView>(R.id.textview_explain_1)
        explain2View = dialog.findViewById<TextView>(R.id.textview_explain_2)
        explain3View = dialog.findViewById<TextView>(R.id.textview_explain_3)
        okView = dialog.findViewById<TextView>(R.id.textview_ok)
        okView.setOnClickListener {
            // Dismissal happens before the callback, so a listener sees the dialog already closed.
            dialog.dismiss()
            listener?.onConfirm()
        }
    }

    fun showMessage(message: String) {
        titleView.text = "说明"
        // The explain views are left as the layout defines them.
        contentView.text = message
        dialog.show()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
