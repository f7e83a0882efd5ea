/*
 * Spaces and paints a feed where card items, topic items and other items get different bottom
 * gaps, painted gray or white. Item kinds come from getItemClass, which maps disabled AdTextItem
 * entries and out-of-range positions to null. findNextItemClass skips those null entries, so a
 * hidden ad between two items doesn't change how they are spaced. getItemOffsets and drawVertical
 * follow the same case split, so each painted strip lines up with its reserved gap. The adapter
 * must be a MultiTypeAdapter.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyBaseModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyDoubleImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyNoImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifySingleImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ImgItem
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TwoImgItem
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.AdTextItem
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.support.clutils.utils.DensityUtils

class MainRecommendDecoration : RecyclerView.ItemDecoration() {

    /**
     * 4dp is the normal gap under an item.
     */
    private var bottomSpacing = DensityUtils.dp2px(4f)
    /**
     * 16dp is used both as the side inset of topic items and as the extra gap below the last topic
     * in a run.
     */
    private var sideSpacing = DensityUtils.dp2px(16f)

    /**
     * Matching uses equality on the exact class, so subclasses of these models are not treated as
     * cards, and a null class never matches.
     */
    private val cardTypes: List<Class<out ClassifyBaseModel>> = listOf(
            RefreshModel::class.java,
            ClassifyLongVideoModel::class.java,
            ClassifyTextModel::class.java,
            ImgItem::class.java,
            TwoImgItem::class.java,
            ClassifyMultiImgModel::class.java,
            ClassifyGifModel::class.java,
            ClassifySingleImageModel::class.java,
            ClassifyNoImageModel::class.java,
            ClassifyVideoModel::class.java,
            ClassifyDoubleImageModel::class.java
    )

    private val bounds = Rect()

    private var grayDivider: Drawable = ColorDrawable(Color.parseColor("#f5f5f5"))
    private var whiteDivider: Drawable = ColorDrawable(0xFFFFFFFF.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition < 0) return

        val adapter = parent.adapter as MultiTypeAdapter
        val itemClass = getItemClass(adapterPosition, adapter)
        if (cardTypes.contains(itemClass)) {
            // For example, if position 5 is a card, 6 is a disabled ad and 7 is a topic, the
            // search returns TopicItem and the card gets no gap.
            val nextItemClass = findNextItemClass(adapterPosition + 1, adapter, parent)
            if (nextItemClass == MainTopicModel.TopicItem::class.java) {
                outRect.bottom = 0
            } else {
                outRect.bottom = bottomSpacing
            }
        } else if (itemClass == MainTopicModel.TopicItem::class.java) {
            outRect.left = sideSpacing
            outRect.right = sideSpacing
            val nextItemClass = findNextItemClass(adapterPosition + 1, adapter, parent)
            // Consecutive topics sit flush against each other; only the last one in a run gets the
            // larger gap.
            if (nextItemClass == MainTopicModel.TopicItem::class.java) {
                outRect.bottom = 0
            } else {
                // The last topic before other content gets 16 + 4 = 20dp below it.
                outRect.bottom = sideSpacing + bottomSpacing
            }
        } else if (itemClass == null) {
            // Disabled ads get no gap, so a hidden item takes up no extra space.
            outRect.bottom = 0
        } else {
            outRect.bottom = bottomSpacing
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        drawVertical(canvas, parent)
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val adapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
            // Top is the child's bottom plus its bottom margin, so the strip spans exactly the
            // reserved bottom offset and follows the child's translationY.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (adapterPosition < 0) continue
            val itemClass = getItemClass(adapterPosition, adapter)
            if (cardTypes.contains(itemClass)) {
                val nextItemClass = findNextItemClass(adapterPosition + 1, adapter, parent)
                if (nextItemClass == MainTopicModel.TopicItem::class.java) {
                    whiteDivider.setBounds(left, top, right, bottom)
                    whiteDivider.draw(canvas)
                } else {
                    // 灰色
                    grayDivider.setBounds(left, top, right, bottom)
                    grayDivider.draw(canvas)
                }
            } else if (itemClass == MainTopicModel.TopicItem::class.java) {
                val nextItemClass = findNextItemClass(adapterPosition + 1, adapter, parent)
                if (nextItemClass == MainTopicModel.TopicItem::class.java) {
                    whiteDivider.setBounds(0, 0, 0, 0)
                    whiteDivider.draw(canvas)
                } else {
                    // Skipping the first 16dp paints only the lower 4dp of the 20dp gap gray. For
                    // example, at density 3 with the child bottom at 1000, the gap is 1000 to 1060
                    // and gray fills 1048 to 1060.
                    grayDivider.setBounds(left, top + sideSpacing, right, bottom)
                    grayDivider.draw(canvas)
                }
            } else {
                // Children whose class is null have a zero gap, so the gray strip drawn for them
                // has no height.
                grayDivider.setBounds(left, top, right, bottom)
                grayDivider.draw(canvas)
            }
        }
        canvas.restore()
    }

    // Disabled ad text items are treated as having no class
    private fun getItemClass(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        return if (position < adapter.itemCount) {
            val item = adapter.getItem(position)
            if (item is AdTextItem && !item.enabled) {
                null
            } else {
                adapter.onFlattenClass(item)
            }
        } else {
            null
        }
    }

    // Skips forward over items without a class
    private fun findNextItemClass(position: Int, adapter: MultiTypeAdapter, view: RecyclerView): Class<*>? {
        return if (position < adapter.itemCount) {
            return getItemClass(position, adapter)
                ?: findNextItemClass(position + 1, adapter, view)
        } else {
            null
        }
    }

}
