/*
 * Adapts the shared toolbar widget to this module by forwarding its XML constructors and adding a
 * way to recolor the inherited inner toolbar.
 */
package com.dratetia.libraries.cllive.ui.view

import android.content.Context
import android.util.AttributeSet

class ClToolbar : cn.branonex.dratetia.widget.toolbar.ClToolbar {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Colors only the inner toolbar view, not this container.
     */
    fun setToolBarBackgroundColor(color: Int) {
        toolbar.setBackgroundColor(color)
    }
}
