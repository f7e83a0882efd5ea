/*
 * Wraps its own ActivityViewModel2 for a single activity, passing loads through and exposing the
 * repository's load state and info as read-only LiveData.
 */
package com.dratetia.libraries.clcommunity.ui.activity.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import cn.branonex.dratetia.model.activity.ActivityInfo
import com.dratetia.libraries.clcommunity.ui.activity.viewmodel.ActivityViewModel2

class ActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ActivityViewModel2()

    fun loadActivity(id: String, pos: String?) {
        repository.loadActivity(id, pos)
    }

    val loadState: LiveData<Resource> get() = repository.loadState

    fun refreshActivity(id: String) {
        // Unlike loadActivity, this passes an empty cursor and an extra true flag.
        repository.loadActivity(id, "", true)
    }

    val activityInfo: LiveData<ActivityInfo> get() = repository.activityInfo

}
