/*
 * Tappable reply bar for a topic: a tap starts the login-checked flow in ReplyClickListener, which
 * reads tid from this view.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.libraries.clinfo.R

public class ReplyBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * bindTid must be called before a tap that passes the login check, or reading this lateinit
     * throws.
     */
    internal lateinit var tid: String
        private set

    init {
        View.inflate(context, R.layout.ci_reply_bottom, this)
        setOnClickListener(ReplyClickListener(this, context))
    }

    fun bindTid(tid: String) {
        this.tid = tid
    }
}
