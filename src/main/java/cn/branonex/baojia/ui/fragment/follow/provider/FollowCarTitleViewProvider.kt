/*
 * Shows one line of text as a RecyclerView row: the provider inflates the follow-title layout, the
 * holder finds its TextView once when it is created, and each bind copies the model's text into
 * it.
 */
package cn.branonex.baojia.ui.fragment.follow.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import com.dratetia.libraries.clui.multitype.ItemProvider

class FollowCarTitleViewProvider : ItemProvider<FollowCarTitleViewProvider.FollowCarTitleModel, FollowCarTitleViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The layout is inflated from the parent's context with attachToRoot false, because
        // RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.bj_row_follow_title, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, result: FollowCarTitleModel) {
        // A null text is passed straight through, and TextView shows it as empty.
        holder.textView.setText(result.text)
    }

    data class FollowCarTitleModel(val text: String?) {
        override fun toString(): String {
            return "FollowCarTitleViewProviderModel(text=$text)"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView

        init {
            this.textView = itemView.findViewById(R.id.tv_text)
        }
    }
}
