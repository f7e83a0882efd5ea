/*
 * Loads car filter data through three trigger LiveData mapped with switchMap onto an instance of
 * FilterViewModel used as a repository. reloadConditions, applyFilter and reloadRanks each set a
 * trigger, and filterResult, filteredCars and rankConditions switch to the LiveData the repository
 * returns for that request. Nothing loads until a trigger is set and its result is observed.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.filter.FilterViewModel
import cn.branonex.baojia.model.ConditionFilterResultModel
import cn.branonex.baojia.model.FilterCarModel
import cn.branonex.baojia.model.RankConditon

/**
 * 车型筛选ViewModel
 */
class CarFilterViewModel(application: Application) : AndroidViewModel(application) {

    private val repository by lazy { FilterViewModel() }

    private val filterTrigger = MutableLiveData<Unit>()
    val filterResult: LiveData<ConditionFilterResultModel> = Transformations.switchMap(filterTrigger) {
        // Uses the Application passed to the constructor.
        repository.loadConditionFilter(application)
    }

    private val filterParams = MutableLiveData<Map<String, String>>()
    val filteredCars: LiveData<FilterCarModel> = Transformations.switchMap(filterParams) { params ->
        repository.loadCarFilter(params)
    }

    private val rankTrigger = MutableLiveData<Unit>()
    val rankConditions: LiveData<List<RankConditon>> = Transformations.switchMap(rankTrigger) {
        repository.loadRankConditions()
    }

    fun clear() {
        repository.clearCache()
    }

    fun reloadConditions() {
        filterTrigger.value = Unit
    }

    fun applyFilter(params: Map<String, String>) {
        // Must run on the main thread, as setValue does; each new map replaces the previous
        // query's source.
        filterParams.value = params
    }

    fun reloadRanks() {
        rankTrigger.value = Unit
    }
}
