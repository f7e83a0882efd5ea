/*
 * Shows TagModel search results in a multi-type list. Each result is rendered by a
 * SearchResultProvider created in init with the given activity.
 */
package com.branonex.libries.topic.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.branonex.libries.topic.adapter.provider.SearchResultProvider
import com.branonex.libries.topic.model.TagModel

class SearchResultAdapter(context: FragmentActivity) : BaseMultiAdapter<TagModel>() {
    init {
        register(TagModel::class.java, SearchResultProvider(context))
    }
}
