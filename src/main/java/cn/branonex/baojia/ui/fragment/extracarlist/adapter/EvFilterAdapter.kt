/*
 * Drives a multi-type list whose TitleItem rows serve both as sticky headers and as targets for a
 * letter side bar. getViewType tells the sticky header code which rows are headers, and
 * getPositionForLetter turns a tapped letter into the position to scroll to.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.carIntro.widget.stick.StickyHeaderAdapter
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvNormalTitleViewProvider

import com.dratetia.libraries.clui.sidebar.SideBarIndex

class EvFilterAdapter : SimpleMultiAdapter(), StickyHeaderAdapter<RecyclerView.ViewHolder>, SideBarIndex {

    /**
     * Returns whatever index SimpleMultiAdapter's indexOfProvider reports for the TitleItem class,
     * so only rows of that class count as headers.
     */
    override fun getViewType(): Int {
        return indexOfProvider(EvNormalTitleViewProvider.TitleItem::class.java)
    }

    /**
     * Walks items in order and counts every row, not just titles, so the result is an adapter
     * position. For example, with items [title "A…", car, title "B…"] and letter 'B', it returns
     * 2. A title that is null or empty never matches, and -1 means no title starts with the
     * letter.
     */
    override fun getPositionForLetter(letter: Char): Int {
        var p = 0
        items.forEach {
            if (it is EvNormalTitleViewProvider.TitleItem) {
                val title = it.title?.firstOrNull()
                if (title.toString() == letter.toString()) {
                    return p
                }
            }
            p++
        }
        return -1
    }
}
