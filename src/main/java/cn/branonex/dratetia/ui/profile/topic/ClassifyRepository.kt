/*
 * Sends a user classify value to UserApi and reports the outcome through LiveData. Each
 * loadClassify call creates its own LiveData and network call. It returns the LiveData already set
 * to loading, and ClassifyCallback later sets it to success(1) or to failed with a message.
 */
package cn.branonex.dratetia.ui.profile.topic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonBaseResult
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassifyRepository {

    fun loadClassify(classify: String): LiveData<Resource<Int>> {
        val liveData = MutableLiveData<Resource<Int>>()
        // This is set synchronously before enqueue, so observers see loading before any result.
        liveData.value = Resource.ResourceFactory.loading()
        DataFactory.create(UserApi::class.java).addUserClassify(classify)
                .enqueue(ClassifyCallback(liveData))
        return liveData
    }

    /**
     * A transport failure or a non-2xx response gives failed(""). A 2xx response whose body has
     * code 1 gives success(1). A null body or any other code gives failed with the body's msg, or
     * "" when there is none.
     */
    internal class ClassifyCallback(private val data: MutableLiveData<Resource<Int>>) : Callback<JsonBaseResult> {
        override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
            data.value = Resource.ResourceFactory.failed("")
        }

        override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
            if (response.isSuccessful()) {
                val result = response.body()
                if (result != null && result.code == 1) {
                    data.value = Resource.ResourceFactory.success(1)
                } else {
                    data.value = Resource.ResourceFactory.failed(result?.msg
                            ?: "")
                }
            } else {
                data.value = Resource.ResourceFactory.failed("")
            }
        }
    }
}
