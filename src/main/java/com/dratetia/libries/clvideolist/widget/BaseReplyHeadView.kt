/*
 * Builds a horizontal, vertically centred comment header row by inflating one layout into itself
 * and looking up its user-head and admire views, so subclasses get the same row without repeating
 * the setup.
 */
package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.libries.clvideolist.R

/**
 * @desc 评论head视图
 *
 */
open class BaseReplyHeadView : LinearLayout {

    private lateinit var userHead: ReplyUserHeadView
    protected lateinit var admire : TextView
    /**
     * Must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onLike : (View)->Unit

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // The findViewById lookups below only succeed after this inflate has attached the layout's
        // views to this row.
        View.inflate(context, R.layout.cl_video_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        userHead = findViewById(R.id.replyUserHead)
        admire = findViewById(R.id.admire)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        View.inflate(context, R.layout.cl_video_reply_head_layout, this)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        userHead = findViewById(R.id.replyUserHead)
        admire = findViewById(R.id.admire)
    }


}
