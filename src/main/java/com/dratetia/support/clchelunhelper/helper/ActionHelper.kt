package com.dratetia.support.clchelunhelper.helper

import android.content.Context
import com.dratetia.support.clchelunhelper.action.ClHelperActionLauncher

/**
 * Runs a reply action (adopt, manage, like) for a signed-in user (see ClHelperActionLauncher).
 */
object ActionHelper {

    @JvmStatic
    fun perform(context: Context, action: () -> Unit): Boolean =
        ClHelperActionLauncher.launch(context, action)
}
