/*
 * Handles a tap on the "more results" row by replacing the search screen with a FragmentSearch for
 * that row's type and keyword.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.app.Activity
import android.view.View
import cn.branonex.dratetia.ui.main.FragmentSearch
import cn.branonex.dratetia.ui.main.search.vm.SearchKeyword
import cn.branonex.dratetia.widget.dialog.SearchDialog
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class BottomClickListener(private val holder: SearchBottomProvider.HeadHolder,
                          private val item: SearchKeyword) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The holder's context must be an Activity, or this cast throws ClassCastException.
        SearchDialog.replaceSearch(CommunityUtils.getContext(holder) as Activity, FragmentSearch.newInstance(item.type, item.keyword), "")
    }
}
