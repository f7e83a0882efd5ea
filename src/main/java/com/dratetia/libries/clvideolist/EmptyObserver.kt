/*
 * Observer that accepts any ApiResponse, including null, and does nothing with it.
 */
package com.dratetia.libries.clvideolist

import androidx.lifecycle.Observer
import com.dratetia.libraries.clcommunity.model.response.ApiResponse

object EmptyObserver : Observer<ApiResponse> {
    override fun onChanged(t: ApiResponse?) = Unit
}
