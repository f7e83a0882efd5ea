/*
 * Holds publishing target fields and passes them through Android Parcelable; the parcel
 * constructor must read the four strings in exactly the order writeToParcel writes them.
 */
package cn.branonex.dratetia.model.forum

import android.os.Parcel
import android.os.Parcelable

import com.branonex.libries.topic.model.TagModel

class  Pubish(): Parcelable  {


        var feature_id: String? = ""
        var type: String? = "1"
        var plate_name:String? = ""
        var fid:String? = ""
        /**
         * tag is not written to the parcel, so an instance rebuilt through CREATOR starts with an
         * empty tag list.
         */
        var tag:ArrayList<TagModel>? = ArrayList()

        constructor(parcel: Parcel) : this() {
                feature_id = parcel.readString()
                type = parcel.readString()
                plate_name = parcel.readString()
                fid = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(feature_id)
                parcel.writeString(type)
                parcel.writeString(plate_name)
                parcel.writeString(fid)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android finds this companion object by the name CREATOR when it rebuilds Pubish
         * instances from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Pubish> {
                override fun createFromParcel(parcel: Parcel): Pubish {
                        return Pubish(parcel)
                }

                override fun newArray(size: Int): Array<Pubish?> {
                        return arrayOfNulls(size)
                }
        }


}
