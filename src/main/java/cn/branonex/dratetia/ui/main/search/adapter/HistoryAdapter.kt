/*
 * Shows search history as String rows drawn by HistoryProvider, newest first, and addKeyword keeps
 * each keyword in the list once.
 */
package cn.branonex.dratetia.ui.main.search.adapter

import androidx.fragment.app.Fragment
import cn.branonex.dratetia.ui.main.search.adapter.provider.HistoryProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

/**
 * 搜索历史适配器
 */
class HistoryAdapter(fragment: Fragment) : BaseMultiAdapter<String>() {

    init {
        register(String::class.java, HistoryProvider(fragment))
    }

    /**
     * 添加关键词，已存在的移到最前
     */
    fun addKeyword(keyword: String) {
        val indexOf = data.indexOf(keyword)
        // A match at index 0 is already on top, so it fits neither branch and nothing changes; a
        // match at index 3 moves to 0.
        if (indexOf > 0) {
            data.removeAt(indexOf)
            data.add(0, keyword)
            notifyItemMoved(indexOf, 0)
        } else if (indexOf < 0) {
            data.add(0, keyword)
            notifyItemInserted(0)
        }
    }

}
