/*
 * Sets item spacing for a grid RecyclerView backed by a MineAdapter and paints one light-gray
 * strip under the user-info row. getItemOffsets picks insets from the item class the adapter
 * reports for each position. onDraw finds the first visible child whose item maps to
 * UserInfoHolder and fills the dividerHeight band at the bottom of its decorated bounds. That band
 * is exactly the bottom offset getItemOffsets reserved for that row, so the strip fills the gap
 * instead of covering content. Both paths cast the adapter to MineAdapter, and getItemOffsets also
 * casts the layout params to GridLayoutManager's.
 */
package cn.branonex.dratetia.ui.setting.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.ui.setting.adapter.MineAdapter
import cn.branonex.dratetia.ui.setting.viewmodel.SettingsPlaceholder
import cn.branonex.dratetia.ui.setting.viewmodel.UserInfoHolder
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class MineItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var dividerHeight = DensityUtils.dpToPx(5.5f)
    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#f5f5f5"))

    private var sideMargin = DensityUtils.dpToPx(15f)
    private var verticalMargin = DensityUtils.dpToPx(11f)

    private var columnWidth = DensityUtils.dpToPx(25f)

    private val dividerBounds = Rect()

    init {
        // This replaces the 25dp default with a fifth of the width left after 280dp. For example,
        // a 1080px screen where 280dp is 840px gives (1080 − 840) / 5 = 48px.
        columnWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(280f)) / 5
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()

        val left: Int
        val right: Int
        // With clipToPadding set, the strip is kept inside the padded area so it cannot paint over
        // the padding. Otherwise it spans the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                    left,
                    parent.paddingTop,
                    right,
                    parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val adapter = parent.adapter as MineAdapter
        // Children with a negative adapter position are dropped before matching. Only the first
        // UserInfoHolder child is drawn, and if none is on screen nothing is painted.
        parent.children
                .mapNotNull {
                    val adapterPosition = parent.getChildAdapterPosition(it)
                    if (adapterPosition >= 0) {
                        it to adapterPosition
                    } else {
                        null
                    }
                }
                .firstOrNull { adapter.getItemClass(adapter.getItem(it.second)) == UserInfoHolder::class.java }
                ?.let {
                    // The decorated bounds include the bottom offset, so the last dividerHeight
                    // pixels are the reserved gap.
                    parent.getDecoratedBoundsWithMargins(it.first, dividerBounds)
                    val bottom = dividerBounds.bottom
                    val top = bottom - dividerHeight
                    dividerDrawable.setBounds(left, top, right, bottom)
                    dividerDrawable.draw(canvas)
                }

        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position keeps the zero insets it was given.
        if (position < 0) return
        val columnIndex = lp.spanIndex

        val adapter = parent.adapter as MineAdapter
        val viewType = adapter.getItemClass(adapter.getItem(position))
        if (viewType == UserInfoHolder::class.java) {
            outRect.bottom = dividerHeight
        } else if (viewType == MineAdapter.BannerItem::class.java) {
            outRect.run {
                right = sideMargin
                left = sideMargin
                bottom = verticalMargin
                top = verticalMargin
            }
        } else if (viewType == SettingsPlaceholder::class.java) {
            outRect.run {
                right = sideMargin
                left = sideMargin
            }
        } else {
            // Grid cells share one horizontal gap rule: a cell's right inset plus the next cell's
            // left inset always adds up to columnWidth. With w = 48, column 0 gets left 48 and
            // right 12, column 1 gets 36 and 24, column 2 gets 24 and 36, and column 3 gets 12 and
            // 48. The division is integer and runs after the multiply.
            outRect.run {
                bottom = verticalMargin
                top = verticalMargin
                left = columnWidth - columnIndex * columnWidth / 4
                right = (columnIndex + 1) * columnWidth / 4
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Without a layout manager nothing has been laid out, so drawing is skipped.
        if (parent.layoutManager == null) return
        drawVertical(canvas, parent)
    }

}
