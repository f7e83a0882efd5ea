/*
 * Shows a QuickSideBarListView letter strip beside a RecyclerView or ListView, with a tip label
 * for the touched letter. This view handles the strip's touches itself. Each touched letter moves
 * the tip to the finger's y, asks the bound adapter's SideBarIndex for that letter's position, and
 * scrolls the bound list there. The adapter must implement SideBarIndex and must be set on the
 * list before bindListView or bindRecyclerView is called. setLetters supplies the letters the
 * strip shows.
 */
package com.dratetia.libraries.clui.sidebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.WrapperListAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clui.R
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * Quick sidebar index view for RecyclerView or ListView
 * @property recyclerView RecyclerView?
 * @property absListView AbsListView?
 * @property sideBarIndex SideBarIndex?
 * @property tipView AppCompatTextView
 * @property quickSideBarList QuickSideBarListView
 */
class CLSideBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : ConstraintLayout(context, attrs, def), QuickSideBarTouchListener {

    private var absListView: AbsListView? = null
    private var recyclerView: RecyclerView? = null
    private var sideBarIndex: SideBarIndex? = null

    private val tipView: AppCompatTextView
    private val quickSideBarList: QuickSideBarListView

    init {
        View.inflate(context, R.layout.clui_side_bar, this)
        tipView = findViewById(R.id.clui_side_bar_tip)
        quickSideBarList = findViewById(R.id.clui_side_bar_list)

        // Styling attributes are read only when the view is inflated from XML. With no attrs, none
        // of the strip's setters are called and it keeps its own defaults. Item height falls back
        // to 15dp and the choose radius to 7.5dp.
        if (attrs != null) {
            val textSize = context.resources.getDimension(R.dimen.g_text_size_small)
            val mItemHeight = DensityUtils.dp2px(15f).toFloat()
            val paddingRight = DensityUtils.dp2px(7.5f).toFloat()

            val ta = context.obtainStyledAttributes(attrs, R.styleable.CLSideBarView)
            quickSideBarList.setMTextColor(
                ta.getColor(
                    R.styleable.CLSideBarView_sidebarTextColor,
                    Color.parseColor("#666666")
                )
            )
            quickSideBarList.setMTextColorChoose(
                ta.getColor(
                    R.styleable.CLSideBarView_sidebarTextColorChoose,
                    Color.parseColor("#333333")
                )
            )
            quickSideBarList.setMTextSize(ta.getDimension(R.styleable.CLSideBarView_sidebarTextSize, textSize))
            quickSideBarList.setMTextSizeChoose(
                ta.getDimension(
                    R.styleable.CLSideBarView_sidebarTextSizeChoose,
                    textSize
                )
            )
            quickSideBarList.setMItemHeight(ta.getDimension(R.styleable.CLSideBarView_sidebarItemHeight, mItemHeight))
            quickSideBarList.setRadius(
                ta.getDimension(
                    R.styleable.CLSideBarView_sidebarRadiusChoose,
                    paddingRight
                )
            )
            quickSideBarList.setBackgroundChoose(
                ta.getColor(
                    R.styleable.CLSideBarView_sidebarBackgroundChoose,
                    Color.parseColor("#ffd500")
                )
            )
            ta.recycle()
        }

        attachTouchListener()
    }

    @Suppress("unused")
    fun bindListView(listView: AbsListView) {
        absListView = listView
        // A wrapping adapter, such as the one a ListView uses when headers or footers are added,
        // is unwrapped so the SideBarIndex check sees the caller's own adapter.
        val adapter = if (listView.adapter is WrapperListAdapter) {
            (listView.adapter as WrapperListAdapter).wrappedAdapter
        } else {
            listView.adapter
        }
        // Throws when there is no adapter or it does not implement SideBarIndex.
        if (adapter is SideBarIndex) {
            sideBarIndex = adapter
        } else {
            throw Exception("view's adapter not implements SideBarIndex or don't has adapter")
        }
    }

    @Suppress("unused")
    fun setLetters(letters: MutableList<Char>) {
        quickSideBarList.setLetters(letters)
    }

    @Suppress("unused")
    fun setLetters(letters: CharArray) {
        quickSideBarList.setLetters(letters.toMutableList())
    }

    @Suppress("unused")
    fun bindRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Same rule as bindListView, except that a RecyclerView adapter is not unwrapped.
        if (recyclerView.adapter is SideBarIndex) {
            sideBarIndex = recyclerView.adapter as SideBarIndex
        } else {
            throw Exception("view's adapter not implements SideBarIndex or don't has adapter")
        }
    }

    private fun attachTouchListener() {
        quickSideBarList.setOnQuickSideBarTouchListener(this)
    }

    override fun onLetterTouched(letter: Char, index: Int, y: Float) {
        tipView.text = letter.toString()
        val layoutParams = tipView.layoutParams as MarginLayoutParams
        // Centers the tip vertically on the touch point: for y = 200px and a tip height of 60px,
        // the top margin becomes 170px.
        layoutParams.topMargin = (y - (layoutParams.height / 2)).toInt()
        tipView.layoutParams = layoutParams

        val position = sideBarIndex?.getLetterPosition(letter)
        // A null position (nothing bound) or -1 (letter not found in the data) leaves the list
        // where it is.
        position
            ?.takeIf { it != -1 }
            ?.also {
                absListView?.setSelection(it)
                recyclerView?.let { rv ->
                    val layoutManager = rv.layoutManager
                    when (layoutManager) {
                        is LinearLayoutManager -> {
                            // Offset 0 puts the letter's first item at the top of the list.
                            // GridLayoutManager also takes this branch as a subclass of
                            // LinearLayoutManager, while other layout managers are not scrolled.
                            layoutManager.scrollToPositionWithOffset(it, 0)
                        }
                        is StaggeredGridLayoutManager -> {
                            layoutManager.scrollToPositionWithOffset(it, 0)
                        }
                    }
                }
            }
    }

    override fun setTipVisible(visible: Boolean) {
        // INVISIBLE keeps the tip in the layout while it is hidden, where GONE would remove it.
        tipView.visibility = if (visible) VISIBLE else INVISIBLE
    }
}
