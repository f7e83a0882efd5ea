/*
 * Draws a horizontal two-thumb range slider: a track, a darker span between two thumb bitmaps, and
 * a row of number labels underneath, and lets the user drag or tap to move either end. Thumb
 * positions are kept as pixel x values (leftX, rightX), and updateValues turns them back into
 * values through pixelToValue and reports them to the RangeListener. measureWidth sets the track
 * bounds and rebuilds both pixel positions from the stored values. onDraw recomputes trackY from
 * the view height, and onTouchEvent hit-tests against the last trackY that was drawn.
 */
package cn.branonex.baojia.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.branonex.baojia.R

import kotlin.math.abs

class BjRangeSelectWidget : View {
    /**
     * onStart fires on every ACTION_DOWN, onRangeChange whenever a thumb moves or setRange parses,
     * and onRangeFinish on every ACTION_UP with the current values.
     */
    interface RangeListener {
        fun onStart()
        fun onRangeChange(leftValue: Float, rightValue: Float)
        fun onRangeFinish(leftValue: Float, rightValue: Float)
    }

    private var rangeListener: RangeListener? = null

    /**
     * These mark which thumb a drag moves. ACTION_DOWN sets them, ACTION_MOVE swaps them when the
     * finger passes the other thumb's limit, and ACTION_UP clears both.
     */
    private var movingLeft = false
    private var movingRight = false

    /**
     * Values from minValue to maxValue map linearly onto trackStart to trackEnd, and nothing in
     * this class changes minValue from 0.
     */
    private var minValue = 0
    private var leftValue = 0f
    private var rightValue = 0f

    private var strokeWidth = 0
    private var trackLength = 0

    private var primaryColor = 0
    private var lightColor = 0

    private var leftPadding = 0
    private var rightPadding = 0

    /**
     * trackStart and trackEnd are the thumb centres at the two extremes. measureWidth insets them
     * by half a thumb width so the whole bitmap stays inside the paddings.
     */
    private var trackStart = 0
    private var trackEnd = 0

    private var trackY = 0

    private var linePaint: Paint? = null
    private var bitmapPaint: Paint? = null
    private var highlightPaint: Paint? = null
    private var textPaint: Paint? = null

    private var leftBitmap: Bitmap? = null
    private var rightBitmap: Bitmap? = null
    private var leftX = 0
    private var rightX = 0

    private var maxValue = 0 // 右侧大的值
    private var bitmapHeight = 0
    private var bitmapWidth = 0
    private var trackPadding = 0

    /**
     * This is the number of label intervals. The step is (maxValue - minValue) / tickCount in
     * integer division, so with the defaults 12 and 5 the step is 2 and labels fall at 0, 2, …,
     * 12.
     */
    private var tickCount = 0

