/*
 * Shows a forum's logo as a 36dp square beside a column with its name above its member count. When
 * the bound forum has an fid, a tap opens ForumMainAreaActivity for it.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 话题所属的车轮会：图标、名称与成员数，点击进入车轮会
 */
internal class ForumChelunhuiView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    private val logoView = SimpleDraweeView(context)
    private val nameView = TextView(context)
    private val membersView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = DensityUtils.dp2px(36f)
        addView(logoView, LayoutParams(size, size))
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        texts.addView(nameView)
        texts.addView(membersView)
        addView(texts)
    }

    fun bind(model: ForumModel) {
        logoView.setImageURI(model.picture)
        nameView.text = model.name
        // A null count shows nothing; 120 shows "120人".
        membersView.text = model.members?.let { "${it}人" } ?: ""
        val fid = model.fid
        // The listener is cleared when there is no fid, so a reused view does not keep opening the
        // previous forum.
        if (fid.isNullOrEmpty()) {
            setOnClickListener(null)
        } else {
            // fid is captured in a local, so the click uses the value bound here.
            setOnClickListener { ForumMainAreaActivity.start(it.context, fid, model.name ?: "") }
        }
    }
}
