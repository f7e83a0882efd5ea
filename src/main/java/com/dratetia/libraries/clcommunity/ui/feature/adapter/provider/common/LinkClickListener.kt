/*
 * Click handler for an image card's picture: it opens the item's link with a context from the
 * holder, passing the link on even when it is null.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import com.dratetia.libraries.clcommunity.model.feature.CommonImgItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

internal class LinkClickListener(private val holder: CommonImgProvider.Holder, private val model: CommonImgItem) : View.OnClickListener {
    override fun onClick(v: View) {
        CommunityUtils.openLink(CommunityUtils.getContext(holder), model.link)
    }
}
