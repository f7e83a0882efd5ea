/*
 * Shows "发帖到「name」" for the forum passed to bindForum, or nothing when the name is empty. It
 * stores the forum's fid and hides itself on the first tap.
 */
package com.dratetia.libraries.clcommunity.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 车轮会页的发帖提示：显示在哪个车轮会发帖，点一下即收起
 */
class NewSendTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var fid: String? = null
        private set

    fun bindForum(name: String?, fid: String?, activity: Activity) {
        this.fid = fid
        text = if (name.isNullOrEmpty()) "" else "发帖到「$name」"
        setOnClickListener { visibility = GONE }
    }
}
