/*
 * Shows drafts as one-line text rows and tracks a picking mode. Each wrapper holds the draft plus
 * editing and checked flags. In picking mode a tap flips checked and redraws the row; otherwise
 * the tap hands the draft to DraftNavigator. updateDraft and removeDraft find rows by draft id.
 */
package com.dratetia.libraries.clcommunity.ui.draft

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper

/**
 * The rows of the community's draft box: each draft's title, or its text when it has none. A tap
 * opens the draft again; while the box is being edited a tap picks the row instead.
 */
class DraftAdapter(private val fragment: Fragment) : RecyclerView.Adapter<DraftAdapter.DraftHolder>() {

    private val items = ArrayList<ForumDraftModelWrapper>()
    /**
     * True between editMode and cancelEditMode; it is read at tap time, so a mode switch also
     * applies to rows already bound.
     */
    private var picking = false

    val dataSize: Int
        get() = items.size

    override fun getItemCount(): Int = items.size

    /**
     * The platform's one-line list layout has a TextView as its root, so the cast holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftHolder =
        DraftHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: DraftHolder, position: Int) {
        val item = items[position]
        val draft = item.draft
        // A null or empty title falls back to the content.
        holder.textView.text = if (TextUtils.isEmpty(draft.title)) draft.content else draft.title
        holder.textView.isSelected = item.checked
        holder.textView.setOnClickListener {
            // The position is read at tap time, not at bind time, so it stays right after inserts
            // or removals; -1 means the row is leaving, and the tap is ignored.
            val index = holder.adapterPosition
            if (index < 0) return@setOnClickListener
            if (picking) {
                items[index].checked = !items[index].checked
                // There is no payload-aware bind, so the row is fully rebound and isSelected picks
                // up the new checked flag.
                notifyItemChanged(index, "check")
            } else {
                DraftNavigator.openDraft(fragment, items[index].draft)
            }
        }
    }

    fun replaceData(list: List<ForumDraftModelWrapper>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        // No notify call here, so the view keeps its old rows until the adapter is next notified.
        items.clear()
    }

    fun deleteMode(on: Boolean) {
        if (on) editMode() else cancelEditMode()
    }

    fun editMode() {
        picking = true
        items.forEach { it.editing = true }
        notifyDataSetChanged()
    }

    fun cancelEditMode() {
        picking = false
        items.forEach {
            it.editing = false
            // Leaving picking mode clears every pick, so the next edit starts with none selected.
            it.checked = false
        }
        notifyDataSetChanged()
    }

    /** The number of rows picked. */
    fun onCheckedChange(): Int = items.count { it.checked }

    fun updateDraft(draft: ForumDraftModel) {
        // Matched by draft id; a draft not in the list is ignored.
        val index = items.indexOfFirst { it.draft.id == draft.id }
        if (index >= 0) {
            items[index].draft = draft
            notifyItemChanged(index)
        }
    }

    fun removeDraft(id: Int) {
        val index = items.indexOfFirst { it.draft.id == id }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    class DraftHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
