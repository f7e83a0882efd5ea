/*
 * Click handler for album rows that opens the bound model's link in a browser, taking the context
 * from the row's holder rather than from the clicked view.
 */
package cn.branonex.dratetia.ui.information.live.provider

import android.view.View
import cn.branonex.dratetia.model.information.InfoAlbumModel
import cn.branonex.dratetia.utils.itemContext
import cn.branonex.dratetia.utils.openBrowser

internal class LinkClickListener(private val holder: AlbumLiveProvider.AlbumHolder, private val model: InfoAlbumModel) : View.OnClickListener{
    override fun onClick(v: View) {
        openBrowser(holder.itemContext, model.link)
    }
}
