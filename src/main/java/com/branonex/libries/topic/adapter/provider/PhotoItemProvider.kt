/*
 * Binds one cell of a four-column photo grid: it loads the image with the memory cache skipped and
 * mirrors the photo's select flag on a selection view. A tap flips that flag on the model,
 * requests a partial refresh tagged "check" so only the selection view is redrawn, then reports
 * the photo to the activity-shared PhotoViewModel.
 */
package com.branonex.libries.topic.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.ScreenUtils
import com.branonex.libries.send.R
import com.branonex.libries.topic.model.PhotoModel
import com.branonex.libries.topic.util.VideoDividerGridItemDecoration
import com.branonex.libries.topic.viewmodel.PhotoViewModel

class PhotoItemProvider(context: FragmentActivity) : ItemProvider<PhotoModel, PhotoItemProvider.PhotoHolder>() {

    private val viewModel = ViewModelProviders.of(context).get(PhotoViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PhotoHolder {
        val view = inflater.inflate(R.layout.cs_photo_item_layout, parent, false)
        return PhotoHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoHolder, photo: PhotoModel) {
        val request = ImageRequest.ImageRequestBuilder().apply {
            url(photo.path)
            into(holder.photoImage)
            dontAnimate()
            skipMemoryCache()
            centerCrop()
            placeholder(R.drawable.cs_photo_place_holder)
        }.build()
        ImageLoader.load(holder.itemView.context, request)
        holder.selectView.isSelected = photo.select
        holder.itemView.setOnClickListener {
            // The flag is flipped before notifying so the payload rebind reads the new value;
            // adapterPosition is read at tap time because the cell may have moved since binding.
            photo.select = !photo.select
            adapter.notifyItemChanged(holder.adapterPosition, "check")
            viewModel.togglePhotoSelection(photo)
        }
    }

    override fun bindViewHolder(holder: PhotoHolder, photo: PhotoModel, payloads: MutableList<Any>) {
        // Payload rebinds only refresh the selection state and leave the loaded image alone;
        // payloads other than "check" change nothing.
        for (obj in payloads) {
            if ("check" == obj) {
                holder.selectView.isSelected = photo.select
            }
        }
    }

    class PhotoHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("cs_photo_image")
        lateinit var photoImage: ImageView
        @ResourceName("cs_photo_select")
        lateinit var selectView: View

        init {
            // Square cells, four per row
            val size = (ScreenUtils.getScreenWidth(itemView.context) - VideoDividerGridItemDecoration.spacing * 3 - VideoDividerGridItemDecoration.edgeSpacing * 2) / 4
            photoImage.layoutParams.run {
                if (this == null) {
                    photoImage.layoutParams = RelativeLayout.LayoutParams(size, size)
                } else {
                    width = size
                    height = size
                    // Assigning the params back makes the view request a layout with the new size;
                    // changing width and height alone does not.
                    photoImage.layoutParams = this
                }
            }
        }
    }
}
