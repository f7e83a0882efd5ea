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
import h.b
import h.d_2
import h.r

/**
 * Each loader writes to its own LiveData and returns it. Calling a loader again reuses that
 * instance, so observers only ever see the latest response.
 */
class CarDetailViewModel : BaseEntity() {
    /**
     * The service is created on the first load call, once per view model.
     */
    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    private val api
        get() = apiLazy.value

    private val carTypeInfo = MutableLiveData<JsonCarTypeInfoById?>()
    private val baseResult = MutableLiveData<JsonBaseResult?>()
    private val carLoanDetail = MutableLiveData<JsonGlobalResult<CarLoanDetailModel>?>()

    fun loadCarTypeInfo(carId: String?, styleId: String?): LiveData<JsonCarTypeInfoById?> {
        api.getStyleInfoById(carId, styleId).a(object : d_2<JsonCarTypeInfoById>{
            override fun a(
                call: b<JsonCarTypeInfoById>,
                response: r<JsonCarTypeInfoById>
            ) {
                carTypeInfo.value = response.a()
            }

            override fun a(call: b<JsonCarTypeInfoById>, t: Throwable) {
                // Observers get null on failure and cannot tell it apart from an empty response.
                carTypeInfo.value = null
            }
        })
        return carTypeInfo
    }

    fun loadBaseResult(
        carId: String?, name: String?, mobile: String?
    ): LiveData<JsonBaseResult?> {
        // "12" is passed as a fixed fourth argument on every submission.
        api.submitCarLoan(carId, name, mobile, "12")
            .a(object : d_2<JsonBaseResult> {
                override fun a(
                    call: b<JsonBaseResult>,
                    response: r<JsonBaseResult>
                ) {
                    baseResult.value = response.a()
                }

                override fun a(call: b<JsonBaseResult>, t: Throwable) {
                    baseResult.value = null
                }
            })
        return baseResult
    }

    /**
     * All four values are forwarded unchanged. No parsing or range check of price or term happens
     * here.
     */
    fun loadCarLoanDetail(
        carId: String?, cityId: String?, loanPrice: String?, loanTerm: String?
    ): LiveData<JsonGlobalResult<CarLoanDetailModel>?> {
        api.getCarLoanDetail(carId, cityId, loanPrice, loanTerm)
            .a(object : d_2<JsonGlobalResult<CarLoanDetailModel>> {
                override fun a(
                    call: b<JsonGlobalResult<CarLoanDetailModel>>,
                    response: r<JsonGlobalResult<CarLoanDetailModel>>
                ) {
                    carLoanDetail.value = response.a()
                }

                override fun a(
                    call: b<JsonGlobalResult<CarLoanDetailModel>>,
                    t: Throwable
                ) {
                    // Null on failure, same as the other loaders in this class.
                    carLoanDetail.value = null
                }
            })
        return carLoanDetail
    }
}
