package com.dratetia.support.clutils.utils

import android.view.View

/** Callers write carLayout.expandTouchArea(...): the touch-area helper under that name. */
object carLayout {
    @JvmStatic
    fun expandTouchArea(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        ViewUtils.expandTouchArea(view, left, top, right, bottom)
    }
}
