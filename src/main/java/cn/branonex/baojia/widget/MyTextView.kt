/*
 * Draws a single string with its own Paint, centered vertically between the padding edges, and
 * sizes itself around that string's tight bounds. The constructor copies size, text, color and
 * bold from the NoPaddingTextView attributes into the paint and fields. onMeasure uses the paint's
 * glyph bounds for any wrap_content side, and onDraw calls TextView's drawing and then draws the
 * stored string at the left padding. setName replaces the stored string, which is separate from
 * TextView's own text.
 */
package cn.branonex.baojia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import cn.branonex.baojia.R

/**
 * 自定义去除上下文内边距的Textview
 */
class MyTextView : TextView {
    private val paints: Paint by lazy {
        Paint()
    }
    /**
     * The drawn size, text and boldness live in these private fields, not in TextView's own
     * attributes.
     */
    private var textSize:Float = 12f
    private var textColor: Int = Color.parseColor("")
    private var text: String = "--"
    private var bold = false
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView)
        paints.isAntiAlias = true
        paints.isDither = true
        ta?.let {
            // getDimension returns pixels already converted from the XML unit, while the 12f
            // fallback is taken as raw pixels.
            textSize = ta.getDimension(R.styleable.NoPaddingTextView_size, 12f)
            text = ta.getString(R.styleable.NoPaddingTextView_name) ?: text
            textColor = ta.getColor(R.styleable.NoPaddingTextView_color, textColor)
            bold = ta.getBoolean(R.styleable.NoPaddingTextView_isBord, false)

            paints.textSize = textSize
            paints.color = textColor
            if (bold) {
                val bold: Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                paints.typeface = bold
            }
            // The typed array is recycled only after every value is copied into the fields and the
            // paint.
            ta.recycle()
        }
    }

    fun setName(name: String) {
        // An empty name is ignored, and the view is only redrawn, not remeasured, so a
        // wrap_content size stays fitted to the old string.
        if (name.isNotEmpty()) {
            text = name
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            val fontMetrics = paints.fontMetricsInt
            // Centers the font's top-to-bottom box on the view: with top -30, bottom 8 and height
            // 40, (38 / 2) - 8 = 11, plus 20 gives a baseline of 31.
            val baseline = ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom) + it.height.toFloat() / 2
            it.drawText(text, paddingLeft.toFloat(), baseline, paints)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)

        //代表wrap_content 的情况
        if (MeasureSpec.AT_MOST == heightMode) {
            val textBound = Rect()
            paints.getTextBounds(text, 0, text.length, textBound)
            height = textBound.height() + paddingBottom + paddingTop
        }

        if (MeasureSpec.AT_MOST == widthMode) {
            val textBound = Rect()
            paints.getTextBounds(text, 0, text.length, textBound)
            width = textBound.width() + paddingLeft + paddingRight
        }
        // EXACTLY and UNSPECIFIED sides keep whatever size their spec carries.
        setMeasuredDimension(width, height)
    }
}
