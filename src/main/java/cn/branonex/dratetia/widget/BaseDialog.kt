/*
 * Wraps a full-screen, title-less Dialog whose content layout and background color come from
 * subclass overrides, applied in init while the base class is being constructed. Because that runs
 * before subclass properties are set, these overrides must return values without using subclass
 * state, and show() does nothing when the Dialog has no window.
 */
package cn.branonex.dratetia.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

abstract class BaseDialog(val context: Context) {

    protected val dialog = Dialog(context)
    private val window: Window? = dialog.window

    protected fun getWindow(): Window? = window

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            setContentView(getLayoutId())
            setBackgroundDrawable(ColorDrawable(getBackgroundColor()))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    protected abstract fun getLayoutId(): Int

    open fun getBackgroundColor(): Int {
        return Color.parseColor("#46000000")
    }

    fun show() {
        if (window == null) {
            return
        }
        dialog.show()
    }
}
