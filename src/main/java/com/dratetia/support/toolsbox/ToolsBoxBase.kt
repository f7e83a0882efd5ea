/*
 * Base for tool-box consumers: subclasses must supply classifier, while channel and position fall
 * back to the shared "-" placeholders below.
 */
package com.dratetia.support.toolsbox

public abstract class ToolsBoxBase {

    public abstract fun classifier(): String

    public open fun channel(): String {
        return NON_CHANNEL
    }

    public open fun position(): String {
        return NON_POSITION
    }

    public companion object {
        public const val NON_CHANNEL: String = "-"
        public const val NON_POSITION: String = "-"
    }
}
