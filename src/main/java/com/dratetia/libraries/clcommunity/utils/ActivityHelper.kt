/*
 * report and showTopicAction both pass their arguments, reordered to (tid, uid, pid, position), to
 * one TopicHeadViewUtil built from the context's Activity.
 */
package com.dratetia.libraries.clcommunity.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/**
 * 举报话题或回复（选择原因后提交，见 [TopicHeadViewUtil]），以及从 Context 找到它所属的 Activity
 */
class ActivityHelper(context: Context) {

    /**
     * Throws at construction when no Activity lies behind the context, since findActivity then
     * returns null.
     */
    private val util = TopicHeadViewUtil(findActivity(context)!!)

    /** 选择举报原因并提交 */
    fun report(uid: String?, tid: String?, pid: String?, position: Int) {
        util.showReasonDialog(tid, uid, pid, position)
    }

    fun showTopicAction(uid: String?, tid: String?, pid: String?, position: Int) {
        util.showReasonDialog(tid, uid, pid, position)
    }

    companion object {
        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            var ctx = context
            while (ctx != null) {
                if (ctx is Activity) return ctx
                // Unwraps ContextWrapper layers one by one, e.g. a themed wrapper around an
                // Activity; any other Context ends the search with null.
                ctx = if (ctx is ContextWrapper) ctx.baseContext else null
            }
            return null
        }

        /**
         * Null when there is no Activity or when it is not a FragmentActivity.
         */
        @JvmStatic
        fun findFragmentActivity(context: Context?): FragmentActivity? = findActivity(context) as? FragmentActivity
    }
}
