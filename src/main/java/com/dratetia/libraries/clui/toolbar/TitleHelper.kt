package com.dratetia.libraries.clui.toolbar

import android.widget.TextView

/** Reads and sets the title that a toolbar action's text view shows. */
internal class TitleHelper(private val textView: TextView) {

    fun getTitle(): CharSequence = textView.text

    fun setTitle(value: CharSequence) {
        textView.text = value
    }
}
