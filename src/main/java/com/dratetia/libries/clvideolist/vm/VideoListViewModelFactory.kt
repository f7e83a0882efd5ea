/*
 * Creates classes assignable to VideoListViewModel using the featureId and tid given here, and
 * leaves other classes to AndroidViewModelFactory.
 */
package com.dratetia.libries.clvideolist.vm

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VideoListViewModelFactory(
        application: Application,
        private val featureId: String?,
        private val tid: String?
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (VideoListViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                // This needs a public (String, String) constructor. Any reflection failure is
                // rethrown as a RuntimeException naming the class.
                modelClass.getConstructor(String::class.java, String::class.java).newInstance(this.featureId, this.tid)
            } catch (e: Throwable) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        } else {
            super.create(modelClass)
        }
    }

}
