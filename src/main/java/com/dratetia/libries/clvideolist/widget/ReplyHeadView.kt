/*
 * Reuses the comment header row from BaseReplyHeadView unchanged, passing every constructor
 * argument straight through.
 */
package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.util.AttributeSet

class ReplyHeadView : BaseReplyHeadView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
