package com.branonex.libries.topic.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture of the device's gallery in the photo picker: its file path, whether it is picked,
 * the album (bucket) it comes from and whether it is a GIF (GIFs get no filter).
 */
class PhotoModel(
    var path: String,
    var select: Boolean = false,
    var source: String? = null,
    var isGif: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeByte(if (select) 1 else 0)
        parcel.writeString(source)
        parcel.writeByte(if (isGif) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /** The same file is the same photo, whatever album list holds it. */
    override fun equals(other: Any?): Boolean = other is PhotoModel && other.path == path

    override fun hashCode(): Int = path.hashCode()

    companion object CREATOR : Parcelable.Creator<PhotoModel> {
        override fun createFromParcel(parcel: Parcel): PhotoModel = PhotoModel(parcel)

        override fun newArray(size: Int): Array<PhotoModel?> = arrayOfNulls(size)
    }
}
