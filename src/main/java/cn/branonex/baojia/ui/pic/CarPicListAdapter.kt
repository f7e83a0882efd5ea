/*
 * Shows car info headers and picture cells in one flat grid list, linking each model class to its
 * view provider and passing the load-more click handler to the picture cells. appendItems adds a
 * batch and redraws. applySpanSizeLookup must be attached to a three-column GridLayoutManager so
 * that headers fill a whole row.
 */
package cn.branonex.baojia.ui.pic

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.branonex.baojia.model.CommonCarInfo
import cn.branonex.baojia.ui.pic.provider.CarInfoViewProvider
import cn.branonex.baojia.ui.pic.provider.PicItemModel
import cn.branonex.baojia.ui.pic.provider.PicViewProvider
import com.dratetia.libraries.clui.multitype.ItemList
import com.dratetia.support.cllistfragment.ListAdapter
import com.dratetia.support.clutils.utils.CollectionUtils

class CarPicListAdapter(private val loadMoreOnclick: (View) -> Unit) : ListAdapter() {

    init {
        register(CommonCarInfo::class.java, CarInfoViewProvider())
        register(PicItemModel::class.java, PicViewProvider(loadMoreOnclick))
    }

    override fun appendItems(items: ItemList) {
        if (CollectionUtils.isEmpty(items)) {
            return
        }
        if (items.isEmpty()) {
            return
        }
        // New items go after the existing ones, and the whole list is redrawn instead of only the
        // inserted range.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun applySpanSizeLookup(layoutManager: GridLayoutManager) {
        // Car info headers take the full row, pictures take one of three columns
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(postion: Int): Int = when {
                // A position outside the item list falls back to a full-row span of 3, just as an
                // unknown item type does.
                items.isNullOrEmpty() || items.size <= postion -> 3
                items[postion] is CommonCarInfo -> 3
                items[postion] is PicItemModel -> 1
                else -> 3
            }
        }
    }

}
