/*
 * Sets the text color from a color resource id, resolved through the view's resources.
 */
package cn.branonex.dratetia.utils

import android.widget.TextView

fun TextView.setTextColorRes(color: Int){
    this.setTextColor(resources.getColor(color))
}
