package com.dratetia.support.clchelunhelper.event

/**
 * Asks the visible list to scroll back to its top (the tab was tapped again).
 */
class ScrollToTopEvent(var type: Int = 0)
