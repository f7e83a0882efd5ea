/*
 * Clears the sticky header decoration's cached headers whenever the adapter reports a full data
 * change. Only onChanged is handled, so range notifications leave the cache as it is.
 */
package cn.branonex.baojia.ui.subsidy

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class DecorationRefreshObserver(private val decoration: StickyRecyclerHeadersDecoration) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        decoration.invalidateHeaders()
    }
}
