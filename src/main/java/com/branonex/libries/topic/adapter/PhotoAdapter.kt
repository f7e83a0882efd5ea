/*
 * Shows PhotoModel items and a HeadItem row, with helpers to prepend a photo, redraw a photo's
 * check state and look up an item by index.
 */
package com.branonex.libries.topic.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.items.HeadItem
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider
import com.branonex.libries.topic.adapter.provider.PhotoItemProvider
import com.branonex.libries.topic.model.PhotoModel

class PhotoAdapter(context: FragmentActivity) : BaseMultiAdapter<PhotoModel>() {
    init {
        register(PhotoModel::class.java, PhotoItemProvider(context))
        register(HeadItem::class.java, HeadProvider(0))
    }

    fun addPhoto(model: PhotoModel) {
        data.add(0, model)
        // The item inserted at data index 0 is announced at adapter position 1.
        notifyItemRangeInserted(1, 1)
    }

    fun refreshCheckState(model: PhotoModel) {
        // Passing the "check" payload allows a partial rebind instead of a full one.
        notifyItemChanged(positionOf(model), "check")
    }

    fun getItemNonNull(index: Int): PhotoModel? {
        // Returns null for any index past the end of data.
        return if (index > data.size - 1) null else data[index]
    }
}
