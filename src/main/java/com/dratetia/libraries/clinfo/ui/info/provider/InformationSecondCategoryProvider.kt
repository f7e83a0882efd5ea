/*
 * Builds a horizontal row of category images from a CategoryCardModel. Each image opens
 * InfoActivity with its category's name and id. The container is emptied and rebuilt on every
 * bind, so a recycled holder keeps no views from an earlier card. An empty category list hides the
 * whole row.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.CategoryCardModel
import com.dratetia.libraries.clinfo.ui.info.InfoActivity
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 资讯二级分类和话题分类
 */
class InformationSecondCategoryProvider : ItemProvider<CategoryCardModel, InformationSecondCategoryProvider.SecondCategoryViewHolder>() {

    /**
     * 每个item的宽高
     */
    private val categoryWidth = DensityUtils.dp2px(115f)
    /**
     * Converted to pixels once per provider instance, not on each bind.
     */
    private val categoryHeight = DensityUtils.dp2px(60f)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SecondCategoryViewHolder {
        return SecondCategoryViewHolder(
            inflater.inflate(R.layout.clinfo_row_second_category, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SecondCategoryViewHolder, card: CategoryCardModel) {
        // Runs before the empty check, so even a hidden row holds no stale children.
        holder.container.removeAllViews()
        if (card.categories.isEmpty()) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            val context = holder.itemView.context
            for (categoryModel in card.categories) {
                val draweeView = SimpleDraweeView(context)
                // Each image has a fixed size plus a 10dp right margin. For example, three
                // categories take 3 × (115 + 10) = 375dp of width.
                val params = LinearLayout.LayoutParams(categoryWidth, categoryHeight)
                params.rightMargin = DensityUtils.dp2px(10f)
                draweeView.layoutParams = params

                val builder = GenericDraweeHierarchyBuilder(context.resources)
                builder.setFadeDuration(300)
                builder.setPlaceholderImage(com.dratetia.libraries.clui.R.color.cl_placeholder_text_color)
                draweeView.hierarchy = builder.build()
                // Logos starting with "http" are used as-is; any other value gets a fixed base
                // address prepended.
                draweeView.setImageURI(if (categoryModel.logo != null && categoryModel.logo.startsWith("http")) categoryModel.logo else "http://img.example/" + categoryModel.logo)
                // The listener captures this iteration's categoryModel, so each image opens its
                // own category.
                draweeView.setOnClickListener { InfoActivity.start(context, categoryModel.name, categoryModel.id) }
                // Passing childCount as the index appends the view, so the images follow the order
                // of card.categories.
                holder.container.addView(draweeView, holder.container.childCount)
            }
        }
    }

    class SecondCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout = itemView.findViewById(R.id.clinfo_second_category_container)
    }
}
