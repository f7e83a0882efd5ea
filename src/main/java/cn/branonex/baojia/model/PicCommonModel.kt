/*
 * Carries a car picture record of four nullable strings through an Android Parcel. The Parcel
 * constructor reads the strings back in the order writeToParcel writes them, and the CREATOR
 * companion rebuilds instances through that constructor.
 */
package cn.branonex.baojia.model

import android.os.Parcel
import android.os.Parcelable

class PicCommonModel(
    //车型ID
    val id:String?,
    //车型名称
    val name:String?,
    //图片链接
    val url:String?,
    //内容说明
    val jtexts:String?
):Parcelable{
    constructor(parcel:Parcel) :this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Order must stay id, name, url, jtexts to match the constructor's reads, or values land in
     * the wrong fields.
     */
    override fun writeToParcel(parcel:Parcel,flags:Int) {
        parcel.apply {
            writeString(id)
            writeString(name)
            writeString(url)
            writeString(jtexts)
        }
    }

    override fun describeContents():Int = 0

    /**
     * Named CREATOR so Android finds the static creator field when unparceling.
     */
    companion object CREATOR :Parcelable.Creator<PicCommonModel>{
        override fun createFromParcel(parcel:Parcel):PicCommonModel {
            return PicCommonModel(parcel)
        }

        override fun newArray(size:Int):Array<PicCommonModel?> {
            return arrayOfNulls(size)
        }

    }
}
