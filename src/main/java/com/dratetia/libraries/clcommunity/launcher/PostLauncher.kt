/*
 * Opens other screens from the community. User pages go through the app's courier client and
 * images through CommunityUtils. The topic and question composers both start SendActivity with
 * NormalFragment and an argument Bundle built by sendArgs. openUserProfile and openProfile only
 * forward to openUserCenter.
 */
package com.dratetia.libraries.clcommunity.launcher

import android.content.Context
import android.os.Bundle
import com.branonex.libries.topic.SendActivity
import com.branonex.libries.topic.fragment.NormalFragment
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.branonex.libries.topic.model.TagModel

/**
 * 社区打开其他页面：用户主页（经 app 的 courier）、看图、发帖页（发帖库的 SendActivity）
 */
object PostLauncher {

    /**
     * Returns null when no AppCourierClient is registered, and in that case opening a user page
     * does nothing.
     */
    private fun app(): AppCourierClient? = CourierManager.getInstance().getClient(AppCourierClient::class.java)

    @JvmStatic
    fun openUserCenter(context: Context, uid: String?) {
        // A null or empty uid opens nothing, and no courier lookup is made.
        if (uid.isNullOrEmpty()) return
        app()?.enterPersonCenter(context, uid)
    }

    @JvmStatic
    fun openUserProfile(context: Context, uid: String?) = openUserCenter(context, uid)

    @JvmStatic
    fun openProfile(context: Context, uid: String?) = openUserCenter(context, uid)

    /**
     * Delegates straight to CommunityUtils.openImage, passing a null url along as is.
     */
    @JvmStatic
    fun openImage(context: Context, url: String?) = CommunityUtils.openImage(context, url)

    /** 在车轮会 fid 发帖；featureId 与 tags 带入发帖页 */
    @JvmStatic
    fun openSendTopic(context: Context, fid: String?, forumName: String?, featureId: String?,
                      tags: ArrayList<TagModel>?, openForumAfterSend: Boolean) {
        SendActivity.start(context, NormalFragment::class.java, sendArgs(fid, forumName, featureId, tags))
    }

    /** 在车轮会 fid 提问，用同一个发帖页 */
    @JvmStatic
    fun openSendQuestion(context: Context, fid: String?, forumName: String?, featureId: String?,
                         tags: ArrayList<TagModel>?, openQuestionHomeAfterSend: Boolean) {
        SendActivity.start(context, NormalFragment::class.java, sendArgs(fid, forumName, featureId, tags))
    }

    /**
     * Each key is written even when its value is null; tags goes in as a parcelable list under
     * tags_key.
     */
    private fun sendArgs(fid: String?, forumName: String?, featureId: String?, tags: ArrayList<TagModel>?) = Bundle().apply {
        putString("tag_forum_id", fid)
        putString("tag_topic_name", forumName)
        putString("tag_feature_id", featureId)
        putParcelableArrayList("tags_key", tags)
    }
}
