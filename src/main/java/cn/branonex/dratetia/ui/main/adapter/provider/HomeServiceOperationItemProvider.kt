/*
 * Binds a card holding an auto-scrolling pager of operation images with a page indicator. The
 * pager's height ratio follows the first image's parsed size, then a new page adapter is filled
 * with all images and the indicator is bound to the pager. Once a holder's pager has this adapter,
 * later binds return at once, so the holder keeps the pages it was first given.
 */
package cn.branonex.dratetia.ui.main.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.HomeServiceOperationItemModel
import cn.branonex.dratetia.ui.main.adapter.HomeServiceOperationPageAdapter
import cn.branonex.dratetia.utils.ImageUrlUtils
import com.dratetia.libraries.clui.indicator.CLPagerIndicator
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.viewpager.CLAutoViewPager

/**
 * <pre>
 *     desc   : item operation provider
 * </pre>
 */
class HomeServiceOperationItemProvider :
    ItemProvider<HomeServiceOperationItemModel, HomeServiceOperationItemProvider.OperationViewHolder>() {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): OperationViewHolder {
        return OperationViewHolder(
            inflater.inflate(
                R.layout.cl_card_home_service_operation_item,
                parent,
                false
            )
        )
    }

    override fun bindViewHolder(holder: OperationViewHolder, c: HomeServiceOperationItemModel) {
        // The pager is set up only once per holder
        val adapter = holder.pager.adapter
        // A missing or empty image list also returns early and leaves the pager untouched, which
        // makes the get(0) below safe.
        if (adapter is HomeServiceOperationPageAdapter || c.operation?.images.isNullOrEmpty()) {
            return
        }

        val image = c.operation?.images?.get(0)?.pic
        val imageSize = ImageUrlUtils.parseSize(image)
        // Unlike the other cards, the size is not clamped: 750x1000 gives H,750:1000, and a
        // missing or zero size gives 335:510.
        if (!imageSize.isEmpty && imageSize.height != 0 && imageSize.width != 0) {
            val params = holder.pager.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "H,${imageSize.width}:${imageSize.height}"
            holder.pager.layoutParams = params
        } else {
            val params = holder.pager.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "H,335:510"
            holder.pager.layoutParams = params
        }
        // The adapter is set and filled before the indicator is bound and refreshed, so the
        // indicator attaches to a pager that already has its pages.
        val pagerAdapter = HomeServiceOperationPageAdapter(holder.pager.context)
        holder.pager.adapter = pagerAdapter
        pagerAdapter.setModels(c.operation?.images)
        holder.indicator.bindViewPager(holder.pager)
        holder.indicator.refresh()

    }

    class OperationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pager: CLAutoViewPager = itemView.findViewById(R.id.operation_view_pager)
        val indicator: CLPagerIndicator = itemView.findViewById(R.id.operation_indicator)
    }
}