    private var textColor = 0
    private var textSize = 0
    private var bottomOffset = 0
    private var labelOffset = 0
    private var lowText = "0"
    private var bigText = "0"

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,0)

    /**
     * Defaults are set first, then styled attributes may replace tickCount and maxValue.
     * initBitmaps has to run last so that rightValue starts at the final maxValue.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        strokeWidth = dpToPx(getContext(), 4f)
        trackLength = 400
        primaryColor = resources.getColor(R.color.clColorPrimary)
        lightColor = resources.getColor(R.color.clColorPrimaryVeryLight)
        textColor = Color.parseColor("#CCCCCC")

        leftPadding = dpToPx(getContext(), 10f)
        rightPadding = dpToPx(getContext(), 10f)
        trackStart = leftPadding
        trackEnd = trackStart + trackLength
        maxValue = 12
        tickCount = 5
        textSize = 40
        labelOffset = 50



        // Only attributes actually present are visited through getIndex, so an absent attribute
        // leaves the defaults above (tickCount 5, maxValue 12) in place.
        if (context != null && context.getTheme() != null) {
            val ta: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RangeSelect, defStyleAttr, 0)
            val n: Int = ta.indexCount
            for (i in 0 until n) {
                val attr: Int = ta.getIndex(i)
                if (attr == R.styleable.RangeSelect_range_equal) {
                    tickCount = ta.getInt(attr, 10)
                } else if (attr == R.styleable.RangeSelect_range_bigValue) {
                    maxValue = ta.getInteger(attr, 100)
                }

            }
            ta.recycle()
        }

        initBitmaps()
    }

    /**
     * Both thumbs decode the same drawable and are scaled to 80%. The thumbs are then reset to the
     * track ends and the values to the full range.
     */
    private fun initBitmaps() {
        if (leftBitmap == null) {
            leftBitmap = BitmapFactory.decodeResource(resources, cn.branonex.baojia.R.drawable.bj_icon_range_touch)
        }
        if (rightBitmap == null) {
            rightBitmap = BitmapFactory.decodeResource(resources, cn.branonex.baojia.R.drawable.bj_icon_range_touch)
        }
        // This first read gives the unscaled size, which serves as the source rectangle for
        // createBitmap just below.
        if (leftBitmap != null) {
            bitmapHeight = leftBitmap!!.height
            bitmapWidth = leftBitmap!!.width
        }
        val matrix = Matrix()
        matrix.postScale(0.8f, 0.8f) // 长和宽放大缩小的比例
        if(bitmapWidth>0&&bitmapHeight>0){
            leftBitmap = Bitmap.createBitmap(leftBitmap!!, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
            rightBitmap = Bitmap.createBitmap(rightBitmap!!, 0, 0, bitmapWidth, bitmapHeight, matrix, true)
        }

        // The size is read again after scaling, so a 100×60 source is recorded as 80×48. Layout
        // and hit tests then use the size that is actually drawn.
        if (leftBitmap != null) {
            bitmapHeight = leftBitmap!!.height
            bitmapWidth = leftBitmap!!.width
        }
        leftX = trackStart
        rightX = trackEnd
        leftValue = minValue.toFloat()
        rightValue = maxValue.toFloat()

        // With the defaults this reserves 0 + 50 + 40 = 90 px below the track for labels.
        bottomOffset = trackPadding + labelOffset + textSize
    }

    /**
     * In EXACTLY mode the width is at least both paddings plus two thumbs; in other modes the spec
     * size is capped at that minimum. For example, 20 + 20 + 2 × 80 = 200.
     */
    private fun measureWidth(measureSpec: Int): Int {
        val specModel = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        val width: Int
        width = if (specModel == MeasureSpec.EXACTLY) {
            Math.max(specSize, leftPadding + rightPadding + 2 * bitmapWidth)
        } else {
            Math.min(specSize, leftPadding + rightPadding + 2 * bitmapWidth)
        }
        // For a width of 1080, paddings of 20 and a thumb width of 80, this gives trackLength =
        // 960, trackStart = 60 and trackEnd = 1020.
        trackLength = width - leftPadding - rightPadding - bitmapWidth
        trackEnd = trackLength + leftPadding + bitmapWidth/2
        trackStart = leftPadding + bitmapWidth/2
        try {
            // Positions are rebuilt from leftValue and rightValue on each measure so they follow
            // the new track length.
            if (rightX == 0 && leftX == 0) {
                rightX = trackEnd
                leftX = trackStart
            } else {
                // With leftValue 3, maxValue 12, trackLength 960 and trackStart 60, leftX = 960 ×
                // 0.25 + 60 = 300.
                leftX = (trackLength * ((leftValue - minValue) / (maxValue - minValue)) + trackStart).toInt()
                rightX = (trackLength * ((rightValue - minValue) / (maxValue - minValue)) + trackStart).toInt()
            }
        } catch (exception: Exception) {
        }
        return width
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This stops a scrolling parent from taking over the gesture, so horizontal drags stay
        // with the slider.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track sits high enough that bottomOffset is left below it for the labels.
        trackY = height - bottomOffset - bitmapHeight / 2

        val leftY = bitmapHeight / 2

        // Ticks are drawn first so the track and thumbs paint over them.
        drawTicks(canvas)
        if (linePaint == null) linePaint = Paint()
        if (linePaint != null) {
            linePaint!!.isAntiAlias = true
            linePaint!!.strokeWidth = strokeWidth.toFloat()
            linePaint!!.color = primaryColor
            linePaint!!.strokeCap = Paint.Cap.ROUND
            // The span between the thumbs uses primaryColor, and the two outer segments are then
            // drawn in lightColor.
            canvas.drawLine(leftX.toFloat(), trackY.toFloat(), rightX.toFloat(), trackY.toFloat(), linePaint!!)
            linePaint!!.color = lightColor
            linePaint!!.strokeCap = Paint.Cap.ROUND
            canvas.drawLine(trackStart.toFloat(), trackY.toFloat(), leftX.toFloat(), trackY.toFloat(), linePaint!!)
            canvas.drawLine(rightX.toFloat(), trackY.toFloat(), trackEnd.toFloat(), trackY.toFloat(), linePaint!!)
        }
        if (bitmapPaint == null) bitmapPaint = Paint()
        // Each bitmap is centred on its thumb x and on trackY.
        canvas.drawBitmap(leftBitmap!!, (leftX - bitmapWidth / 2).toFloat(), (trackY - bitmapHeight / 2).toFloat(), bitmapPaint)
        canvas.drawBitmap(rightBitmap!!, (rightX - bitmapWidth / 2).toFloat(), (trackY - bitmapHeight / 2).toFloat(), bitmapPaint)
        if (highlightPaint == null) highlightPaint = Paint()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    /**
     * The method always returns true, so this view receives the rest of every gesture it starts.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_MOVE -> if (movingLeft) {
                // A left drag must stay at least one value step left of the right thumb. The step
                // is (trackEnd - trackStart) / maxValue in integer pixels, for example 960 / 12 =
                // 80. The lower bound allows half a thumb plus one step past the start, and the
                // next lines clamp the result back to trackStart.
                if (x <= rightX - (trackEnd - trackStart) / maxValue && x >= trackStart - bitmapWidth / 2 - (trackEnd - trackStart) / maxValue) {
                    leftX = x.toInt()
                    if (leftX < trackStart) {
                        leftX = trackStart
                    }
                    updateValues()
                    postInvalidate()
                } else {
                    // Once the finger passes the limit, control switches to the other thumb, so
                    // later move events drag that thumb instead.
                    movingRight = true
                    movingLeft = false
                }
            } else if (movingRight) {
                // This mirrors the left case: at least one step right of the left thumb, with
                // overshoot past trackEnd clamped.
                if (x >= leftX + (trackEnd - trackStart) / maxValue && x <= trackEnd + bitmapWidth / 2 + (trackEnd - trackStart) / maxValue) {
                    rightX = x.toInt()
                    if (rightX > trackEnd) {
                        rightX = trackEnd
                    }
                    updateValues()
                    postInvalidate()
                } else {
                    movingRight = false
                    movingLeft = true
                }
            }
            MotionEvent.ACTION_UP -> {
                movingRight = false
                movingLeft = false
                if (rangeListener != null) rangeListener!!.onRangeFinish(leftValue, rightValue)
            }
            MotionEvent.ACTION_DOWN -> {
                if (rangeListener != null) {
                    rangeListener!!.onStart()
                }
                // A hit means the touch is within half a thumb of trackY and of that thumb's x.
                // The right thumb is tested first, so where the thumbs overlap the right one is
                // picked.
                val isYAxesHit = abs(y - trackY) < bitmapHeight / 2
                val isLeftXHit = abs(x - leftX) < bitmapWidth / 2
                val isRightXHit = abs(x - rightX) < bitmapWidth / 2
                if (isYAxesHit && isRightXHit) {
                    movingRight = true
                } else if (isYAxesHit && isLeftXHit) {
                    movingLeft = true
                } else if (x >= trackStart && x <= leftX - bitmapWidth / 2 && isYAxesHit) {
                    leftX = x.toInt()
                    updateValues()
                    postInvalidate()
                } else if (x <= trackEnd && x >= rightX + bitmapWidth / 2 && isYAxesHit) {
                    rightX = x.toInt()
                    updateValues()
                    postInvalidate()
                }
            }
        }
        return true
    }

    fun setOnRangeListener(onRangeListener: RangeListener) {
        rangeListener = onRangeListener
    }

    /**
     * Both values are recomputed from pixels, and onRangeChange fires even when only one thumb
     * moved.
     */
    private fun updateValues() {
        leftValue = pixelToValue(leftX.toFloat())
        rightValue = pixelToValue(rightX.toFloat())
        if (rangeListener != null) {
            rangeListener!!.onRangeChange(leftValue, rightValue)
        }
    }

    /**
     * The height is never below bottomOffset + trackPadding + bitmapHeight + 10, for example 90 +
     * 0 + 48 + 10 = 148. In any mode a larger spec size is kept.
     */
    private fun measureHeight(measureSpec: Int): Int {
        val specModel = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        val h: Int
        h = if (specModel == MeasureSpec.EXACTLY) {
            Math.max(specSize, bottomOffset + trackPadding + bitmapHeight + 10)
        } else {
            val desireHeight = bottomOffset + trackPadding + bitmapHeight + 10
            if (specSize < desireHeight) desireHeight else specSize
        }
        return h
    }

    /**
     * This is the inverse of the value-to-pixel mapping, for example x 300 → 0 + 240 × 12 / 960 =
     * 3.0. The result is not rounded, so values can be fractional.
     */
    private fun pixelToValue(x: Float): Float {
        return minValue + (x - trackStart) * (maxValue - minValue) / trackLength
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds half up, so 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28.
        return (dp * scale + 0.5f).toInt()
    }


    protected fun drawTicks(canvas: Canvas) {
        // Returning when the integer step is 0 (for example maxValue 12 with tickCount 20) keeps
        // the loop below from running forever.
        if (tickCount <= 0 || (maxValue - minValue) / tickCount <= 0) {
            return
        }
        if (textPaint == null) {
            textPaint = Paint()
        }
        if (textPaint == null) {
            return
        }
        textPaint!!.strokeWidth = 1f
        textPaint!!.textSize = textSize.toFloat()
        textPaint!!.textAlign = Paint.Align.CENTER
        textPaint!!.isAntiAlias = true
        var tempValue = minValue
        // Labels sit labelOffset plus half a thumb below trackY. With maxValue 100 and tickCount 3
        // the step is 33, so labels are 0, 33, 66 and 99; the maxValue text never appears because
        // 132 passes the bound.
        while (tempValue <= maxValue) {
            val tempX = (trackStart + trackLength * tempValue / (maxValue - minValue)).toFloat()
            val tempY = trackY + labelOffset + bitmapHeight / 2
            textPaint!!.color = textColor
            var txt: String = tempValue.toString() + ""
            // A label landing exactly on maxValue shows the fixed text instead of the number.
            if (tempValue == maxValue) {
                txt = "不限"
            }
            canvas.drawText(txt, tempX, tempY.toFloat(), textPaint!!)

            // offset
            tempValue += (maxValue - minValue) / tickCount
        }
    }

    /**
     * Both thumbs are placed from text values, for example "3" and "9" with maxValue 12,
     * trackLength 960 and trackStart 60 give 300 and 780.
     */
    fun setRange(xLow: String, xBig: String) {
        lowText = xLow
        bigText = xBig
        try {
            // This mapping ignores minValue, which stays 0 in this class. The parsed values are
            // kept so later measures reposition from them. On non-numeric text the
            // exception is swallowed, the thumbs stay and no onRangeChange is sent, but a redraw
            // is still posted.
            leftX = (trackLength * (xLow.toFloat() / maxValue) + trackStart).toInt()
            rightX = (trackLength * (xBig.toFloat() / maxValue) + trackStart).toInt()
            leftValue = xLow.toFloat()
            rightValue = xBig.toFloat()
            if (rangeListener != null) {
                rangeListener!!.onRangeChange(xLow.toFloat(), xBig.toFloat())
            }
        } catch (exception: Exception) {
        }
        postInvalidate()
    }

}
