/*
 * A dialog fragment with two buttons: one only closes it, the other closes it and then runs
 * positiveButtonClickListener. Callers show it through showDialog, which adds or re-shows this
 * instance under its class-name tag. The content view is inflated once, cached and reused whenever
 * the view is recreated.
 */
package cn.branonex.clbussinesscommon.normalwidget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.branonex.clbussinesscommon.R

/**
 * 支付失败弹窗
 */
class CLBCPayFailedDialog : DialogFragment() {
    /**
     * When null, the continue button only closes the dialog.
     */
    var positiveButtonClickListener: (() -> Unit)? = null

    fun showDialog(fragmentManager: FragmentManager) {
        val ft = fragmentManager.beginTransaction()
        // Any other fragment already held under this tag is removed in the same transaction, so repeated
        // calls do not stack dialogs.
        fragmentManager.findFragmentByTag(CLBCPayFailedDialog::class.java.simpleName)?.takeIf { it !== this }?.let {
            ft.remove(it)
        }
        // An instance that is already added is shown again rather than added a second time.
        if(isAdded) {
            ft.show(this as DialogFragment)
        } else {
            ft.add(this as DialogFragment, CLBCPayFailedDialog::class.java.simpleName)
        }
        // Allows the commit after the host has saved its state, but the change can then be lost on
        // restore.
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.clbc_custom_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if(!::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.clbc_dialog_pay_failed, container, false)
            contentView.findViewById<View>(R.id.clbc_pay_think_again).setOnClickListener {
                dismissAllowingStateLoss()
            }
            contentView.findViewById<View>(R.id.clbc_pay_continue_btn).setOnClickListener {
                dismissAllowingStateLoss()
                positiveButtonClickListener?.invoke()
            }
        }
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val dm = resources.displayMetrics
            val params = window?.attributes
            // The width is 80% of the screen, so a 1080-pixel-wide screen gives 864 pixels.
            params?.width = (dm.widthPixels * 0.8f).toInt()
            params?.gravity = Gravity.CENTER
            window?.attributes = params
        }
    }

    private lateinit var contentView : View
}
