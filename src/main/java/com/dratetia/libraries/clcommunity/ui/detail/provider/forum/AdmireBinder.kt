/*
 * Shows a reply's like count and liked state from a ReplyToMeModel on an AdmireHolder's text view.
 * A click first passes a login check, then reports the toggle through the given callback, then
 * changes the model's count and flag in place and redraws them.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider.forum

import android.text.TextUtils
import android.view.View

import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

object AdmireBinder {

    fun bindAdmire(
        model: ReplyToMeModel?,
        holder: AdmireHolder,
        admire: (Boolean, String, String, View) -> Unit
    ) {
        if (model == null) {
            return
        }
        holder.admireView.text = model.admires
        holder.admireView.isSelected = model.admired == 1
        holder.admireView.setOnClickListener { view ->
            LoginChecker.checkLogin(CommunityUtils.contextOf(holder)) {
                // The callback gets the requested new state, true when the reply is not yet liked,
                // and it runs before the model changes.
                admire.invoke(model.admired == 0, model.tid, model.pid, view)
                // A blank or non-numeric count counts as 0. For example, "12" with admired 0
                // becomes "13" and admired becomes 1.
                var admireNum = if (!TextUtils.isEmpty(model.admires) && TextUtils.isDigitsOnly(model.admires)) model.admires.toInt() else 0
                admireNum += if (model.admired == 0) 1 else -1
                model.admires = admireNum.toString()
                model.admired = if (model.admired == 0) 1 else 0
                updateAdmireState(holder, model)
            }
        }
    }

    private fun updateAdmireState(holder: AdmireHolder, model: ReplyToMeModel) {
        holder.admireView.text = model.admires
        holder.admireView.isSelected = model.admired == 1
    }
}
