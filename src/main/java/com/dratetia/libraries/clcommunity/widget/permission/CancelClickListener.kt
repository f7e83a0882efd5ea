/*
 * Closes the given PermissionDialog on click and does nothing else.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import android.view.View

internal class CancelClickListener(val dialog: PermissionDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
