package com.dratetia.libries.clvideolist.helper

/** What a video list page shares: its link and its text. */
class ShareParams(val url: String, val content: String?)
