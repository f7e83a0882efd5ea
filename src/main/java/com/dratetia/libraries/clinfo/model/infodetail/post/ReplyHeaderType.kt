package com.dratetia.libraries.clinfo.model.infodetail.post

/** The kind of the reply header over all replies. */
object ReplyHeaderType
