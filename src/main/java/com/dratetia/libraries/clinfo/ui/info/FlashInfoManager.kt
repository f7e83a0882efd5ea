/*
 * Keeps one shared list of flash news items and passes change and scroll requests between the code
 * that uses it. replaceItems rebuilds the list and notifies the change listener, and the scroll
 * methods forward to the scroll listener. Each listener slot holds one object, and reset empties
 * the list and clears every reference.
 */
package com.dratetia.libraries.clinfo.ui.info

import android.text.TextUtils
import android.view.View
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoFlashTranProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoFlashWhiteProvider
import com.dratetia.libraries.clui.multitype.ItemList

class FlashInfoManager {

    //用来装所有闪电新闻
    private val infos = ArrayList<InfoItem>()
    private var changeListener: ChangeListener? = null
    private var scrollListener: ScrollListener? = null
    private var currentView: View? = null

    fun setCurrentView(view: View?) {
        currentView = view
    }

    fun getCurrentView(): View? {
        return currentView
    }

    fun setChangeListener(call: ChangeListener) {
        this.changeListener = call
    }

    fun setScrollListener(call: ScrollListener) {
        this.scrollListener = call
    }

    fun clearChangeListener() {
        this.changeListener = null
    }

    fun scrollToTop() {
        if (scrollListener != null) {
            scrollListener!!.onTop()
        }
    }

    fun scrollToItem(item: InfoItem?) {
        // An item that is not in the list gives -1, which is passed on unchanged.
        val indexOf = infos.indexOf(item)
        if (scrollListener != null) {
            scrollListener!!.onScrollTo(indexOf)
        }
    }

    /**
     * Only the two flash provider model types are kept, in list order, so indexes here count only
     * those items.
     */
    fun replaceItems(items: ItemList) {
        infos.clear()
        for (o in items) {
            if (o is InfoFlashTranProvider.InfoFlashTranProviderModel) {
                infos.add(o.model)
            }
            if (o is InfoFlashWhiteProvider.InfoFlashWhiteProviderModel) {
                infos.add(o.model)
            }
        }
        if (changeListener != null) {
            changeListener!!.onChanged()
        }
    }

    /**
     * Returns a view of infos from the matching item to the end. For example, ids a, b, c with "b"
     * give [b, c], and no match gives null.
     */
    fun subListFrom(id: String): List<InfoItem>? {
        val subList = infos
        val index = indexOfTid(id)
        return if (index < 0) {
            null
        } else subList.subList(index, subList.size)
    }

    fun reset() {
        infos.clear()
        changeListener = null
        scrollListener = null
        currentView = null
    }

    interface ChangeListener {
        fun onChanged()
    }

    interface ScrollListener {
        fun onTop()

        fun onScrollTo(index: Int)
    }

    private fun indexOfTid(id: String): Int {
        return infos.indexOfFirst { TextUtils.equals(it.info_tid, id) }
    }

    companion object {
        /**
         * Created once on first access, under a lock; reset keeps this same instance.
         */
        val instance: FlashInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, FlashInfoManagerFactory)
    }
}
