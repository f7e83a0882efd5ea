package com.dratetia.libraries.clcommunity.ui.feature.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The live comment box's first child: "收起" hides the comment rows (index 1 on) and turns into
 * "展开", which shows them again. While it reads "展开" the box drops incoming comments.
 */
class CollapseClickListener(private val layout: ViewGroup) : View.OnClickListener {

    override fun onClick(v: View) {
        val button = v as TextView
        val collapse = button.text.toString() == "收起"
        button.text = if (collapse) "展开" else "收起"
        for (i in 1 until layout.childCount) {
            layout.getChildAt(i).visibility = if (collapse) View.GONE else View.VISIBLE
        }
    }
}
