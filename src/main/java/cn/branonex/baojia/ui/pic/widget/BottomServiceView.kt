/*
 * Shows a horizontal bar of two text buttons filled from service entries. An entry with id "1"
 * fills and reveals the left button, and one with id "2" the right. Tapping either button logs a
 * "604_photo" event with the entry's name. It then opens the entry's url through UrlRouter, with
 * the entry's jtexts in the extras under "extra_inject_js". Both constructors call initViews, so
 * the lateinit views exist before setDataToView runs.
 */
package cn.branonex.baojia.ui.pic.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.utils.UrlRouter

class BottomServiceView : LinearLayout {
    private lateinit var leftView: TextView
    private lateinit var rightView: TextView

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        orientation = HORIZONTAL
        // attachToRoot is true, so the inflated views become children of this layout and the
        // lookups below search it.
        val view = LayoutInflater.from(context).inflate(R.layout.bj_widget_pic_bottom_cview, this, true)
        leftView = view.findViewById(R.id.tv_left)
        rightView = view.findViewById(R.id.tv_right)
    }

    fun setDataToView(common: List<PicCommonModel>?) {
        // A null list leaves both buttons exactly as the layout defined them.
        if (common == null) return
        // Entries with other ids are ignored. When an id repeats, the last entry wins its button's
        // text and listener. A button shown by an earlier call stays visible.
        for (model in common) {
            if (TextUtils.equals(model.id, "1")) {
                leftView.visibility = View.VISIBLE
                leftView.text = model.name
                leftView.setOnClickListener(LeftClickListener(model))
            }
            if (TextUtils.equals(model.id, "2")) {
                rightView.visibility = View.VISIBLE
                rightView.text = model.name
                rightView.setOnClickListener(RightClickListener(model))
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }


    private class LeftClickListener(private val model: PicCommonModel) : View.OnClickListener {
        override fun onClick(view: View) {
            EventTracker.logEventValue(view.context, "604_photo", model.name)
            val bundle = Bundle()
            bundle.putString("extra_inject_js", model.jtexts)
            // Opens with an empty title argument. The page gets its injected script only through
            // the bundle.
            UrlRouter.openWithExtras(view.context, model.url, "", bundle)
        }
    }

    private class RightClickListener(private val model: PicCommonModel) : View.OnClickListener {
        override fun onClick(view: View) {
            EventTracker.logEventValue(view.context, "604_photo", model.name)
            val bundle = Bundle()
            bundle.putString("extra_inject_js", model.jtexts)
            UrlRouter.openWithExtras(view.context, model.url, "", bundle)
        }
    }

}
