/*
 * Hosts a horizontally scrolling row of SelectTagItem tags inside this ConstraintLayout. The
 * adapter and its provider are created lazily on first use, in the init block, and the provider is
 * registered for SelectTagItem there. Data passes into the adapter, while the click listener and
 * the selected index are held by the provider. setIndex ties selection, redraw and scrolling
 * together.
 */
package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.model.info.SelectTagItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSelectTagProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class ClSelectTagView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both delegates are first read in init, so each instance is built once, while the view is
     * being constructed.
     */
    private val providerLazy by lazy(InfoSelectTagProviderFactory)
    private val adapterLazy by lazy(SelectTagAdapterFactory)

    private val layoutManager = CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val recyclerView = RecyclerView(context)

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapterLazy
        adapterLazy.register(SelectTagItem::class.java, providerLazy)
        recyclerView.addItemDecoration(ItemDecoration())
        // Fills the width and wraps the content height; -1 and -2 are the MATCH_PARENT and
        // WRAP_CONTENT constants.
        addView(recyclerView, LayoutParams(-1, -2))
    }

    fun setClickListener(l: OnTagClickListener?) {
        providerLazy.setOnTagClickListener(l)
    }

    /**
     * A null list is ignored, so the previous tags stay on screen; an empty list is still handed
     * to replaceData.
     */
    fun setData(list: List<SelectTagItem>?) {
        if (list != null) {
            adapterLazy.replaceData(list)
        }
    }

    /**
     * Marks the selected tag in the provider, rebinds every row so the old and new highlights both
     * refresh, then scrolls toward the index using a freshly created State.
     */
    fun setIndex(index: Int) {
        providerLazy.setSelectedPosition(index)
        adapterLazy.notifyDataSetChanged()
        layoutManager.smoothScrollToPosition(recyclerView, RecyclerView.State(), index)
    }

    class SelectTagAdapter : BaseMultiAdapter<SelectTagItem>()

    interface OnTagClickListener {

        fun onTagClick(position: Int, item: SelectTagItem)
    }

    private object InfoSelectTagProviderFactory : Function0<InfoSelectTagProvider> {

        override fun invoke(): InfoSelectTagProvider {
            return InfoSelectTagProvider()
        }
    }

    private object SelectTagAdapterFactory : Function0<SelectTagAdapter> {

        override fun invoke(): SelectTagAdapter {
            return SelectTagAdapter()
        }
    }
}
