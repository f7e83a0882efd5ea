/*
 * Combines SimpleMultiAdapter with StickyHeaderAdapter, reporting as its view type the index at
 * which the provider for DisplaceTitleViewProvider.TitleItem is registered.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.carIntro.provider.DisplaceTitleViewProvider
import cn.branonex.baojia.ui.fragment.carIntro.widget.stick.StickyHeaderAdapter

class CarIntroAdapter : SimpleMultiAdapter(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

    override fun getViewType(): Int = indexOfProvider(DisplaceTitleViewProvider.TitleItem::class.java)
}
