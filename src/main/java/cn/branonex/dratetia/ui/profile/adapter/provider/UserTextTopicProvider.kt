/*
 * Binds a text-only topic into a card whose tap opens the topic's src_url in
 * CommonBrowserActivity. TopicViewHolder holds the views shared by the text, image and video
 * cards, and the other providers reuse it through subclassing. The image and video providers
 * repeat the same title, flag and count binding.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.common.annotation.ResourceId
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class UserTextTopicProvider : ItemProvider<MainTopicModel, UserTextTopicProvider.TopicViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicViewHolder {
        return TopicViewHolder(inflater.inflate(R.layout.forum_my_text_item, parent, false))
    }

    override fun bindViewHolder(holder: TopicViewHolder, model: MainTopicModel) {
        // 点击事件
        holder.itemView.setOnClickListener { v ->
            CommonBrowserActivity.openNewsUrl( v.context, model.src_url)
        }

        holder.wonder.visibility = if ((model.type and 8) == 8) View.VISIBLE else View.GONE

        holder.tvRecommendTag.visibility = if (model.if_perfect == 1) View.VISIBLE else View.GONE

        // An empty or null title falls back to content; if decodeText returns null, the name view
        // keeps its previous text.
        val textContent = if (!TextUtils.isEmpty(model.title)) model.title else model.content
        if (textContent != null) {
            val decodeTxt = CommunityUtils.decodeText(textContent)
            if (decodeTxt != null) {
                holder.name.text = decodeTxt
            }
        }

        // Counts are shown as the raw strings from the model, with "0" for null or empty values
        // and no number formatting.
        holder.admireTv.text = if (!TextUtils.isEmpty(model.admires)) model.admires else "0"
        holder.commentTv.text = if (!TextUtils.isEmpty(model.posts)) model.posts else "0"
    }


    open class TopicViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceId(R.id.nameTv)
        lateinit var name: TextView
        @ResourceId(R.id.wonderView)
        lateinit var wonder: View
        @ResourceId(R.id.recommendTagView)
        lateinit var tvRecommendTag: View
        @ResourceId(R.id.admireTv)
        lateinit var admireTv: TextView
        @ResourceId(R.id.commentTv)
        lateinit var commentTv: TextView
    }
}
