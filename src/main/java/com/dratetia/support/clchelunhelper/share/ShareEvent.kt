package com.dratetia.support.clchelunhelper.share

/**
 * A share finished; code names the screen kind that asked for it (3002 is an information topic).
 */
class ShareEvent(var code: Int = 0, var channel: String? = null, var success: Boolean = false)
