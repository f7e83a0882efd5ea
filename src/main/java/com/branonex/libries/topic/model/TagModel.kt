package com.branonex.libries.topic.model

import android.os.Parcel
import android.os.Parcelable

/** A tag a post can carry: its id and name. */
data class TagModel(
    var id: String? = "",
    var name: String? = ""
) : Parcelable {

    /** Whether the tag is picked in the tag picker; not part of the tag's identity. */
    var select: Boolean = false

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagModel> {
        override fun createFromParcel(parcel: Parcel): TagModel {
            return TagModel(parcel)
        }

        override fun newArray(size: Int): Array<TagModel?> {
            return arrayOfNulls(size)
        }
    }
}
