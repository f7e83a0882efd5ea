package com.dratetia.libries.clvideolist.vm.source

import androidx.lifecycle.LiveData
import com.dratetia.libries.clvideolist.api.PostApi
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.JsonPostModel
import com.dratetia.support.cldata.DataFactory

/** A video's comments: their pages, and liking or unliking one (by topic and post id). */
class PostSource {

    private val api: PostApi by lazy { DataFactory.create(PostApi::class.java) }

    fun fetchPosts(tid: String, pos: String?): LiveData<Resource<JsonPostModel>> = api.getPosts(tid, pos).asResource()

    /** Likes post pid of topic tid. */
    fun submitReply(tid: String?, pid: String?) = api.admirePost(tid, pid).send()

    /** Takes back the like of post pid of topic tid. */
    fun deleteReply(tid: String?, pid: String?) = api.unadmirePost(tid, pid).send()
}
