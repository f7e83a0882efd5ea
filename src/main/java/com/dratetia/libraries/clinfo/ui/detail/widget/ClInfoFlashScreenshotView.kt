package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The card a flash news is shared as: its picture, title and time, laid out off screen at the
 * screen's width and drawn into a bitmap (ScreenshotUtils).
 */
class ClInfoFlashScreenshotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val imageView = SimpleDraweeView(context)
    private val titleView = TextView(context)
    private val timeView = TextView(context)

    /** The width the card is drawn at: the screen's. */
    val currentWidth: Int
        get() = resources.displayMetrics.widthPixels

    /** The height the card needs at that width. */
    val currentHeight: Int
        get() {
            measure(
                MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            return measuredHeight
        }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val padding = (15 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, (180 * resources.displayMetrics.density).toInt()))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.setTextColor(Color.BLACK)
        titleView.setPadding(0, padding, 0, padding / 2)
        addView(titleView)
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        timeView.setTextColor(Color.GRAY)
        addView(timeView)
    }

    fun bindData(imageUrl: String?, title: String?, time: String?) {
        imageView.setImageURI(imageUrl)
        titleView.text = title
        timeView.text = time
    }
}
