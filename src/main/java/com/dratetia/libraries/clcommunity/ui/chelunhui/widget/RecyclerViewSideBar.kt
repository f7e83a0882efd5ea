/*
 * Draws a vertical A–Z index bar with a leading '#', and scrolls a RecyclerView to the section a
 * touch lands on. onDraw splits the height, minus top and bottom padding, evenly across the
 * letters and stores that row height. onTouchEvent uses the stored height to map the touch y to a
 * letter. While a finger is down, the letter is highlighted and echoed in the optional TextView.
 * The list scrolls to position 0 for '#', or otherwise to the position the adapter returns through
 * SideBarIndex. setRecyclerView must be called first, or touches are not handled.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 论坛圈侧滑索引栏
 */
class RecyclerViewSideBar : View {

    /**
     * Index 0, '#', scrolls to the top without asking the adapter.
     */
    private var indexLetters = charArrayOf('#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
    private var recyclerView: RecyclerView? = null
    private var textPaint: Paint? = null
    private var bgPaint: Paint? = null
    private var dialogText: TextView? = null
    private var indexAdapter: SideBarIndex? = null
    /**
     * Recomputed on every onDraw; a touch before the first draw uses this value.
     */
    private var itemHeight = 20
    /**
     * -1 means nothing is pressed, so no circle is drawn and every letter uses the normal colour.
     */
    private var selectedIndex = -1
    private val textColorNormalLazy = lazy {
        Color.parseColor("#666876")
    }
    private val textColorSelectedLazy = lazy {
        Color.parseColor("#FFFFFF")
    }
    private val textColorNormal by textColorNormalLazy
    private val textColorSelected by textColorSelectedLazy
    /**
     * Raw pixels subtracted at both the top and the bottom of the height.
     */
    private val padding = 10

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        textPaint = Paint()
        textPaint?.color = textColorNormal
        textPaint?.textSize = DensityUtils.dp2px(10f).toFloat()
        textPaint?.isAntiAlias = true
        textPaint?.textAlign = Paint.Align.CENTER
        bgPaint = Paint()
        bgPaint?.color = Color.parseColor("#4383FF")
        bgPaint?.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        val measuredHeight = measuredHeight
        val mHeight = measuredHeight - padding - padding
        // Integer division; for example, a measured height of 560 gives 540 / 27 = 20 per letter,
        // and any leftover pixels stay unused at the bottom.
        itemHeight = mHeight / indexLetters.size
        val centerX = (measuredWidth / 2).toFloat()
        if (selectedIndex != -1) {
            // The circle's radius is a quarter of the view width, and its centre sits half a text
            // size above the selected letter's baseline.
            canvas.drawCircle(centerX, (itemHeight * (selectedIndex + 1) - textPaint!!.textSize / 2), centerX / 2, bgPaint!!)
        }
        for (i in indexLetters.indices) {
            if (i == selectedIndex) {
                textPaint?.color = textColorSelected
            } else {
                textPaint?.color = textColorNormal
            }
            // Letter i has its baseline at itemHeight * (i + 1), so it fills the band starting at
            // itemHeight * i.
            canvas.drawText(indexLetters[i].toString(), centerX, itemHeight * (i + 1).toFloat(), textPaint!!)
        }
        super.onDraw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        // Returns false without a list, so the gesture is not consumed.
        if (recyclerView == null) {
            return false
        }

        val y = event.y
        // Uses the same bands as onDraw; for example, itemHeight 20 and y 95 give index 4, 'D'.
        // Touches above or below the bar are clamped to the first or last letter.
        selectedIndex = y.toInt() / itemHeight
        if (selectedIndex >= indexLetters.size) {
            selectedIndex = indexLetters.size - 1
        } else if (selectedIndex < 0) {
            selectedIndex = 0
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dialogText?.visibility = View.VISIBLE
                dialogText?.text = indexLetters[selectedIndex].toString()
                if (indexLetters[selectedIndex] == '#') {
                    recyclerView?.scrollToPosition(0)
                    invalidate()
                    return true
                }
                if (indexAdapter == null) {
                    // Looked up again here in case the adapter was attached after setRecyclerView;
                    // this cast requires the adapter to implement SideBarIndex.
                    indexAdapter = recyclerView?.adapter as SideBarIndex
                }
                val position = indexAdapter?.positionForLetter(indexLetters[selectedIndex]) ?: -1
                // -1 means no item for this letter, so the list stays where it is.
                if (position == -1) {
                    return true
                }

                recyclerView?.scrollToPosition(position)
                invalidate()
            }

            else -> {
                // Up, cancel and any other action hide the letter popup and clear the highlight.
                dialogText?.visibility = View.INVISIBLE
                selectedIndex = -1
                invalidate()
            }
        }
        return true
    }

    fun setRecyclerView(list: RecyclerView) {
        this.recyclerView = list
        this.indexAdapter = list.adapter as? SideBarIndex
    }

    fun setTextView(mDialogText: TextView) {
        this.dialogText = mDialogText
    }

    /**
     * Implemented by the list's adapter; it returns the adapter position to scroll to for a
     * letter, or -1 when there is none.
     */
    interface SideBarIndex {
        fun positionForLetter(letter: Char): Int
    }
}
