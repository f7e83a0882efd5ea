/*
 * Shows one search-result tag as a row with its name; tapping the row hands that tag to the
 * SearchViewModel shared by the host activity through selectTag.
 */
package com.branonex.libries.topic.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.branonex.libries.send.R
import com.branonex.libries.topic.model.TagModel
import com.branonex.libries.topic.viewmodel.SearchViewModel

class SearchResultProvider(context: FragmentActivity) : ItemProvider<TagModel, SearchResultProvider.SearchHolder>() {

    /**
     * Public and scoped to the activity, so code holding this provider and components of the same
     * activity reach the same SearchViewModel.
     */
    val viewModel: SearchViewModel = ViewModelProviders.of(context).get(SearchViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchHolder {
        val view = inflater.inflate(R.layout.cs_search_result_layout, parent, false)
        return SearchHolder(view)
    }

    override fun onBindViewHolder(holder: SearchHolder, tagModel: TagModel) {
        holder.nameText.text = tagModel.name
        // A fresh listener per bind keeps the click tied to the tag this recycled holder currently
        // shows.
        holder.itemView.setOnClickListener { viewModel.selectTag(tagModel) }
    }

    class SearchHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("cs_search_name")
        lateinit var nameText: TextView
    }
}
