/*
 * Spaces and paints the gaps below items in a forum or topic detail list. getItemOffsets picks
 * each item's bottom gap from its adapter class and the class of the next non-placeholder item.
 * onDraw then fills that same gap through drawVertical with a white background, a grey divider, or
 * both. The two must stay in step, because drawVertical re-derives the cases from the same class
 * pairs and treats a gap exactly dividerHeight tall as an indented hairline.
 */
package com.dratetia.libraries.clcommunity.ui.detail.helper

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem
import com.dratetia.libraries.clcommunity.model.dratetia.HeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyIdItem
import com.dratetia.libraries.clcommunity.ui.adapter.AdTextItem
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.items.HeadItem
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem
import com.dratetia.support.clutils.utils.DensityUtils
import kotlin.math.roundToInt

/**
 * 论坛、帖子详情页的RecyclerView分割线装饰
 */
class ForumDetailDecoration : RecyclerView.ItemDecoration() {
    private var dividerHeight = DensityUtils.dp2px(0.5f)
    private var smallSpacing = DensityUtils.dp2px(5.0f)
    private var mediumSpacing = DensityUtils.dp2px(8.0f)
    private var largeSpacing = DensityUtils.dp2px(16.0f)


    /**
     * Scratch rect shared by every child for its decorated bounds during drawing.
     */
    private val tempRect = Rect()
    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#e8e8e8"))
    private var backgroundDrawable: Drawable = ColorDrawable(Color.WHITE)

    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        // The cast means any adapter other than MultiTypeAdapter fails with a ClassCastException.
        val adapter = parent.adapter as MultiTypeAdapter
        c.save()
        val left: Int
        val right: Int

        // With clipToPadding, painting spans the padded area and is clipped to it; otherwise it
        // runs edge to edge.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            parent.getDecoratedBoundsWithMargins(child, tempRect)
            // The gap is the band from the child's bottom to its decorated bottom, both shifted by
            // translationY so the painting follows item animations.
            val bottom = tempRect.bottom + child.translationY.roundToInt()
            val top = child.bottom + child.translationY.roundToInt()
            val currentItemClass = getItemClass(adapter, adapterPosition)
            val nextItemClass = getItemClassSkippingHeader(adapterPosition + 1, adapter, parent)
            var dp = 0
            // A gap equal to dividerHeight marks a hairline, which is inset largeSpacing on both
            // sides; any other height is painted full width. Example: two adjacent ReplyIdItems
            // get a dividerHeight offset, so the line runs from left+16dp to right−16dp.
            if (tempRect.bottom - child.bottom == dividerHeight) {
                dp = largeSpacing
            }
            val start = left + dp
            val end = right - dp

