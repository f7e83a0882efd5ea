/*
 * Binds a found tag row. It shows the tag name with the first literal, case-sensitive match of the
 * keyword coloured, and tapping the row opens the tag's link.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.search.SearchTagModel
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import java.util.regex.Pattern

/**
 * 显示搜索话题
 */
class SearchTagProvider : BaseSearchProvider<SearchTagModel, SearchTagProvider.TagHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TagHolder {
        return TagHolder(inflater.inflate(R.layout.clcommunity_item_search_tag, parent, false))
    }

    override fun bindViewHolder(holder: TagHolder, item: SearchTagModel) {

        // Highlighting works as in SearchForumProvider: a null name gives null text, and a null
        // keyword gives the plain name. For example, keyword "cat" in "catcat" colours only
        // characters 0 to 3.
        holder.name.text = item.name?.run {
            keyword?.let {
                val pattern = Pattern.compile(Pattern.quote(it))
                val spannableString = SpannableString(this)
                val matcher = pattern.matcher(spannableString)
                if (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#3AAFFD")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                spannableString

            } ?: this
        }
        // The listener is rebuilt on each bind with the current item, and a tag with no link does
        // nothing when tapped.
        holder.itemView.setOnClickListener(TagClickListener(item, holder))
    }

    inner class TagHolder(itemView: View?) : BaseHolder(itemView) {

        @ResourceId(R.id.name)
        lateinit var name: TextView
    }
}
