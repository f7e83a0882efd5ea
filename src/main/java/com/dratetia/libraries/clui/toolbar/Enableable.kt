package com.dratetia.libraries.clui.toolbar

/** A toolbar action whose title can change and that can be turned on and off. */
interface Enableable {
    var title: CharSequence
}
