/*
 * Shows AlbumModel items in a multi-type list. The AlbumItemProvider registered in init renders
 * each item from construction on.
 */
package com.branonex.libries.topic.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.branonex.libries.topic.adapter.provider.AlbumItemProvider
import com.branonex.libries.topic.model.AlbumModel

class AlbumAdapter(context: FragmentActivity) : BaseMultiAdapter<AlbumModel>() {

    init {
        register(AlbumModel::class.java, AlbumItemProvider(context))
    }
}
