/*
 * Abstract base for loaders that share one ForumApi instance; subclasses supply loadItems, keyed
 * by a car id and an optional extra string, returning LiveData.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.support.cldata.DataFactory

abstract class BaseViewModel {

    /**
     * Created by DataFactory on first access and reused for every later read of api.
     */
    private val forumApi: ForumApi by lazy {
        DataFactory.create(ForumApi::class.java)
    }

    val api: ForumApi
        get() = forumApi

    abstract fun loadItems(carId: String, extra: String?): LiveData<Resource2<ForumPage<out Any>>>
}
