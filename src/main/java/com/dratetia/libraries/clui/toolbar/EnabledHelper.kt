package com.dratetia.libraries.clui.toolbar

/**
 * Turns a toolbar action on and off: its view is enabled or not and drawn at full or half
 * strength. The state set before the view exists is applied when asked again.
 */
internal class EnabledHelper(private val provider: CLActionProvider) {

    private var enabled = true

    fun isEnabled(): Boolean = enabled

    fun setEnabled(value: Boolean) {
        enabled = value
        provider.actionContainer?.let { container ->
            container.isEnabled = value
            container.alpha = if (value) 1f else 0.5f
            for (i in 0 until container.childCount) {
                container.getChildAt(i).isEnabled = value
            }
        }
    }
}
