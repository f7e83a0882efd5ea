/*
 * Supplies a close listener that ignores every state change.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget.touchcloseview

import android.view.View

internal object NoOpCloseListener : TouchCloseController.Listener {
    override fun onStateChanged(v: View?, b: Boolean) {}
}
