/*
 * Binds one live topic row. Each row shows an optional rounded thumbnail, a title, a tag label and
 * a send button that appears only for unpublished topics. Tapping the row opens the topic's detail
 * screen. The send button goes through the fragment's LiveViewModel, which pairs the topic id with
 * the list id it last requested.
 */
package cn.branonex.dratetia.ui.live.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.live.LiveTopicModel
import cn.branonex.dratetia.ui.forum.util.Placeholders
import cn.branonex.dratetia.ui.live.vm.LiveViewModel
import cn.branonex.dratetia.utils.itemContext
import cn.branonex.dratetia.utils.showImage
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.showImageOrHide
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageRequest

class LiveItemProvider(fragment: Fragment) :
    ItemProvider<LiveTopicModel, LiveItemProvider.Holder>() {

    /**
     * Resolved once per provider from the fragment's ViewModel store, so it is the same instance
     * the fragment observes. The fragment must already be attached to an activity when the
     * provider is built.
     */
    private val viewModel: LiveViewModel = ViewModelProviders.of(fragment).get(LiveViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: LiveTopicModel) {
        // getOrNull keeps a null or empty imgs list from throwing. Both lambdas set visibility
        // explicitly because recycled holders keep the previous row's state.
        showImageOrHide(
            model.imgs?.getOrNull(0),
            {
                holder.icon.showImage(
                    it,
                    ImageRequest.Builder().cornerRadius(4).placeholder(Placeholders.grayDrawable)
                )
                holder.icon.visibility = View.VISIBLE
            },
            {
                holder.icon.visibility = View.GONE
            }
        )

        // A topic with an empty title shows its content instead: title "" with content "Live now"
        // renders "Live now".
        holder.title.text = model.title.takeIf { it.isNotEmpty() } ?: model.content
        holder.tag.text = model.tag_txt

        // Only published == 1 hides the button; 0 or any other value shows it.
        if (model.published == 1) {
            holder.send.visibility = View.GONE
        } else {
            holder.send.visibility = View.VISIBLE
        }

        holder.send.setOnClickListener {
            viewModel.follow(viewModel.requestId to model.tid)
        }

        holder.itemView.setOnClickListener {
            ForumSingleActivity.start(holder.itemContext, model.tid)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivIcon)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val tag: TextView = itemView.findViewById(R.id.tvTag)
        val send: TextView = itemView.findViewById(R.id.tvSend)
    }

}
