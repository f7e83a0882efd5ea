/*
 * Fetches car type info, submits a car-loan request and fetches loan details through the service
 * interface, and each result goes into its own LiveData. Every load method enqueues an
 * asynchronous call and returns its LiveData at once, before the response arrives, so callers must
 * observe it rather than read it. Repeated calls to the same method share that one LiveData, and
 * the response delivered last wins. A failed call and a response without a body both leave null in
 * the LiveData.
 */
package cn.branonex.baojia.carinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.baojia.model.CarLoanDetailModel
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.model.JsonCarTypeInfoById
import cn.branonex.dratetia.model.JsonGlobalResult
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarDetailViewModel : BaseEntity() {
    /**
     * The service is created on first access to api, so constructing the model sets up nothing on
     * the network side.
     */
    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    private val api
        get() = apiLazy.value

    private val carTypeInfo = MutableLiveData<JsonCarTypeInfoById?>()
    private val baseResult = MutableLiveData<JsonBaseResult?>()
    private val carLoanDetail = MutableLiveData<JsonGlobalResult<CarLoanDetailModel>?>()

    fun loadCarTypeInfo(carId: String?, styleId: String?): LiveData<JsonCarTypeInfoById?> {
        api.getStyleInfoById(carId, styleId).enqueue(object : Callback<JsonCarTypeInfoById>{
            override fun onResponse(
                call: Call<JsonCarTypeInfoById>,
                response: Response<JsonCarTypeInfoById>
            ) {
                // body() is null for a non-success HTTP status, so observers get null here as well
                // as on failure. The value is set directly, which LiveData allows only on the main
                // thread.
                carTypeInfo.value = response.body()
            }

            override fun onFailure(call: Call<JsonCarTypeInfoById>, t: Throwable) {
                carTypeInfo.value = null
            }
        })
        return carTypeInfo
    }

    fun loadBaseResult(
        carId: String?, name: String?, mobile: String?
    ): LiveData<JsonBaseResult?> {
        // The fourth argument is a fixed string; only carId, name and mobile come from the caller.
        api.submitCarLoan(carId, name, mobile, "12")
            .enqueue(object : Callback<JsonBaseResult> {
                override fun onResponse(
                    call: Call<JsonBaseResult>,
                    response: Response<JsonBaseResult>
                ) {
                    baseResult.value = response.body()
                }

                override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                    baseResult.value = null
                }
            })
        return baseResult
    }

    fun loadCarLoanDetail(
        carId: String?, cityId: String?, loanPrice: String?, loanTerm: String?
    ): LiveData<JsonGlobalResult<CarLoanDetailModel>?> {
        api.getCarLoanDetail(carId, cityId, loanPrice, loanTerm)
            .enqueue(object : Callback<JsonGlobalResult<CarLoanDetailModel>> {
                override fun onResponse(
                    call: Call<JsonGlobalResult<CarLoanDetailModel>>,
                    response: Response<JsonGlobalResult<CarLoanDetailModel>>
                ) {
                    carLoanDetail.value = response.body()
                }

                override fun onFailure(
                    call: Call<JsonGlobalResult<CarLoanDetailModel>>,
                    t: Throwable
                ) {
                    carLoanDetail.value = null
                }
            })
        return carLoanDetail
    }
}
