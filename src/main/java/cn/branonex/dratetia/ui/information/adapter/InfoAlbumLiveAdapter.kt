/*
 * Multi-type list adapter that renders each InfoAlbumModel item with an AlbumLiveProvider,
 * registered once when the adapter is built.
 */
package cn.branonex.dratetia.ui.information.adapter

import cn.branonex.dratetia.model.information.InfoAlbumModel
import cn.branonex.dratetia.ui.information.live.provider.AlbumLiveProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class InfoAlbumLiveAdapter : BaseMultiAdapter<Any>() {

    init {
        register(InfoAlbumModel::class.java, AlbumLiveProvider())
    }
}
