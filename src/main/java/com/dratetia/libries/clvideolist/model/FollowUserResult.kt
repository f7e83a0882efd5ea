package com.dratetia.libries.clvideolist.model

/** The outcome of a follow or unfollow: the user and "1" when now followed, else "0". */
data class FollowUserResult(val uid: String, val isFollowed: String)
