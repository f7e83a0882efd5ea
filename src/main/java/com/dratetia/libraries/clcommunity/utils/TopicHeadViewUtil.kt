/*
 * Offers a four-item report menu for a topic, reply or user, turns the tapped row into a reason
 * code and submits it. The request goes out only after CheckUtil passes, and the shared TipDialog
 * shows loading, then success, failure or a network error. A static helper also formats a reply's
 * floor label.
 */
package com.dratetia.libraries.clcommunity.utils

import android.app.Activity
import android.content.Context
import android.text.ClipboardManager

import com.dratetia.libraries.clcommunity.api.CommunityApi
import cn.branonex.dratetia.model.BaseResult
import com.dratetia.libraries.clui.menu.MenuDialog
import com.dratetia.libraries.clui.menu.model.MenuItem
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.support.cldata.ApiFactory
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

class TopicHeadViewUtil(private val activity: Activity) {

    /**
     * One dialog is reused by every report submitted through this instance; callers can read it
     * but not replace it.
     */
    var tipDialog: TipDialog = TipDialog(activity)
        private set
    private val clipboardManager: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private var items: ArrayList<String> = ArrayList()

    fun showReasonDialog(tid: String?, uid: String?, pid: String?, position: Int) {
        val list = ArrayList<MenuItem>()
        list.add(MenuItem(""))
        list.add(MenuItem(""))
        list.add(MenuItem(""))
        list.add(MenuItem(""))
        val dialog = MenuDialog(activity, list)
        dialog.setOnItemClickListener(object : MenuDialog.OnItemClickListener {
            override fun onItemClick(i: Int) {
                // The reason is the row index plus one: row 0 gives 1, row 3 gives 4. Any index
                // outside 1..3 falls back to 1.
                submitReport(tid, uid, pid, when (i) {
                    1 -> 2
                    2 -> 3
                    3 -> 4
                    else -> 1
                }, position)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Runs only when CheckUtil calls onPass, so nothing is sent or shown if that check does not
     * pass.
     */
    private fun submitReport(tid: String?, uid: String?, pid: String?, reason: Int, position: Int) {
        CheckUtil.check(activity, object : CheckUtil.Companion.OnCheckListener {
            override fun onPass() {
                // A negative position is sent as null; position 5 is sent as "5".
                val request = ApiFactory.create(CommunityApi::class.java).report(tid, uid, pid, reason, if (position < 0) null else position.toString() + "")
                tipDialog.showLoading("")
                request.enqueue(object : Callback<BaseResult> {
                    override fun onResponse(call: Call<BaseResult>, response: Response<BaseResult>) {
                        val result = response.body()
                        // Retrofit gives a null body for non-2xx responses, so that case just
                        // closes the loading dialog without a message.
                        if (result == null) {
                            tipDialog.dismissDelayed()
                        } else {
                            // A code of 1 counts as success; any other code shows the server's
                            // msg.
                            if (result.code == 1)
                                tipDialog.showSuccess("")
                            else {
                                tipDialog.showFailure(result.msg)
                            }
                            tipDialog.dismissDelayed()
                        }
                    }

                    // Transport failures such as no connection or a timeout land here rather than
                    // in onResponse.
                    override fun onFailure(call: Call<BaseResult>, t: Throwable) {
                        tipDialog.showNetError()
                        tipDialog.dismissDelayed()
                    }
                })
            }
        })
    }

    companion object {
        /**
         * A reply's floor: style 1 reads "沙发" for floor "1" and "<oid>楼" for the others, styles 2
         * and 3 always "<oid>楼", any other style "".
         */
        @JvmStatic
        fun formatFloor(model: ReplyToMeModel, indexStyle: Int): String = when (indexStyle) {
            1 -> if ("1" == model.oid) "沙发" else "${model.oid}楼"
            2, 3 -> "${model.oid}楼"
            else -> ""
        }
    }
}
