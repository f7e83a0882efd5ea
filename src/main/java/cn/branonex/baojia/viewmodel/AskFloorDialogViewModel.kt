/*
 * Drives the floor-price dialog by mapping three input LiveData triggers onto repository results
 * with switchMap. Each call to loadDealersForCity, reload or submitOrder sets a trigger, and the
 * matching exposed LiveData switches to the source the repository returns for that request.
 * Results reach the UI only while something observes cityDealers, dealerList or submitResult.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.dealer.AskFloorRepository
import cn.branonex.baojia.model.AskFloorPriceSubmitModel
import cn.branonex.baojia.model.JsonDealerAllList

/**
 * 底线价询价弹窗ViewModel
 */
class AskFloorDialogViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created lazily on first access, which happens when an observed switchMap first runs.
     */
    private val repository by lazy { AskFloorRepository() }

    private val cityTrigger = MutableLiveData<Pair<String, String>>()
    val cityDealers: LiveData<JsonDealerAllList> = Transformations.switchMap(cityTrigger) { (carId, cityCode) ->
        repository.fetchDealers(carId, cityCode)
    }

    private val reloadTrigger = MutableLiveData<Unit>()
    val dealerList: LiveData<JsonDealerAllList> = Transformations.switchMap(reloadTrigger) {
        repository.fetchPriceList()
    }

    private val submitParams = MutableLiveData<Map<String, String>>()
    val submitResult: LiveData<AskFloorPriceSubmitModel> = Transformations.switchMap(submitParams) { params ->
        repository.requestFloorPrice(params)
    }

    fun clear() {
        repository.resetDealers()
    }

    /**
     * 加载弹窗数据
     */
    fun loadDealersForCity(carId: String?, cityCode: String?) {
        // Null arguments become empty strings, so the pair passed to fetchDealers never holds
        // null.
        cityTrigger.value = Pair(carId ?: "", cityCode ?: "")
    }

    /**
     * 重新加载经销商列表
     */
    fun reload() {
        // Setting Unit again still notifies observers, so each call reruns fetchPriceList while
        // dealerList is observed.
        reloadTrigger.value = Unit
    }

    /**
     * 提交询价订单
     */
    fun submitOrder(params: Map<String, String>) {
        // setValue must be called on the main thread.
        submitParams.value = params
    }
}
