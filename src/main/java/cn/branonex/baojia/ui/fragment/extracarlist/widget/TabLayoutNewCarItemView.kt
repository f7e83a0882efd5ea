/*
 * Frame view that inflates its item layout directly into itself from either constructor and keeps
 * references to the layout's two CheckedTextViews.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout
import cn.branonex.baojia.R

class TabLayoutNewCarItemView : FrameLayout {
    private lateinit var mainView: View
    private lateinit var titleTextView: CheckedTextView

    private lateinit var contentTextView:CheckedTextView
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }


    private fun initViews() {
        // With attachToRoot set to true, inflate adds the layout as a child of this frame and
        // returns the frame, so mainView is this view itself.
        mainView = LayoutInflater.from(context).inflate(R.layout.bj_widget_tablayout_new_car_item,this,true)
        // The lookups pair titleTextView with tv_content and contentTextView, on the next line,
        // with tv_title.
        titleTextView = mainView.findViewById<CheckedTextView>(R.id.tv_content)
        contentTextView = mainView.findViewById<CheckedTextView>(R.id.tv_title)


    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

}
