/*
 * Sends a follow or unfollow request for one user. The button's selected state, set by
 * ClToolbarHeadView when a request succeeds, decides which one is sent.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.view.View
import android.widget.TextView
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo
import com.dratetia.libraries.clinfo.ui.detail.vm.CIInfoViewModel

internal class FollowClickListener(private val user: ClInfoUserInfo, private val attentionButton: TextView, private val infoViewModel: CIInfoViewModel) : View.OnClickListener {

    override fun onClick(v: View) {
        if (attentionButton.isSelected) {
            infoViewModel.setUnfollowUid(user.uid)
        } else {
            infoViewModel.setFollowUid(user.uid)
        }
    }
}
