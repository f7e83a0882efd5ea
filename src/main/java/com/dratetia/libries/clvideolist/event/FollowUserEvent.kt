package com.dratetia.libries.clvideolist.event

/** Posted when the reader followed ("1") or unfollowed ("0") a user from a video. */
data class FollowUserEvent(val uid: String, val isFollowed: String)
