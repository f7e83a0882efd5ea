/*
 * Holds one city node that links to child nodes through subCity, and is Parcelable so a whole tree
 * can be passed through a Parcel. The Parcel constructor must read the seven strings and then the
 * list in exactly the order writeToParcel writes them. The @Transient selection fields are
 * JVM-transient, so Gson skips them by default and they are never parceled; after unparceling they
 * are null.
 */
package cn.branonex.clbussinesscommon.model

import android.os.Parcel
import android.os.Parcelable

data class CLBCCitySelectModel(
    val address_code: String,
    val city_cn: String,
    val city_code: String,
    val city_code_old: String,
    val id: String,
    val level: String,
    val parent_id: String,
    val subCity: List<CLBCCitySelectModel>?,
    @Transient var type: String? = null,

    @Transient var selectLevel_1: CLBCCitySelectModel? = null,
    @Transient var selectLevel_2: CLBCCitySelectModel? = null,
    @Transient var selectLevel_3: CLBCCitySelectModel? = null
) : Parcelable {
    /**
     * A null string read from the parcel becomes "", which keeps the non-null constructor
     * parameters satisfied.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        ArrayList<CLBCCitySelectModel>().apply {
            // The class loader lets readList rebuild nested CLBCCitySelectModel entries. A subCity
            // written as null comes back as an empty list, not null.
            source.readList(this, CLBCCitySelectModel::class.java.classLoader)
        },
    )

    /**
     * No file descriptors are parceled, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address_code)
        writeString(city_cn)
        writeString(city_code)
        writeString(city_code_old)
        writeString(id)
        writeString(level)
        writeString(parent_id)
        writeList(subCity)
    }

    override fun toString(): String {
        return "CLBCCitySelectModel(address_code=$address_code, city_cn=$city_cn, city_code=$city_code, city_code_old=$city_code_old, id=$id, level=$level, parent_id=$parent_id, subCity=$subCity, type=$type, selectLevel_1=$selectLevel_1, selectLevel_2=$selectLevel_2, selectLevel_3=$selectLevel_3)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CLBCCitySelectModel> = object :
            Parcelable.Creator<CLBCCitySelectModel> {
            override fun createFromParcel(source: Parcel): CLBCCitySelectModel =
                CLBCCitySelectModel(source)
            override fun newArray(size: Int): Array<CLBCCitySelectModel?> = arrayOfNulls(size)
        }
    }
}
