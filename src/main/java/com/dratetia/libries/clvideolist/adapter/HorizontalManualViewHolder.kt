/*
 * Looks up the cover image and title views once when the holder is created; if the layout lacks
 * either id, construction fails on the non-null property.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libries.clvideolist.R
import com.facebook.drawee.view.SimpleDraweeView

class HorizontalManualViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val image: SimpleDraweeView = view.findViewById(R.id.video_manual_image)

    val title: TextView = view.findViewById(R.id.video_manual_item_title)
}
