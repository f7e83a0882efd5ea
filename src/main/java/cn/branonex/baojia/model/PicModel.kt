/*
 * Parcelable data class for one picture: a url, two size strings and a mutable postion index, all
 * four compared by equals.
 */
package cn.branonex.baojia.model

import android.os.Parcel
import android.os.Parcelable

data class PicModel(
    val url:String?,
    val high_size:String?,
    val low_size:String?,
    var postion:Int) :Parcelable {
    /**
     * Reads three strings, then an int, the same order writeToParcel uses; a mismatch would
     * misread postion.
     */
    constructor(parcel:Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel:Parcel,flags:Int) {
        parcel.writeString(url)
        parcel.writeString(high_size)
        parcel.writeString(low_size)
        parcel.writeInt(postion)
    }

    override fun describeContents():Int {
        return 0
    }

    /**
     * Named CREATOR, which Android looks up when rebuilding PicModel.
     */
    companion object CREATOR : Parcelable.Creator<PicModel> {
        override fun createFromParcel(parcel:Parcel):PicModel {
            return PicModel(parcel)
        }

        override fun newArray(size:Int):Array<PicModel?> {
            return arrayOfNulls(size)
        }
    }
}
