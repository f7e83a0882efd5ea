/*
 * Builds classes assignable to VideoPostViewModel through reflection, passing tid, uid and the
 * application; any other class goes to NewInstanceFactory.
 */
package com.dratetia.libries.clvideolist.vm

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VideoListModelFactory(
        private val tid: String?,
        private val uid: String?,
        private val application: Application
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (VideoPostViewModel::class.java.isAssignableFrom(modelClass)) {
            // The class must have a public (String, String, Application) constructor or
            // getConstructor throws; null tid or uid pass through unchanged.
            return modelClass
                    .getConstructor(String::class.java, String::class.java, Application::class.java)
                    .newInstance(tid, uid, application)
        }
        return super.create(modelClass)
    }
}
