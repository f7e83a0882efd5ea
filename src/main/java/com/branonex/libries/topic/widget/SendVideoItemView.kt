/*
 * Adds a video header above the image list of the send item view and lets the add-image button be
 * turned on or off at runtime. The overridden setupAddImgButton always inflates the header into
 * imgsRecycler, exposes its video view and adds it to imgsAdapter, then adds the base add-image
 * button only when hasImageAdd is set.
 */
package com.branonex.libries.topic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.branonex.libries.send.R

class SendVideoItemView : SendItemView {
    constructor(context: Context?) : super(context)

    private lateinit var headerView: View
    lateinit var videoView: SendVideoView
    var hasImageAdd: Boolean = true
        set(value) {
            field = value
            if (value) {
                super.setupAddImgButton()
            } else {
                imgsAdapter.removeFooter()
            }
        }

    override fun setupAddImgButton() {
        headerView = LayoutInflater.from(context).inflate(R.layout.cs_row_forum_send_content_video_add, imgsRecycler, false)
        videoView = headerView.findViewById(R.id.cs_send_video_layout)
        imgsAdapter.addHeaderView(headerView)
        if (hasImageAdd) {
            super.setupAddImgButton()
        }
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
