/*
 * Starts Retrofit calls for the follow-PK tag and the car tips, and hands each caller a fresh
 * MutableLiveData that the matching callback fills when the response arrives. Both calls share one
 * API instance, which each repository creates lazily. Each get function returns at once with an
 * empty LiveData, so results reach observers only later, through the callback.
 */
package cn.branonex.dratetia.ui.car.vm.repository

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.branonex.dratetia.api.BaojiaApi
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.CarTipModel
import cn.branonex.dratetia.model.forum.FollowPkTagModel
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent

import com.dratetia.support.cldata.DataFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarRepository : BaseUiComponent() {

    /**
     * Built on first use, so no API object is created until the first request.
     */
    private val api: BaojiaApi by lazy { DataFactory.createApi(BaojiaApi::class.java) }

    fun getFollowPkTag(): LiveData<FollowPkTagModel> {
        val data = MutableLiveData<FollowPkTagModel>()
        // The LiveData is returned before the request finishes, so callers must observe it rather
        // than read its value directly.
        api.followPkTags.enqueue(FollowPkCallback(data))
        return data
    }

    fun getCarTips(): LiveData<List<CarTipModel>> {
        val data = MutableLiveData<List<CarTipModel>>()
        api.carTips.enqueue(CarTipsCallback(data))
        return data
    }


    class FollowPkCallback(
        private val data: MutableLiveData<FollowPkTagModel>
    ) : Callback<JsonGlobalResult<FollowPkTagModel>> {

        override fun onResponse(
            call: Call<JsonGlobalResult<FollowPkTagModel>>,
            response: Response<JsonGlobalResult<FollowPkTagModel>>
        ) {
            // A null body, null data or empty content leaves the LiveData with no value, so
            // observers get nothing for such a response.
            response.body()?.let { result ->
                result.data?.let { model ->
                    if (!TextUtils.isEmpty(model.content)) {
                        data.value = model
                    }
                }
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<FollowPkTagModel>>, t: Throwable) {

        }

    }

    class CarTipsCallback(
        private val data: MutableLiveData<List<CarTipModel>>
    ) : Callback<JsonGlobalResult<List<CarTipModel>>> {

        override fun onFailure(
            call: Call<JsonGlobalResult<List<CarTipModel>>>,
            t: Throwable
        ) {
            // Publishes null so that observers of the tips list also get a value when the request
            // fails, and must handle a null list.
            data.value = null
        }

        override fun onResponse(
            call: Call<JsonGlobalResult<List<CarTipModel>>>,
            response: Response<JsonGlobalResult<List<CarTipModel>>>
        ) {
            // Only a non-null body with non-null data is published; otherwise the fresh LiveData
            // keeps no value.
            response.body()?.let { result ->
                result.data?.let { list ->
                    data.value = list
                }
            }
        }

    }

}
