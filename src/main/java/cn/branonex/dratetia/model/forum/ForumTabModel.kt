/*
 * A tab description that Gson reads from JSON under the annotated names and that is passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back in sequence without keys. CREATOR
 * rebuilds instances through that constructor.
 */
package cn.branonex.dratetia.model.forum

import android.os.Parcel
import android.os.Parcelable

import cn.branonex.dratetia.model.base.BannerModel

import com.google.gson.annotations.SerializedName

class ForumTabModel(): BannerModel(), Parcelable {
    var id:String?= null
    var title:String? = null
    @SerializedName("if_default")
    var default:Int = 0
    var type:String?=null
    @SerializedName("new_type")
    var newType:String?=null
    var pubish:Pubish? = null
    var icon:String? = null
    @SerializedName("icon_selected")
    var selectedIcon:String?=null
    @SerializedName("line_selected_color")
    var indicatorColor:String? = null
    @SerializedName("external_links")
    var forumUrl:String? = null

    /**
     * A new field must be added here and in the Parcel constructor at the same position, or every
     * later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(default)
        parcel.writeString(type)
        parcel.writeString(newType)
        parcel.writeParcelable(pubish,flags)
        parcel.writeString(icon)
        parcel.writeString(selectedIcon)
        parcel.writeString(indicatorColor)
        parcel.writeString(forumUrl)
    }

    override fun describeContents(): Int {
        // Zero, because nothing written here is a file descriptor.
        return 0
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        default = parcel.readInt()
        type = parcel.readString()
        newType = parcel.readString()
        pubish = parcel.readParcelable(Pubish::class.java.classLoader)
        icon = parcel.readString()
        selectedIcon = parcel.readString()
        indicatorColor = parcel.readString()
        forumUrl = parcel.readString()
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild this class from a Parcel.
     */
    companion object CREATOR: Parcelable.Creator<ForumTabModel> {
        override fun createFromParcel(parcel: Parcel): ForumTabModel {
            return ForumTabModel(parcel)
        }

        override fun newArray(size: Int): Array<ForumTabModel?> {
            return arrayOfNulls(size)
        }
    }
}
