/*
 * Exposes three streams backed by one FollowCarViewModel2 instance: the followed-car list, the
 * history list and the result of a follow action. The two list loads use Unit triggers, so each
 * call emits again and makes switchMap query the repository anew, even though no parameter
 * changes. submitFollow packs its two arguments into a Pair for the third trigger.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.model.follow.FollowCarListModel
import cn.branonex.baojia.viewmodel.follow.FollowCarViewModel2

class FollowCarViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: FollowCarViewModel2 = FollowCarViewModel2()
    private val followTrigger = MutableLiveData<Unit>()
    val followCarData: LiveData<FollowCarListModel> = Transformations.switchMap(followTrigger) {
        repository.loadFollowList()
    }
    private val historyTrigger = MutableLiveData<Unit>()
    val historyCarData: LiveData<FollowCarListModel> = Transformations.switchMap(historyTrigger) {
        repository.loadCarList()
    }
    private val carParamsTrigger = MutableLiveData<Pair<String, String>>()
    val followResult: LiveData<JsonBaseResult> = Transformations.switchMap(carParamsTrigger) {
        repository.followCar(it.first, it.second)
    }

    fun loadFollowCar() {
        followTrigger.value = Unit
    }

    fun loadHistoryCar() {
        historyTrigger.value = Unit
    }

    fun submitFollow(actionType: String?, followedCarId: String?) {
        // If either argument is null, the request is dropped silently and followResult emits
        // nothing for it.
        if (actionType != null && followedCarId != null) {
            carParamsTrigger.value = Pair(actionType, followedCarId)
        }
    }

}
