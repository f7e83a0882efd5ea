/*
 * Click listener that does nothing; the tip dialog uses it for its button.
 */
package cn.branonex.clbussinesscommon.normalwidget.order

import android.view.View

internal object GotItClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}

}
