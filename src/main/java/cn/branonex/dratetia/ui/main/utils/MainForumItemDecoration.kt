/*
 * Spaces a forum grid by item type and paints one light grey strip above a header. getItemOffsets
 * looks up each child's model through MainForumAdapter and picks header or grid-cell spacing,
 * using the GridLayoutManager span index for cells. onDraw clips to the padded area and draws the
 * strip. The adapter and layout params are cast without checks, so they must be MainForumAdapter
 * and GridLayoutManager ones.
 */
package cn.branonex.dratetia.ui.main.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel
import cn.branonex.dratetia.model.forum.CircleForumModel
import cn.branonex.dratetia.ui.main.adapter.MainForumAdapter
import cn.branonex.dratetia.ui.main.adapter.model.HeadModel

import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 主页论坛列表，网格型格局的item装饰器
 */
class MainForumItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * 标题底部间距
     */
    private var itemSpacing = DensityUtils.dp2px(10.0f)

    /**
     * 行间距
     */
    private var rowSpacing = DensityUtils.dp2px(15.0f)

    /**
     * 栅格间距
     */
    private var gutterWidth = DensityUtils.dp2px(24.0f)

    /**
     * 标题顶部间距
     */
    private var headerTopSpacing = DensityUtils.dp2px(14.0f)

    private var dividerPadding = DensityUtils.dp2px(5.5f)

    private val tempRect = Rect()
    private var divider: Drawable = ColorDrawable(Color.parseColor("#f5f5f5"))
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Without an adapter position the model cannot be looked up, so this call adds no offsets.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val spanIndex = params.spanIndex
        val adapter = parent.adapter as MainForumAdapter
        val itemClass = adapter.getItemClass(adapter.getItem(adapterPosition))
        // Items of any other class leave outRect as it was passed in.
        if (itemClass == HeadModel::class.java) {
            outRect.top = headerTopSpacing
            outRect.bottom = itemSpacing
        } else if (itemClass == CircleForumModel::class.java) {
            //论坛
            outRect.bottom = rowSpacing
            // The multiplication runs before the integer division. With gutterWidth at 24 px,
            // spans 0 to 3 get left/right of 24/6, 18/12, 12/18 and 6/24. Each cell's right plus
            // the next cell's left is 24, and both outer edges are 24.
            outRect.left = gutterWidth - spanIndex * gutterWidth / 4
            outRect.right = (spanIndex + 1) * gutterWidth / 4
        }else if (itemClass == JsonMyDratetiaHuiListModel.BarCategoryNew::class.java){
            //版块分类
            outRect.bottom = rowSpacing
            outRect.left = gutterWidth - spanIndex * gutterWidth / 4
            outRect.right = (spanIndex + 1) * gutterWidth / 4
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        drawVertical(c, parent)
    }

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        c.save()
        val left: Int
        val right: Int
        // With clipToPadding the strip is confined to the padded area; otherwise it spans the full
        // width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }
        val adapter = parent.adapter as MainForumAdapter
        val childCount = parent.childCount
        outer@ for (i in 0 until childCount)  {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            // Scans the adapter from the start only as far as its first HeadModel. If that head is
            // this child, the strip is drawn and the whole pass ends; otherwise the next child is
            // tried. Only the first header in the adapter ever gets a strip, and only while it is
            // on screen.
            for (headPosition in 0 until  adapter.getItemCount()){
                val item = adapter.getItem(headPosition)
                val isHead = item is HeadModel
                if (!isHead) continue
                if (headPosition == adapterPosition){
                    //绘制上边分隔线
                    parent.getDecoratedBoundsWithMargins(child, tempRect)
                    val top = tempRect.top
                    val topDivider = tempRect.top - DensityUtils.dp2px(5.0f)
                    divider.setBounds(left, topDivider, right, top)
                    divider.draw(c)
                    break@outer
                }else{
                    break
                }
            }
        }
        c.restore()
    }

}
