package com.dratetia.libries.clvideolist.model

/** The "more" card closing a horizontal video row: the feature id and the link it opens. */
data class MoreModel(val id: String?, val url: String?)
