/*
 * Holds VideoManual groups, each with an optional list of topics, and renders every group through
 * VideoManualAdapter2 with the caller's click callback. Its other methods search the groups and
 * change topic fields in place by tid. None of them notifies the adapter, so callers must trigger
 * any refresh themselves.
 */
package com.dratetia.libries.clvideolist.adapter

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.VideoManual
import com.dratetia.libries.clvideolist.model.VideoTopic
import java.lang.NumberFormatException

class VideoManualAdapter(click: (Int, Int, String, VideoTopic) -> Unit) : BaseMultiAdapter<VideoManual>() {

    init {
        register(VideoManual::class.java, VideoManualAdapter2(click))
    }

    fun getItems(): List<VideoManual>? {
        return all
    }

    /**
     * Every topic in every group whose tid matches is updated, not just the first one.
     */
    fun updateAdmires(tid: String, admires: String, admire: Int) {
        all.forEach {
            val list = it.list
            list?.forEach {
                if (it.tid == tid) {
                    it.admires = admires
                    it.set_admire(admire)
                }
            }
        }
    }

    /**
     * Only the first topic with a matching tid is changed; the non-local return from the inline
     * forEach ends the whole method. A null or unparsable posts value counts as 0. The result
     * never drops below 0, so "0" stays "0" and "5" becomes "4".
     */
    fun decreasePosts(tid: String) {
        all.forEach {
            val list = it.list
            if (list != null) {
                list.forEach {
                    if (it.tid == tid) {
                        val posts = it.posts
                        var p = 0
                        try {
                            p = (posts ?: "0").toInt()
                        } catch (e: NumberFormatException) {
                        }
                        p -= 1
                        p = if (p > 0) p else 0
                        it.posts = p.toString()
                        return
                    }
                }
            }
        }
    }

    /**
     * Returns the group's index in the list, or -1 when no group has that tagId.
     */
    fun indexOfTagId(id: String): Int {
        all.forEachIndexed { index, videoManual ->
            if (videoManual?.tagId == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Same rules as decreasePosts with the count going up: a null, unparsable or "0" value all
     * become "1".
     */
    fun increasePosts(tid: String?) {
        all.forEach {
            val list = it.list
            if (list != null) {
                list.forEach {
                    if (it?.tid == tid) {
                        val posts = it.posts
                        var p = 0
                        try {
                            p = (posts ?: "0").toInt()
                        } catch (e: NumberFormatException) {
                        }
                        p += 1
                        p = if (p > 0) p else 0
                        it.posts = p.toString()
                        return
                    }
                }
            }
        }
    }
}
