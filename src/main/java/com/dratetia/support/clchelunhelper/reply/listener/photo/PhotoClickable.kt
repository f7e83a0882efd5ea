package com.dratetia.support.clchelunhelper.reply.listener.photo

import android.view.View

/**
 * Told when the add-picture cell of the photo strip is tapped.
 */
interface PhotoClickable {
    fun onClick(v: View)
}
