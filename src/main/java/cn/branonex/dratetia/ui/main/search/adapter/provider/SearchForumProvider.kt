/*
 * Binds a found forum row. It loads the forum picture into the icon and shows the name with the
 * first match of the current keyword coloured. Tapping the row opens the forum. The keyword comes
 * from BaseSearchProvider, where SearchAdapter.setKeyword sets it.
 */
package cn.branonex.dratetia.ui.main.search.adapter.provider

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.search.SearchForum
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import java.util.regex.Pattern

/**
 * 显示搜索到的圈子
 */
class SearchForumProvider : BaseSearchProvider<SearchForum, SearchForumProvider.ForumHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ForumHolder {
        return ForumHolder(inflater.inflate(R.layout.clcommunity_item_search_forum, parent, false))
    }

    override fun bindViewHolder(holder: ForumHolder, forum: SearchForum) {
        val context = holder.icon.context
        // The picture is resized and centre-cropped into the icon, and the default placeholder
        // shows until it loads.
        val builder = ImageRequest.Builder()
        builder.url(forum.picture)
        builder.target(holder.icon)
        builder.placeholder(ImageDefaults.placeholder)
        builder.resize()
        builder.centerCrop()
        ImageLoader.load(context, builder.build())

        // A null name leaves the text null, and a null keyword shows the plain name.
        holder.name.text = forum.name?.run {
            keyword?.let {
                // Pattern.quote makes the keyword match literally, so characters such as '.' or
                // '+' in a query are matched as themselves, not as regex syntax.
                val pattern = Pattern.compile(Pattern.quote(it))
                val spannableString = SpannableString(this)
                val matcher = pattern.matcher(spannableString)
                // Only the first match is coloured, and matching is case-sensitive. For example,
                // keyword "ab" in "abcab" colours characters 0 to 2 only.
                if (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#3AAFFD")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                spannableString

            } ?: this
        }

        holder.itemView.setOnClickListener(ForumClickListener(holder, forum))
    }

    inner class ForumHolder(itemView: View?) : BaseHolder(itemView) {

        @ResourceId(R.id.icon)
        lateinit var icon: ImageView
        @ResourceId(R.id.name_icon)
        lateinit var name: TextView
    }
}
