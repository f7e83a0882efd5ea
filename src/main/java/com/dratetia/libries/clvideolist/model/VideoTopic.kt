package com.dratetia.libries.clvideolist.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dratetia.libraries.clcommunity.model.BaseTopicModel
import com.google.gson.Gson

/**
 * A short-video topic (tid, fid from BaseTopicModel) as the video lists get it from the server. It goes from list to pager as a
 * Parcelable: the parcel holds its JSON form.
 */
@Keep
class VideoTopic() : BaseTopicModel(), Parcelable {
    var uid: String? = null
    var title: String? = null
    var content: String? = null
    var feature_id: String? = null
    var reportKey: String? = null
    var user: VideoUser? = null
    var video: TopicVideo? = null
    /** counts come as strings; is_admire and favorites are 0 or 1 */
    var admires: String? = null
    var posts: String? = null
    var shares: String? = null
    var pv: Int = 0
    var is_admire: Int = 0
    var favorites: Int = 0
    var labels: List<VideoLabel>? = null
    var product: Goods? = null
    var reviewing: Reviewing? = null

    /** The like state as the manual list sets it (the JVM name keeps clear of is_admire's setter). */
    @JvmName("setAdmireState")
    fun set_admire(admire: Int) {
        is_admire = admire
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    /** A topic under review: the tips shown on it and instead of sharing it. */
    @Keep
    class Reviewing {
        var isReviewing: String? = null
        var reviewingTips: String? = null
        var reviewingShareTips: String? = null
    }

    /** A label under the video: its icon, name and link. */
    @Keep
    class VideoLabel {
        var name: String? = null
        var pic: String? = null
        var link: String? = null
    }

    /** The author; is_following is "1" when the reader follows them. */
    @Keep
    class VideoUser {
        var uid: String? = null
        var nick: String? = null
        var avatar: String? = null
        var headUrl: String? = null
        var is_following: String? = null

        @JvmName("setFollowingState")
        fun set_following(following: String?) {
            is_following = following
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoTopic> {
        override fun createFromParcel(source: Parcel): VideoTopic =
            Gson().fromJson(source.readString(), VideoTopic::class.java)

        override fun newArray(size: Int): Array<VideoTopic?> = arrayOfNulls(size)
    }
}
