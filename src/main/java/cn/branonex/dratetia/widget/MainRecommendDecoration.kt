/*
 * Separates the items of a multi-type feed list. getItemOffsets reserves space below each item
 * based on its model class and on the class of the next item that is not a failed ad. onDraw then
 * paints into exactly that space: either a grey line inset 16dp from both sides, or a white fill
 * where no line is wanted. Both passes branch on the same classes, so changing one branch usually
 * needs a matching change in the other.
 */
package cn.branonex.dratetia.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.model.ad.AdWrapper
import cn.branonex.dratetia.ui.forum.adapter.AttentionInfoHeadUser
import cn.branonex.dratetia.ui.main.adapter.TitleModel
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyDoubleImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyNoImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifySingleImageModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ImgItem
import com.dratetia.libraries.clcommunity.model.chelunhui.RefreshModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TwoImgItem
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.items.HeadItem
import com.dratetia.support.clutils.utils.DensityUtils

class MainRecommendDecoration : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * These are a half-dp line thickness and a 16dp inset. AttentionUserDecoration2 also reads
         * them and uses twice the height as item spacing. Only this class can reassign them.
         */
        var dividerHeight = DensityUtils.dp(0.5f)
            private set
        var dividerInset = DensityUtils.dp(16f)
            private set
    }

    /**
     * 子 View 的边界，循环中复用
     */
    private val bounds = Rect()

    /**
     * 分割线
     */
    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#e8e8e8"))

    /**
     * 不需要分割线时绘制
     */
    private var transparentDrawable: Drawable = ColorDrawable(Color.WHITE)

    /**
     * 卡片样式 item
     */
    private val cardItemClasses: List<Class<*>> = listOf(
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
            ClassifyDoubleImageModel::class.java,
            ForumTextModel::class.java,
            ForumLongVideoModel::class.java,
            ForumGifModel::class.java,
            ForumMultiImgModel::class.java,
            TitleModel::class.java
    )

    /**
     * Paints the bottom strip of each attached child. The loop must follow the same class rules as
     * getItemOffsets, because it only colours the space reserved there.
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        // With clipToPadding, lines stop at the padding and drawing is clipped to the padded area.
        // Otherwise lines span the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        // The cast throws if the list uses any other adapter type.
        val adapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            parent.getDecoratedBoundsWithMargins(child, bounds)

            val params = child.layoutParams as RecyclerView.LayoutParams
            // top is the child's bottom edge plus its margin, and bottom is the decorated edge. So
            // the strip height equals outRect.bottom from getItemOffsets, for example 0.5dp, and
            // is zero where nothing was reserved. Both edges follow translationY, so lines move
            // with animated items.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            val position = parent.getChildAdapterPosition(child)

            // Children being removed report a negative position and get nothing drawn.
            if (position >= 0) {
                val itemClass = getItemClass(position, adapter)
                if (cardItemClasses.contains<Class<*>?>(itemClass)) {
                    // The lookahead skips failed ads. When a topic item follows, white is painted
                    // instead of the grey line.
                    val nextExistItemClass = findItemClass(position + 1, adapter, parent)
                    if (nextExistItemClass == MainTopicModel.TopicItem::class.java) {
                        //不画分割线
                        transparentDrawable.setBounds(left + dividerInset, top, right - dividerInset, bottom)
                        transparentDrawable.draw(canvas)
                    } else {
                        dividerDrawable.setBounds(left + dividerInset, top, right - dividerInset, bottom)
                        dividerDrawable.draw(canvas)
                    }
                } else if (itemClass == MainTopicModel.TopicItem::class.java) {
                    val nextExistItemClass = findItemClass(position + 1, adapter, parent)
                    if (nextExistItemClass == MainTopicModel.TopicItem::class.java) {
                        //不画分割线
                        transparentDrawable.setBounds(0, 0, 0, 0)
                        transparentDrawable.draw(canvas)
                    } else {
                        // The line starts dividerInset below the item. This matches the
                        // dividerHeight + dividerInset reserved for the last topic item of a run:
                        // a 16dp blank gap, then the 0.5dp line.
                        dividerDrawable.setBounds(left + dividerInset, top + dividerInset, right - dividerInset, bottom)
                        dividerDrawable.draw(canvas)
                    }
                } else if (itemClass == TopicUser::class.java) {
                    //不画分割线
                    transparentDrawable.setBounds(left, top, right, bottom)
                    transparentDrawable.draw(canvas)
                } else if (itemClass == FootItem::class.java || itemClass == TitleModel::class.java) {
                    transparentDrawable.setBounds(0, 0, 0, 0)
                    transparentDrawable.draw(canvas)
                } else {
                    // Any other class gets a grey line, including a failed ad with no class. For
                    // classes that reserved no space, the strip is zero high and nothing shows.
                    dividerDrawable.setBounds(left + dividerInset, top, right - dividerInset, bottom)
                    dividerDrawable.draw(canvas)
                }
            }
        }
        canvas.restore()
    }

    /**
     * RecyclerView clears outRect before each call, so edges a branch does not set stay 0.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        val adapter = parent.adapter as MultiTypeAdapter

        val itemClass = getItemClass(position, adapter)
        if (cardItemClasses.contains<Class<*>?>(itemClass)) {
            // Failed ads are skipped here. A card followed by a failed ad and then a topic item
            // still loses its line.
            val nextExistItemClass = findItemClass(position + 1, adapter, parent)
            // TitleModel is in cardItemClasses, so titles always reach this check and reserve
            // nothing.
            if (nextExistItemClass == MainTopicModel.TopicItem::class.java || itemClass == TitleModel::class.java
                    || itemClass == BannerAd::class.java ) {
                //去掉分割线
                outRect.bottom = 0
            } else {
                outRect.bottom = dividerHeight
            }
        } else if (itemClass == MainTopicModel.TopicItem::class.java) {
            // Topic items are inset 16dp on both sides. Within a run of topic items no gap is
            // reserved. The last item of a run reserves 0.5dp plus 16dp, about 16.5dp.
            outRect.right = dividerInset
            outRect.left = dividerInset
            val nextExistItemClass = findItemClass(position + 1, adapter, parent)
            if (nextExistItemClass == MainTopicModel.TopicItem::class.java) {
                //去掉分割线
                outRect.bottom = 0
            } else {
                outRect.bottom = dividerHeight + dividerInset
            }
        } else if (itemClass == null || itemClass == String::class.java) {
            // null means a failed ad or a position past the end. Such items collapse to no gap.
            outRect.bottom = 0
        } else if (itemClass == TopicUser::class.java) {//用户内容，间隔增加
            outRect.bottom = dividerInset
        } else if (itemClass == FootItem::class.java || itemClass == HeadItem::class.java) {
            outRect.bottom = 0
        } else if (itemClass == AttentionInfoHeadUser::class.java) {
            outRect.bottom = 0
        } else {
            outRect.bottom = dividerHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Without a layout manager there are no laid-out children to decorate.
        if (parent.layoutManager == null) return
        drawVertical(canvas, parent)
    }

    /**
     * Returns the class of the first position at or after index that has one, which skips failed
     * ads. If 5 is a failed ad and 6 a topic item, index 5 gives the topic item class. Past the
     * end it returns null. Each consecutive failed ad adds one level of recursion.
     */
    private fun findItemClass(index: Int, adapter: MultiTypeAdapter, view: RecyclerView): Class<*>? {
        if (index >= adapter.itemCount) {
            return null
        }
        val existItemClass = getItemClass(index, adapter)
        return existItemClass ?: findItemClass(index + 1, adapter, view)
    }

    /**
     * Maps a position to the class the adapter registered for its item. Returns null when the
     * position is past the end, or when the item is an AdWrapper whose request did not succeed.
     */
    private fun getItemClass(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        var ret: Class<*>? = null
        if (position < adapter.itemCount) {
            val item = adapter.getItem(position)
            ret = if (item is AdWrapper && !item.isReqSuccessful) {
                null
            } else {
                adapter.getItemClass(item)
            }
        }
        return ret
    }
}
