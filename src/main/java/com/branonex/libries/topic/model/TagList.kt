/*
 * A named list of TagModel items that can be written to and rebuilt from an Android Parcel.
 */
package com.branonex.libries.topic.model

import android.os.Parcel
import android.os.Parcelable

data class TagList(
    var name: String? = "",
    var list: MutableList<TagModel>? = mutableListOf()
) : Parcelable {
    /**
     * Reads name first, then the typed list, matching the order writeToParcel writes them;
     * changing one order without the other breaks the restore.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(TagModel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Runs the block with this TagList as receiver, skipping it when list is null or empty.
     */
    inline fun isNotEmpty(iteration: TagList.() -> Unit) {
        if (!list.isNullOrEmpty()) {
            iteration()
        }
    }

    companion object CREATOR : Parcelable.Creator<TagList> {
        override fun createFromParcel(parcel: Parcel): TagList {
            return TagList(parcel)
        }

        override fun newArray(size: Int): Array<TagList?> {
            return arrayOfNulls(size)
        }
    }
}
