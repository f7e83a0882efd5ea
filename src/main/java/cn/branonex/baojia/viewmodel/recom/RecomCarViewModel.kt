/*
 * Loads the ranked recommended-car list and publishes it through one LiveData held by the
 * instance. The method returns that LiveData immediately, and the value arrives later from the
 * callback.
 */
package cn.branonex.baojia.viewmodel.recom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.RecomTypeCarListModel
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecomCarViewModel : BaseEntity() {
    private val api by lazy {
        CLData.create(BaojiaService::class.java)
    }
    /**
     * Shared by every loadRecomCars call, so each later result replaces the earlier one.
     */
    private val recomCars = MutableLiveData<List<RecomTypeCarListModel>?>()

    fun loadRecomCars(): LiveData<List<RecomTypeCarListModel>?> {

        api.rankIndexList.enqueue(object : Callback<JsonGlobalResult<List<RecomTypeCarListModel>>> {
            override fun onFailure(call: Call<JsonGlobalResult<List<RecomTypeCarListModel>>>?, t: Throwable?) {
                recomCars.value = null
            }

            override fun onResponse(call: Call<JsonGlobalResult<List<RecomTypeCarListModel>>>?, response: Response<JsonGlobalResult<List<RecomTypeCarListModel>>>?) {
                // Null stands for a failed call, a missing body or null data alike, so observers
                // must treat null as no list.
                recomCars.value = if (response != null && response.body() != null) {
                    response.body()!!.data
                } else {
                    null
                }
            }
        })

        return recomCars
    }
}
