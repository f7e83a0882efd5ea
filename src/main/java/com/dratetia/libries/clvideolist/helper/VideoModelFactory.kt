/*
 * Builds the video ViewModels by reflection, passing the ids given to this factory into their
 * constructors. create picks a constructor by checking which ViewModel base the requested class
 * extends, wraps reflection failures, and hands any other class to the plain NewInstanceFactory
 * behaviour.
 */
package com.dratetia.libries.clvideolist.helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dratetia.libries.clvideolist.vm.VideoListViewModel
import com.dratetia.libries.clvideolist.vm.source.StaggeredListViewModel
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class VideoModelFactory(
    private val feature_id: String? = null,
    private val tid: String? = null,
    private val feature_type: String? = null
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var value: T? = null
        try {
            if (VideoListViewModel::class.java.isAssignableFrom(modelClass)) {
                // Needs a public (String, String) constructor, given feature_id then tid; either
                // may be null.
                val constructor = modelClass.getConstructor(String::class.java, String::class.java)
                value = constructor.newInstance(feature_id, tid)
            } else if (StaggeredListViewModel::class.java.isAssignableFrom(modelClass)) {
                val constructor: Constructor<T> =
                    if (feature_type.isNullOrEmpty()) {
                        modelClass.getConstructor(String::class.java)
                    } else {
                        modelClass.getConstructor(String::class.java, String::class.java)
                    }
                value = if (feature_type.isNullOrEmpty()) {
                    constructor.newInstance(feature_id)
                } else {
                    constructor.newInstance(feature_id, feature_type)
                }
            }
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
        // value stays null for classes that extend neither base, which then need a no-argument
        // constructor.
        return value ?: super.create(modelClass)
    }

}
