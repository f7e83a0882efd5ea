/*
 * Exposes two LiveData streams, the follow-PK tag and the car tips, each loaded from CarRepository
 * only after its refresh function fires the matching trigger. Observers see nothing until the
 * first refresh call. Each refresh starts a new request, and switchMap drops updates from the
 * previous one.
 */
package cn.branonex.dratetia.ui.car.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import cn.branonex.dratetia.model.forum.CarTipModel
import cn.branonex.dratetia.model.forum.FollowPkTagModel
import cn.branonex.dratetia.ui.car.vm.repository.CarRepository

class MainCarViewModel : ViewModel() {

    private val repository = CarRepository()

    val followPkTag: LiveData<FollowPkTagModel>

    private val followPkTrigger = MutableLiveData<Unit>()

    fun refreshFollowPkTag() {
        // Setting null still counts as a new value, so switchMap runs again on every call;
        // setValue must be called on the main thread.
        followPkTrigger.value = null
    }

    val carTips: LiveData<List<CarTipModel>>

    private val carTipsTrigger = MutableLiveData<Unit>()

    fun refreshCarTips() {
        carTipsTrigger.value = null
    }

    init {
        followPkTag = Transformations.switchMap(followPkTrigger) {
            repository.getFollowPkTag()
        }
        carTips = Transformations.switchMap(carTipsTrigger) {
            repository.getCarTips()
        }
    }

}
