/*
 * Builds forum view models by reflection, passing the id, and for ForumTopicViewModel also the
 * repository, to the matching constructor. Any other class falls back to NewInstanceFactory's
 * no-argument creation.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.BaseViewModel

class ForumViewModelFactory(private val id: String?, val repository: BaseViewModel?) : ViewModelProvider.NewInstanceFactory() {
    constructor(id: String?) : this(id, null)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        ForumTopicViewModel::class.java.isAssignableFrom(modelClass) -> {
            // isAssignableFrom also matches subclasses, which need the same public constructor, or
            // getConstructor throws NoSuchMethodException.
            modelClass.getConstructor(String::class.java, BaseViewModel::class.java).newInstance(id, repository)
        }
        ForumActivityListViewModel::class.java.isAssignableFrom(modelClass) -> {
            modelClass.getConstructor(String::class.java).newInstance(id)
        }
        else -> super.create(modelClass)
    }
}
