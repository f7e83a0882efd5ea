/*
 * Carries a topic's tid, fid and integer type across an Android Parcel. The Parcel constructor
 * reads the three values in the same order that writeToParcel writes them, and CREATOR rebuilds
 * instances from that stream.
 */
package com.dratetia.libraries.clcommunity.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 话题基础类型
 */
open class BaseTopicModel : Parcelable {
    /**
     * Set only by the Parcel constructor or by callers; reading tid or fid before either is
     * assigned throws.
     */
    lateinit var tid: String
    lateinit var fid: String

    var type: Int = 0


    constructor()

    constructor(parcel: Parcel) : this() {
        tid = parcel.readString()
        fid = parcel.readString()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tid)
        parcel.writeString(fid)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseTopicModel> {
        override fun createFromParcel(parcel: Parcel): BaseTopicModel {
            return BaseTopicModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseTopicModel?> {
            return arrayOfNulls(size)
        }
    }

}
