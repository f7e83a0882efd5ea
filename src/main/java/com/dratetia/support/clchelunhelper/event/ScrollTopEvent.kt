package com.dratetia.support.clchelunhelper.event

/**
 * Asks the visible list to scroll back to its top.
 */
class ScrollTopEvent(var type: Int = 0)
