/*
 * Process-wide LiveData for a (uid, count) pair and a ForumModel2. Observers get read-only views,
 * and only the post methods here can change the values.
 */
package com.dratetia.libraries.clcommunity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dratetia.libraries.clcommunity.model.forum.ForumModel2

internal object LiveDataHub {
    private val uidCounts = MutableLiveData<Pair<String, Int>>()
    private val modelLive = MutableLiveData<ForumModel2>()

    fun getUidCounts(): LiveData<Pair<String, Int>> {
        return uidCounts
    }

    fun getModelLive(): LiveData<ForumModel2> {
        return modelLive
    }

    fun postUidCount(uid: String, c: Int) {
        // Setting value must happen on the main thread. Only the latest pair is kept, so a late
        // observer sees just the last uid posted.
        uidCounts.value = Pair(uid, c)
    }

    fun postModel(model: ForumModel2) {
        modelLive.value = model
    }
}
