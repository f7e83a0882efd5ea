/*
 * Renders one album row: its name, a dot shown when the album's count is positive, its photo total
 * and up to three stacked preview thumbnails loaded through ImageLoader. A tap on the row passes
 * the album to the PhotoViewModel shared by the host activity.
 */
package com.branonex.libries.topic.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.branonex.libries.send.R
import com.branonex.libries.topic.model.AlbumModel
import com.branonex.libries.topic.viewmodel.PhotoViewModel

class AlbumItemProvider(context: FragmentActivity) : ItemProvider<AlbumModel, AlbumItemProvider.AlbumHolder>() {

    /**
     * Obtained from the activity's ViewModelProvider, so every provider built with the same
     * activity shares this PhotoViewModel instance.
     */
    private val viewModel = ViewModelProviders.of(context).get(PhotoViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): AlbumHolder {
        val view = inflater.inflate(R.layout.cs_album_item_layout, parent, false)
        return AlbumHolder(view)
    }

    override fun onBindViewHolder(holder: AlbumHolder, album: AlbumModel) {
        holder.nameText.text = album.name
        // The dot follows album.count, while the number beside it is taken from photos.size; a
        // count of zero or less hides the dot with GONE, so it takes no space.
        holder.dotView.visibility = if (album.count > 0) View.VISIBLE else View.GONE
        holder.countText.text = album.photos.size.toString()
        // Holders are recycled, so all three previews are cleared first; otherwise an album with
        // fewer photos would keep thumbnails from the row bound before it.
        holder.mainImage.setImageDrawable(null)
        holder.centerImage.setImageDrawable(null)
        holder.backImage.setImageDrawable(null)

        // Up to three stacked preview images: main, center, back
        album.photos.takeIf { it.isNotEmpty() }?.let { photos ->
            val mainRequest = ImageRequest.ImageRequestBuilder().apply {
                // The nested size checks fill slots in order: one photo fills main only, two fill
                // main and center, three or more fill all three and ignore the rest, and an empty
                // list leaves every slot blank.
                url(photos[0].path)
                centerCrop()
                into(holder.mainImage)
                dontAnimate()
                placeholder(R.drawable.cs_photo_place_holder)
            }.build()
            ImageLoader.load(holder.itemView.context, mainRequest)

            if (photos.size > 1) {
                val centerRequest = ImageRequest.ImageRequestBuilder().apply {
                    url(photos[1].path)
                    centerCrop()
                    dontAnimate()
                    into(holder.centerImage)
                    placeholder(R.drawable.cs_photo_place_holder)
                }.build()
                ImageLoader.load(holder.itemView.context, centerRequest)

                if (photos.size > 2) {
                    val backRequest = ImageRequest.ImageRequestBuilder().apply {
                        url(photos[2].path)
                        centerCrop()
                        into(holder.backImage)
                        dontAnimate()
                        placeholder(R.drawable.cs_photo_place_holder)
                    }.build()
                    ImageLoader.load(holder.itemView.context, backRequest)
                }
            }
        }

        // The listener is replaced on every bind so the tap always reports the album this holder
        // currently shows.
        holder.itemView.setOnClickListener { viewModel.selectAlbum(album) }
    }

    class AlbumHolder(itemView: View) : BaseHolder(itemView) {

        /**
         * Nothing in this class assigns these lateinit fields; each carries the resource name of
         * its view, and reading one before it is set throws.
         */
        @ResourceName("cs_album_main")
        lateinit var mainImage: ImageView
        @ResourceName("cs_album_center")
        lateinit var centerImage: ImageView
        @ResourceName("cs_album_back")
        lateinit var backImage: ImageView
        @ResourceName("cs_album_dot")
        lateinit var dotView: View
        @ResourceName("cs_album_name")
        lateinit var nameText: TextView
        @ResourceName("cs_album_count")
        lateinit var countText: TextView
    }
}
