package com.dratetia.support.clchelunhelper.event.post

/**
 * A reply was deleted.
 */
class ReplyDeleteEvent(val tid: String?, val pid: String?)
