/*
 * Shows the answer count title and two sort toggles, default and latest, for a question's reply
 * list. The selected toggle follows the item's sortState. Tapping the inactive toggle asks
 * TopicReplyViewModel to reload with that sort, and tapping the active one does nothing. The view
 * model comes from the owner's store, so this provider shares the instance that the owner's other
 * users get for the same class.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.CountHeaderItem
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicReplyViewModel
import com.dratetia.libraries.clui.multitype.ItemProvider

class QuestionReplyTitleProvider(viewModelStoreOwner: ViewModelStoreOwner) :
    ItemProvider<CountHeaderItem, QuestionReplyTitleProvider.QuestionReplyTitleViewHolder>() {

    /**
     * Resolved on the first tap that needs it. NONE skips locking, since it is only reached from
     * click listeners on the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(viewModelStoreOwner).get(TopicReplyViewModel::class.java)
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): QuestionReplyTitleViewHolder {
        val itemView = inflater.inflate(R.layout.clcom_row_question_reply_title, parent, false)
        return QuestionReplyTitleViewHolder(itemView)
    }

    override fun bindViewHolder(holder: QuestionReplyTitleViewHolder, model: CountHeaderItem) {
        holder.titleCount.text = model.title

        // sort state: 0 = default order, 1 = latest first
        if (model.sortState == 0) {
            holder.sortDefault.isSelected = true
            holder.sortLatest.isSelected = false
        } else {
            holder.sortDefault.isSelected = false
            holder.sortLatest.isSelected = true
        }

        // The listener does not change the selected states itself; they change only when a later
        // bind brings a new sortState.
        holder.sortDefault.setOnClickListener {
            if (model.sortState != 0) {
                viewModel.reloadWithSort(0)
            }
        }

        holder.sortLatest.setOnClickListener {
            // For example, with sortState 0 a tap here calls reloadWithSort(1), and with sortState
            // 1 the tap is ignored.
            if (model.sortState != 1) {
                viewModel.reloadWithSort(1)
            }
        }
    }

    class QuestionReplyTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleCount: TextView = itemView.findViewById(R.id.clcom_question_reply_title_count)
        val sortDefault: TextView = itemView.findViewById(R.id.clcom_question_reply_sort_default)
        val sortLatest: TextView = itemView.findViewById(R.id.clcom_question_reply_sort_latest)
    }
}
