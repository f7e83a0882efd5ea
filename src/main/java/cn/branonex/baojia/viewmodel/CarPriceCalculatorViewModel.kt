/*
 * Turns three user actions into observable results: loading a car type by id, loading a loan
 * breakdown, and submitting a mobile number with car and city ids. Each public method only writes
 * a request value into its own private trigger. A switchMap on that trigger then calls the
 * matching method of one shared CarDetailViewModel instance and forwards the LiveData it returns.
 * Results arrive only while the exposed LiveData is observed, and a newer request replaces the
 * source of the older one.
 */
package cn.branonex.baojia.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.baojia.model.CarLoanDetailModel
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.model.JsonCarTypeInfoById
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.carinfo.CarDetailViewModel

class CarPriceCalculatorViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository = CarDetailViewModel()
    private val carIdTrigger = MutableLiveData<String>()
    /**
     * Every car type load passes null as the second argument of loadCarTypeInfo.
     */
    val carTypeInfo: LiveData<JsonCarTypeInfoById> = Transformations.switchMap(carIdTrigger) {
        repository.loadCarTypeInfo(it, null)
    }

    private val loanDetailTrigger = MutableLiveData<ParamsLoanDetail>()
    val loanDetail: LiveData<JsonGlobalResult<CarLoanDetailModel>> =
        Transformations.switchMap(loanDetailTrigger) {
            repository.loadCarLoanDetail(it.carid, it.serialID, it.downpayment, it.year)
        }

    private val submitTrigger = MutableLiveData<SummitData>()
    val submitResult: LiveData<JsonBaseResult> = Transformations.switchMap(submitTrigger) {
        repository.loadBaseResult(it.mobile, it.carid, it.cityid)
    }

    fun loadCarInfo(carId: String) {
        carIdTrigger.value = carId
    }

    fun loadLoanDetail(carid: String?, serialID: String?, downpayment: String?, year: String?) {
        // All four values may be null and are wrapped and passed on without any null check.
        loanDetailTrigger.value = ParamsLoanDetail(carid, serialID, downpayment, year)
    }

    fun submitData(mobile: String?, carid: String?, cityid: String?) {
        submitTrigger.value = SummitData(mobile, carid, cityid)
    }

    data class ParamsLoanDetail(
        val carid: String?,
        val serialID: String?,
        val downpayment: String?,
        val year: String?
    )

    data class SummitData(
        val mobile: String?,
        val carid: String?,
        val cityid: String?
    )
}
