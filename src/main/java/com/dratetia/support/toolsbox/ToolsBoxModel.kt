/*
 * Carries one tool entry between three forms: JSON through the Gson field names, a tools_box row
 * through the ContentValues constructor, and a Parcel through writeToParcel and CREATOR. JSON and
 * row names differ in places, for example icon_2 versus icon and corner_text versus badge_text. id
 * never comes from JSON because Gson skips it. The nullable Int fields become 0 after a parcel
 * round trip.
 */
package com.dratetia.support.toolsbox

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public data class ToolsBoxModel(@Transient public val id: Int, @SerializedName("key") public val key: String,
	@SerializedName("name") public val name: String, @SerializedName("icon_2") public val icon: String,
	@SerializedName("title") public val title: String, @SerializedName("title_color") public val titleColor: String,
	@SerializedName("desc") private val desc: String, @SerializedName("cmd") public var cmd: String,
	@SerializedName("badge") public var badge: Int?, @SerializedName("corner_text") public val badgeText: String,
	@SerializedName("seq") public val seq: Int?, @SerializedName("is_new") public var isNew: Int?,
	@SerializedName("version") public val version: Int?, @SerializedName("priority_text") public var priorityText: String,
	@SerializedName("jtexts") public val jtexts: String, @SerializedName("gift_code") public var giftCode: String,
	@SerializedName("rule_code") public var ruleCode: String, @SerializedName("rule_type") public var ruleType: String,
	@SerializedName("rule_icon") public var ruleIcon: String) : Parcelable {
    /**
     * Every string column falls back to "" when it is absent or null, while the Int? columns stay
     * null. id is unboxed to a non-null Int, so rowValues must hold an integer id.
     */
    constructor(rowValues: ContentValues) : this(
        rowValues.getAsInteger("id"),
        rowValues.getAsString("key") ?: "",
        rowValues.getAsString("name") ?: "",
        rowValues.getAsString("icon") ?: "",
        rowValues.getAsString("title") ?: "",
        rowValues.getAsString("title_color") ?: "",
        rowValues.getAsString("desc") ?: "",
        rowValues.getAsString("cmd") ?: "",
        rowValues.getAsInteger("badge"),
        rowValues.getAsString("badge_text") ?: "",
        rowValues.getAsInteger("seq"),
        rowValues.getAsInteger("is_new"),
        rowValues.getAsInteger("version"),
        rowValues.getAsString("priority_text") ?: "",
        rowValues.getAsString("jtexts") ?: "",
        rowValues.getAsString("gift_code") ?: "",
        rowValues.getAsString("rule_code") ?: "",
        rowValues.getAsString("rule_type") ?: "",
        rowValues.getAsString("rule_icon") ?: ""
    )

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field needs the same change in both places, otherwise every later field is read from the
     * wrong slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(titleColor)
        parcel.writeString(desc)
        parcel.writeString(cmd)
        // A null badge, seq, isNew or version is written as 0, and the reading constructor cannot
        // restore null. For example, a null badge comes back as 0 after a round trip.
        parcel.writeInt(badge ?: 0)
        parcel.writeString(badgeText)
        parcel.writeInt(seq ?: 0)
        parcel.writeInt(isNew ?: 0)
        parcel.writeInt(version ?: 0)
        parcel.writeString(priorityText)
        parcel.writeString(jtexts)
        parcel.writeString(giftCode)
        parcel.writeString(ruleCode)
        parcel.writeString(ruleType)
        parcel.writeString(ruleIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    /** [isNew] under the name the store reads and writes it by. */
    var `is`: Int?
        get() = isNew
        set(value) {
            isNew = value
        }

    /** [isNew] under the getter name the quote module's courier server calls. */
    fun getIsNew(): Int? = isNew

    /** The row id of the tool in the tools_box table. */
    fun getToolId(): Int = id

    /**
     * The Parcelable creator that Android uses to rebuild single models and arrays of them.
     * createFromParcel delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ToolsBoxModel> {
        override fun createFromParcel(parcel: Parcel): ToolsBoxModel {
            return ToolsBoxModel(parcel)
        }

        override fun newArray(size: Int): Array<ToolsBoxModel?> {
            return arrayOfNulls(size)
        }
    }
}
