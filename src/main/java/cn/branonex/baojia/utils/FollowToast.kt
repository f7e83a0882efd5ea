/*
 * Shows a short toast centered on screen whose view is inflated from bj_toast_follow; a null
 * activity returns before any toast is built.
 */
package cn.branonex.baojia.utils

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import cn.branonex.baojia.R
import kotlin.jvm.JvmStatic

class FollowToast {
    companion object {

        @JvmStatic
        fun show(activity: Activity?) {
            val localToastView = activity?.layoutInflater?.inflate(R.layout.bj_toast_follow, null)
                    ?: return

            val toast = Toast(activity)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = localToastView
            toast.show()
        }
    }
}
