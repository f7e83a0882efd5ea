package com.dratetia.libries.clvideolist.model

/** A share asked for on one video: where it was (pos, from) and whether only sharing is offered. */
data class VideoShareModel(val videoTopic: VideoTopic, val pos: String?, val from: String?, var onlyShare: Boolean?)
