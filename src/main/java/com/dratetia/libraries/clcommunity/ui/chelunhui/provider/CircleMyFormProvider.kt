/*
 * Binds each CircleMyForm to a row that shows only its title. The provider keeps no state and sets
 * no click listener, so the row itself reacts to nothing unless code outside this class adds a
 * listener.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleMyForm
import com.dratetia.libraries.clui.multitype.ItemProvider

open class CircleMyFormProvider : ItemProvider<CircleMyForm, CircleMyFormProvider.Holder>() {

    /**
     * The row layout is inflated from the parent's context, not with the supplied inflater, and it
     * is not attached to the parent.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_circle_my_form, parent, false)
        )

    override fun bindViewHolder(holder: Holder, model: CircleMyForm) {
        holder.title.text = model.title
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
