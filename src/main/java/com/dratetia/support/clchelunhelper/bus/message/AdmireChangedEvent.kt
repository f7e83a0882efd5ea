package com.dratetia.support.clchelunhelper.bus.message

/**
 * A topic's like state as the server answered it: code 1 is liked.
 */
class AdmireChangedEvent(val tid: String?, val code: Int, val admires: String?)
