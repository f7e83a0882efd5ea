/*
 * Holds the popup window, its context and a shown-once flag.
 */
package com.dratetia.libraries.clinfo.ui.detail.helper

import android.content.Context
import android.widget.PopupWindow

class PopupState{
    lateinit var popupWindow: PopupWindow
    lateinit var context: Context
    var shown = false
}