            //一楼的回复和引用另外处理
            if (currentItemClass == FloorReplyItem::class.java && nextItemClass == QuoteItem::class.java) {
                // Fills the mediumSpacing gap between a reply and its quote with background only,
                // so no line appears.
                backgroundDrawable.setBounds(start, top, end, bottom)
                backgroundDrawable.draw(c)
            } else if (currentItemClass != HeaderItem::class.java) {
                if (currentItemClass == QuoteItem::class.java && nextItemClass == HeaderItem::class.java) {
                    // Matches the largeSpacing + mediumSpacing offset: the upper largeSpacing is
                    // background and the lowest mediumSpacing is a grey band, e.g. 16dp of white
                    // over 8dp of grey.
                    backgroundDrawable.setBounds(start, top, end, bottom - mediumSpacing)
                    backgroundDrawable.draw(c)
                    dividerDrawable.setBounds(start, bottom - mediumSpacing, end, bottom)
                    dividerDrawable.draw(c)
                } else if (currentItemClass == QuoteItem::class.java &&
                    (nextItemClass == FloorHeaderItem::class.java
                        || nextItemClass == AdTextItem::class.java)) {

                    // Matches the largeSpacing + dividerHeight offset: background above a hairline
                    // inset 3 × largeSpacing on the left and largeSpacing on the right.
                    backgroundDrawable.setBounds(start, top, end, bottom - dividerHeight)
                    backgroundDrawable.draw(c)
                    dividerDrawable.setBounds(start + largeSpacing * 3, bottom - dividerHeight, end - largeSpacing, bottom)
                    dividerDrawable.draw(c)
                }
                else if (currentItemClass == AdTextItem::class.java) {
                    // An ad followed by another item has a dividerHeight gap, so dp is already
                    // largeSpacing; adding 2 × largeSpacing gives a 48dp left inset at 16dp
                    // spacing, with 16dp on the right. As the last item its gap is zero and
                    // nothing shows.
                    dividerDrawable.setBounds(start + largeSpacing * 2, top, end, bottom)
                    dividerDrawable.draw(c)
                } else {
                    // Any other gap, such as smallSpacing below a HeadItem, is filled entirely
                    // with the divider color; zero gaps draw nothing.
                    dividerDrawable.setBounds(start, top, end, bottom)
                    dividerDrawable.draw(c)
                }
            }
            tempRect.setEmpty()
        }
        c.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Children without an adapter position, such as views being removed, keep the offsets they
        // were given.
        if (position < 0) {
            return
        }
        val adapter = parent.adapter as MultiTypeAdapter
        val itemClass = getItemClass(position, adapter)
        if (itemClass === HeadItem::class.java) {
            outRect.bottom = smallSpacing
        } else if (itemClass == ReplyIdItem::class.java
            || itemClass != null && BaseMainModel::class.java.isAssignableFrom(itemClass)) {

            // List rows (ReplyIdItem or any BaseMainModel subclass) get a hairline between each
            // other, no gap at the end, and smallSpacing before any other kind.
            val next = getItemClassSkippingHeader(position + 1, adapter, parent)
            if (next == ReplyIdItem::class.java
                || next != null && BaseMainModel::class.java.isAssignableFrom(next)) {
                outRect.bottom = dividerHeight
            } else if (next == null) {
                outRect.bottom = 0
            } else {
                outRect.bottom = smallSpacing
            }
        } else if (itemClass === HeaderItem::class.java) {
            outRect.bottom = dividerHeight
        } else if (itemClass === ActionModel::class.java) {
            // Default hairline, widened to smallSpacing before a HeaderItem and removed before the
            // footer or at the end.
            outRect.bottom = dividerHeight
            val next = getItemClassSkippingHeader(position + 1, adapter, parent)
            when (next) {
                HeaderItem::class.java -> {
                    outRect.bottom = smallSpacing
                }
                FootItem::class.java, null -> {
                    outRect.bottom = 0
                }
            }
        } else if (itemClass === AdTextItem::class.java) {
            outRect.bottom = dividerHeight
            val next = getItemClassSkippingHeader(position + 1, adapter, parent)
            //最后一条没有分割线
            if (next == FootItem::class.java || next == null) {
                outRect.bottom = 0
            }
        } else if (itemClass == FloorReplyItem::class.java) {
            // A quote under a reply is pushed down by mediumSpacing, which drawVertical fills with
            // background.
            val next = getItemClassSkippingHeader(position + 1, adapter, parent)
            if (next == QuoteItem::class.java) {
                outRect.bottom = mediumSpacing
            } else {
                outRect.bottom = 0
            }
        } else if (itemClass === QuoteItem::class.java) {
            // Quote gaps are sized for the two-part painting in drawVertical; any other following
            // class leaves the bottom offset unchanged.
            val next = getItemClassSkippingHeader(position + 1, adapter, parent)
            if (next === HeaderItem::class.java) {
                outRect.bottom = largeSpacing + mediumSpacing
            } else if (next === FloorHeaderItem::class.java || next === AdTextItem::class.java) {
                outRect.bottom = largeSpacing + dividerHeight
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        drawVertical(c, parent)
    }

    private fun findItemClass(adapter: MultiTypeAdapter, startIndex: Int): Class<*>? {
        if (startIndex < 0 || startIndex >= adapter.itemCount) {
            return null
        }
        val itemClass = getItemClass(adapter, startIndex)
        if (itemClass != null) {
            return itemClass
        }
        return findItemClass(adapter, startIndex + 1)
    }

    /**
     * Returns null outside the adapter's range, otherwise the class the adapter reports for the
     * item at that position.
     */
    private fun getItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        return if (position >= adapter.itemCount || position < 0) null else adapter.getItemClass(adapter.getItem(position))
    }

    /**
     * Walks forward from startIndex past PlaceholderItem and null classes, returning the first
     * other class, or null once past the end; each skipped placeholder adds one recursion level.
     */
    private fun getItemClassSkippingHeader(startIndex: Int, adapter: MultiTypeAdapter, view: RecyclerView): Class<*>? {
        if (startIndex < 0 || startIndex >= adapter.itemCount) {
            return null
        }
        val itemClass = getItemClass(startIndex, adapter)
        return if (itemClass == null || itemClass === PlaceholderItem::class.java) {
            getItemClassSkippingHeader(startIndex + 1, adapter, view)
        } else itemClass
    }

    private fun getItemClass(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        return if (position >= adapter.itemCount || position < 0) null else adapter.getItemClass(adapter.getItem(position))
    }
}
