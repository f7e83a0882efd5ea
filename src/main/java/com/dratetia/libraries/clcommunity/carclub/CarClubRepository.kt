/*
 * Fetches the car club list and delivers the asynchronous outcome as a LiveData of Resource:
 * fetchCarClubs returns a new LiveData at once, and CarClubCallback later sets either a success or
 * a LoadState error on it.
 */
package com.dratetia.libraries.clcommunity.carclub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.FeedApi
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.carclub.CarClubResponse
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarClubRepository {

    private val apiLazy = lazy {
        DataFactory.create(FeedApi::class.java)
    }

    /**
     * Created lazily on first access, which is the first fetchCarClubs call.
     */
    private val api: FeedApi by apiLazy

    fun fetchCarClubs(params: HashMap<String, String>): LiveData<Resource<CarClubResponse>> {
        val data = MutableLiveData<Resource<CarClubResponse>>()
        // One LiveData is both the error and the success target, so the caller sees every outcome
        // on a single stream; body code 1 counts as success.
        api.fetchCarClubs(params).enqueue(CarClubCallback(1, data, data))
        return data
    }


    class CarClubCallback(
        private val successCode: Int,
        private val errorData: MutableLiveData<Resource<CarClubResponse>>,
        private val successData: MutableLiveData<com.dratetia.libraries.clcommunity.extra.Resource<CarClubResponse>>
    ) : Callback<CarClubResponse> {
        override fun onFailure(call: Call<CarClubResponse>?, t: Throwable?) {
            errorData.value = Resource.of(LoadState.NetworkError)
        }

        override fun onResponse(
            call: Call<CarClubResponse>?,
            response: Response<CarClubResponse>?
        ) {
            // A non-2xx response and a 2xx response with a null body both become null here.
            val resp = response?.takeIf { it.isSuccessful }?.body()

            if (resp == null) {
                errorData.value =
                    Resource.of(LoadState.ErrorMessage("服务器异常，无法获取数据"))
                return
            }

            if (resp.code == successCode) {
                successData.value = Resource.success(resp)
            } else {
                // Example: code 0 with an empty or null msg yields the fixed fallback text, while
                // a non-empty msg is passed through as is.
                errorData.value =
                    Resource.of(
                        LoadState.ErrorMessage(
                            resp.msg?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
                        )
                    )
            }
        }

    }


}
