/*
 * Holds one activity's data and packs part of it into a Parcel. The Parcel constructor reads
 * fields in the same order writeToParcel writes them: id, title, tid, content, link, pic, fid,
 * feature_id, status, then tags. forum_name, is_share, switch, img_list, user, awardList and
 * award_url are not written, so after a parcel round trip they keep their default values.
 */
package cn.branonex.dratetia.model.activity

import android.os.Parcel
import android.os.Parcelable
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.support.clchelunhelper.model.forum.ImageModel

class ActivityInfo() : Parcelable {

    var id: String? = null
    var title: String? = null
    var tid: String? = null
    var forum_name: String? = null
    var content: String? = null
    var link: String? = null
    var pic: String? = null
    var fid: String? = null
    var feature_id: String? = null
    /**
     * 分享开关, 0不分享, 1分享
     */
    var is_share: Int = 0
    var status: Int = 0
    var tags: List<TagWrapper>? = null
    /** 1 opens the detail (img_list) at first, 0 keeps it folded. */
    var switch: Int = 0
    var img_list: List<ImageModel>? = null
    var user: TopicUser? = null
    var awardList: List<UserInfo>? = null
    var award_url: String? = null

    /**
     * Reads must match writeToParcel field for field and in the same order, so a field added to
     * one side has to be added to the other at the same position.
     */
    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        tid = parcel.readString()
        content = parcel.readString()
        link = parcel.readString()
        pic = parcel.readString()
        fid = parcel.readString()
        feature_id = parcel.readString()
        status = parcel.readInt()
        // readList fills the list it is given rather than returning one, so a fresh list is set
        // first; after unparcelling, tags is therefore a list object, not null.
        tags = ArrayList<TagWrapper>()
        parcel.readList(tags, TagWrapper::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(tid)
        parcel.writeString(content)
        parcel.writeString(link)
        parcel.writeString(pic)
        parcel.writeString(fid)
        parcel.writeString(feature_id)
        parcel.writeInt(status)
        // writeList writes each element through writeValue, so every TagWrapper in tags must be a
        // type Parcel can write or this call throws at runtime.
        parcel.writeList(tags)
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which is where the Android Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityInfo> = object : Parcelable.Creator<ActivityInfo> {
            override fun createFromParcel(parcel: Parcel): ActivityInfo {
                return ActivityInfo(parcel)
            }

            override fun newArray(size: Int): Array<ActivityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
