/*
 * Builds the strip in code as one horizontal row: an icon, a weighted title and a colored button.
 * It stays GONE until bind receives a task with a title. bind fills the views and decides
 * visibility on every call, so passing null hides the strip again.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clinfo.g.model.TaskInfo
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The task strip over an information detail (read to earn a prize): the task's icon and title,
 * its prize, and a button that opens the task's link. Hidden while there is no task.
 */
class CITitlePushView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = SimpleDraweeView(context)
    private val titleView = TextView(context)
    private val buttonView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        // Sizes derive from density. At density 3, the padding is 36px, the vertical padding 18px,
        // the icon 72px square and the button's vertical padding 12px.
        val padding = (12 * density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        val icon = (24 * density).toInt()
        addView(iconView, LayoutParams(icon, icon))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.setPadding(padding / 2, 0, padding / 2, 0)
        // Width 0 with weight 1 lets the title take the space between the icon and the button.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        buttonView.setTextColor(Color.WHITE)
        buttonView.setBackgroundColor(Color.parseColor("#FF5C5C"))
        buttonView.setPadding(padding, padding / 3, padding, padding / 3)
        addView(buttonView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        visibility = View.GONE
    }

    fun bind(task: TaskInfo?) {
        if (task == null || task.title.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        iconView.setImageURI(task.icon)
        // The prize follows the title after one space, only when it is not empty.
        titleView.text = if (task.prize.isEmpty()) task.title else task.title + " " + task.prize
        buttonView.text = task.button_text
        // The listener is replaced on each bind, so a tap opens the current task's link. An empty
        // link makes the tap do nothing.
        buttonView.setOnClickListener {
            if (task.button_link.isNotEmpty()) {
                ClinfoUtils.openUrl(it.context, task.button_link)
            }
        }
    }
}
