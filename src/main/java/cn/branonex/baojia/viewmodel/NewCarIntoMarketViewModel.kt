/*
 * Drives a two-step flow. loadDates fetches the list of conditions, and selecting one of them
 * fetches the car list for that condition's value. Each step writes to a private trigger whose
 * switchMap calls a CarIntoMarketViewModel. That repository is built lazily, on its first access
 * inside one of the switchMap lambdas.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.CarIntoMarketConditionModel
import cn.branonex.baojia.model.CarIntoMarketListsModel
import cn.branonex.baojia.viewmodel.intomarket.CarIntoMarketViewModel

class NewCarIntoMarketViewModel(application: Application) : AndroidViewModel(application) {

    private val repositoryLazy = lazy { CarIntoMarketViewModel() }
    private val repository: CarIntoMarketViewModel by repositoryLazy

    private val dateTrigger = MutableLiveData<Unit>()
    val conditionData: LiveData<List<CarIntoMarketConditionModel>> = Transformations.switchMap(dateTrigger) {
        repository.loadConditions()
    }

    private val carListTrigger = MutableLiveData<String>()
    val carListData: LiveData<List<CarIntoMarketListsModel>> = Transformations.switchMap(carListTrigger) {
        repository.loadLists(it)
    }


    fun loadDates() {
        dateTrigger.value = Unit
    }

    fun selectCondition(model: CarIntoMarketConditionModel) {
        // A condition whose value is null is ignored, and the car list currently shown stays
        // unchanged.
        loadCarList(model.value ?: return)
    }

    private fun loadCarList(value: String) {
        carListTrigger.value = value
    }

}
