/*
 * Holds the three views a floor header row needs, looked up once when the holder is created.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.utils.reply.ReplyUserHeadView

open class ReplyPostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup must succeed: these non-null vals throw at construction if an id is missing from
     * the layout.
     */
    val userHeadView: ReplyUserHeadView = itemView.findViewById(R.id.replyUserHead)
    val contentView: TextView = itemView.findViewById(R.id.content)
    val sofaImage: ImageView = itemView.findViewById(R.id.hold_sofa)
}
