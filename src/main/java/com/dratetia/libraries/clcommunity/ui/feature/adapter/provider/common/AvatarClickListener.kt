/*
 * Handles a tap on an image card's avatar by opening the item user's headUrl as a link, using a
 * context obtained from the holder.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import com.dratetia.libraries.clcommunity.model.feature.CommonImgItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class AvatarClickListener(private val model: CommonImgItem, private val holder: CommonImgProvider.Holder) : View.OnClickListener {
    override fun onClick(v: View) {
        CommunityUtils.openLink(CommunityUtils.getContext(holder), model.user?.headUrl)
    }
}
