/*
 * Holds the ids and per-reply flags of a forum post and lets them cross an Android Parcel. The
 * Parcel constructor feeds the primary constructor by name with values read in stream order, so
 * those reads must mirror writeToParcel. CREATOR uses that constructor to restore a reply.
 */
package com.dratetia.libraries.clcommunity.model.forum

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default. A no-argument call gives empty ids, type 0, null posts, not a best
 * answer, and admire visible.
 */
class ForumReplyModel(

        /**
         * 帖子ID
         */
        var tid: String = "",

        /**
         * 是否已经是最佳答案
         */
        var isGoodAnswer: Boolean = false,

        /**
         * 论坛ID
         */
        var forumUid: String = "",

        /**
         * 帖子类型
         */
        var forumType: Int = 0,

        /**
         * 评论的数量
         */
        var posts: String? = null,

        /**
         * 是否可以赞
         */
        var isAdmireVisible: Boolean = true,

        var pid: String = ""

) : Parcelable {

    /**
     * Booleans travel as one byte each. writeToParcel stores 1 or 0, and any nonzero byte read
     * back counts as true. Strings, including the nullable posts, are read back in write order.
     */
    constructor(parcel: Parcel) : this(
            tid = parcel.readString(),
            isGoodAnswer = parcel.readByte() != 0.toByte(),
            forumUid = parcel.readString(),
            forumType = parcel.readInt(),
            posts = parcel.readString(),
            isAdmireVisible = parcel.readByte() != 0.toByte(),
            pid = parcel.readString()) {
    }

    /**
     * Order: tid, isGoodAnswer, forumUid, forumType, posts, isAdmireVisible, pid. A new field must go
     * into this method and the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tid)
        parcel.writeByte(if (isGoodAnswer) 1 else 0)
        parcel.writeString(forumUid)
        parcel.writeInt(forumType)
        parcel.writeString(posts)
        parcel.writeByte(if (isAdmireVisible) 1 else 0)
        parcel.writeString(pid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForumReplyModel> {
        override fun createFromParcel(parcel: Parcel): ForumReplyModel {
            return ForumReplyModel(parcel)
        }

        override fun newArray(size: Int): Array<ForumReplyModel?> {
            return arrayOfNulls(size)
        }
    }
}
