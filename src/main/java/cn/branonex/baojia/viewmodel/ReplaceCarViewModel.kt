/*
 * Turns calls from the car-replacement screens into repository requests. Each public load method
 * stores its arguments in a private MutableLiveData, and the matching switchMap result swaps to
 * the LiveData the repository returns for that input. Because switchMap drops the previous source
 * when a new input arrives, observers see only the answer to the latest request, and nothing is
 * loaded until a result is observed. The load methods set value directly, so they must be called
 * on the main thread.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.replace.ReplaceDetailModel
import cn.branonex.baojia.model.replace.ReplaceTabIndexModel
import cn.branonex.baojia.viewmodel.replace.ReplaceCarViewModel2

class ReplaceCarViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Created on first use, which happens inside the first switchMap callback to run, not during
     * construction.
     */
    private val repository by lazy { ReplaceCarViewModel2() }

    private val floatInput = MutableLiveData<String>()
    private val firstCarTrigger = MutableLiveData<String>()
    private val tabInput = MutableLiveData<ReplaceTabValue>()
    private val detailInput = MutableLiveData<ReplaceDetailValue>()

    val tabResult: LiveData<ReplaceTabIndexModel> = Transformations.switchMap(tabInput) {
        repository
            .loadTabIndexByType(
                it.serialId,
                it.newSerilId,
                it.carNo,
                it.type
            )
    }

    val detailResult: LiveData<ReplaceDetailModel> = Transformations.switchMap(detailInput) {
        repository
            .loadReplaceDetail(
                it.oldSerialId,
                it.newSerialId,
                it.newSerialIdExtra,
                it.newCarlId
            )
    }

    val floatResult: LiveData<ReplaceTabIndexModel> = Transformations.switchMap(floatInput) {
        repository.loadTabIndex(it)
    }

    init {
        Transformations.switchMap(firstCarTrigger) {
            repository.loadCarInfo()
        }
    }

    fun loadTab(serialId: String?, newSerialId: String?, carNo: String?, type: String) {
        tabInput.value = ReplaceTabValue(serialId, newSerialId, carNo, type)
    }

    fun loadDetail(oldSerialId: String?, newSerialId: String?, newSerialIdExtra: String?, newCarId: String?, newCarIdExtra: String?) {
        detailInput.value = ReplaceDetailValue(oldSerialId, newSerialId, newSerialIdExtra, newCarId, newCarIdExtra)
    }

    fun changeFloat(serialId: String?) {
        floatInput.value = serialId
    }

    /**
     * Holds one tab request; loadTab wraps its four arguments here so a single LiveData value can
     * carry them into switchMap.
     */
    data class ReplaceTabValue(val serialId: String?, val newSerilId: String?, val carNo: String?, val type: String)

    data class ReplaceDetailValue(val oldSerialId: String?, val newSerialId: String?, val newSerialIdExtra: String?, val newCarlId: String?, val newCarIdExtra: String?)
}
