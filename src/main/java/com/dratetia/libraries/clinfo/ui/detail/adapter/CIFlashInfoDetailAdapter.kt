/*
 * Backs a multi-type detail list in which HtmlBlock items are drawn by a web-view provider and
 * ListItemProvider items by a plain text provider. The web-view provider is kept so that
 * bindTemplate can later hand it a template resolver and a dismiss callback.
 */
package com.dratetia.libraries.clinfo.ui.detail.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clinfo.g.model.HtmlBlock
import com.dratetia.libraries.clinfo.ui.detail.provider.InformationWebViewProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.SimpleTextProvider
import com.dratetia.libraries.clinfo.ui.detail.provider.item.ListItemProvider
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.support.clutils.utils.ObjectUtils

class CIFlashInfoDetailAdapter(private val activity: FragmentActivity) : BaseMultiAdapter<Any>() {

    /**
     * Kept as a field so that bindTemplate reaches the same instance that was registered for
     * HtmlBlock.
     */
    private val webViewProvider = InformationWebViewProvider(activity)

    init {
        register(HtmlBlock::class.java, webViewProvider)
        register(ListItemProvider::class.java, SimpleTextProvider())
    }

    fun bindTemplate(templateResolver: TemplateResolver, dismiss: () -> Unit) {
        webViewProvider.setData(templateResolver, dismiss)
    }

    /**
     * Clears and refills the backing list, then redraws every row at once instead of sending
     * per-item notifications.
     */
    override fun replaceData(list: MutableList<Any>) {
        all.clear()
        all.addAll(list)
        notifyDataSetChanged()
    }

    fun insertItem(item: Any, index: Int) {
        // Only non-empty items are inserted, and only at an index no greater than the size. With 3
        // items, index 3 appends the item, while index 4 drops it silently.
        if (!ObjectUtils.isEmpty(item) && all.size >= index) {
            all.add(index, item)
            notifyItemRangeInserted(index, 1)
        }
    }
}
