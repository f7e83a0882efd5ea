/*
 * A vertical index strip of '#' and A to Z that scrolls a RecyclerView to the section under the
 * finger. onDraw recomputes itemHeight from the view height, and a touch's y divided by itemHeight
 * picks a letter. The letter is shown in an optional TextView, and its list position comes from
 * the adapter's SideBarIndex.positionOf. Touches do nothing until setRecyclerView is called, and
 * itemHeight keeps its default of 20 until the first draw. Releasing the finger clears the
 * selection and hides the TextView.
 */
package cn.branonex.baojia.ui.subsidy.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.support.clutils.utils.DensityUtils

class RecyclerViewSideBar : View {

    private lateinit var indexChars: CharArray
    private lateinit var paint: Paint
    private lateinit var bgPaint: Paint
    /**sidebar高度/item数目*/
    private var itemHeight = 20
    private var indexAdapter: SideBarIndex? = null
    /**触发显示字母的TextView*/
    private var dialogText: TextView? = null
    /**
     * -1 means nothing is pressed; onDraw then skips the highlight circle.
     */
    private var selectedIndex = -1
    private var recyclerView: RecyclerView? = null

    private val normalColorLazy = lazy { Color.parseColor("#666876") }

    private val selectedColorLazy = lazy { Color.parseColor("#FFFFFF") }

    @ColorInt
    private fun getTextColorNormal(): Int = normalColorLazy.value
    private fun getTextColorSelected(): Int = selectedColorLazy.value
    /**
     * Pixels trimmed from the top and bottom when onDraw splits the height into rows.
     */
    private val padding = 10

    interface SideBarIndex {
        fun positionOf(c: Char): Int
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) { init(context) }

    private fun init(context: Context) {
        indexChars = charArrayOf(
            '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        )

        paint = Paint()
        paint.color = getTextColorNormal()
        paint.textSize = DensityUtils.dp2px(10f).toFloat()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER

        bgPaint = Paint()
        bgPaint.color = Color.parseColor("#4383FF")
        bgPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        // Example: a measuredHeight of 560 gives (560 - 20) / 27 = 20 px per row, using integer
        // division. Baselines fall at (index + 1) * 20, so '#' is at 20 and 'Z' at 540.
        val itemHeight = (measuredHeight - padding - padding) / indexChars.size
        this.itemHeight = itemHeight
        val x = (measuredWidth / 2).toFloat()
        if(selectedIndex != -1) {
            // The circle is centred half a text size above the selected row's baseline, and its
            // radius is a quarter of the view width.
            val y = (selectedIndex + 1) * itemHeight - paint.textSize / 2f
            val radius = x / 2f
            canvas.drawCircle(x, y, radius, bgPaint)
        }
        indexChars.forEachIndexed { index, indexChar ->
            paint.color = if (index == selectedIndex) getTextColorSelected() else getTextColorNormal()
            canvas.drawText(indexChar.toString(), x, (index + 1) * itemHeight.toFloat(), paint)
        }
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // Without a list the gesture is declined, so no further events of that gesture reach this
        // view.
        recyclerView ?: return false
        // Example: y = 95 with itemHeight 20 gives index 4, which is 'D'. The clamping keeps a
        // finger dragged above or below the strip on '#' or 'Z'.
        selectedIndex = event.y.toInt() / itemHeight
        if (selectedIndex >= indexChars.size) {
            selectedIndex = indexChars.size - 1
        } else if (selectedIndex < 0) {
            selectedIndex = 0
        }
        // The action is not masked, so pointer up and down events from a second finger fall into
        // the else branch and clear the selection.
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dialogText?.apply {
                    visibility = View.VISIBLE
                    text = "${indexChars[selectedIndex]}"
                }

                // '#' always jumps to the top without asking the adapter.
                if (indexChars[selectedIndex] == '#') {
                    recyclerView?.scrollToPosition(0)
                    invalidate()
                    return true
                }

                // Resolved lazily because the adapter may be attached after setRecyclerView. The
                // hard cast requires the adapter to implement SideBarIndex.
                if (indexAdapter == null) {
                    indexAdapter = recyclerView?.adapter as SideBarIndex
                }
                val position = indexAdapter?.positionOf(indexChars[selectedIndex]) ?: -1
                // A letter with no section leaves the list where it is and returns without
                // redrawing.
                if (position == -1) {
                    return true
                }
                recyclerView?.scrollToPosition(position)
                invalidate()
            }
            else -> {
                // UP, CANCEL and any other action end the selection.
                dialogText?.visibility = View.INVISIBLE
                selectedIndex = -1
                invalidate()
            }
        }
        return true
    }

    fun setRecyclerView(list: RecyclerView) {
        recyclerView = list
        // The safe cast leaves indexAdapter null when there is no adapter yet, so onTouchEvent
        // resolves it later.
        indexAdapter = list.adapter as? SideBarIndex
    }

    fun setTextView(mDialogText: TextView) {
        dialogText = mDialogText
    }

}
