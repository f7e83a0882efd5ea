/*
 * Wraps two asynchronous Retrofit requests, for the discovery list and for the user's info fields,
 * and exposes each result as LiveData. Each load method creates its own MutableLiveData, hands it
 * to a private callback and returns it before the network call finishes. The callback writes a
 * success Resource into it only when the HTTP call succeeded and the body code is 1. A failure
 * never produces an error or loading Resource, so observers simply receive nothing.
 */
package cn.branonex.dratetia.ui.setting.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.api.IdentityApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.discovery.DiscoveryModel
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigRepository {

    /**
     * Every call starts a new request and returns a new LiveData, so repeated calls never share or
     * overwrite one another's results.
     */
    fun loadDiscovery(): LiveData<Resource<List<DiscoveryModel>>> {
        val data = MutableLiveData<Resource<List<DiscoveryModel>>>()
        DataFactory.create(CommunityApi::class.java).myDiscoveries.enqueue(DiscoveryCallback(data))
        return data
    }

    /**
     * The keys string goes unchanged to getMyInfoField, and whatever map the server returns for it
     * is published.
     */
    fun loadSettings(keys: String): LiveData<Resource<Map<String, String>>> {
        val data = MutableLiveData<Resource<Map<String, String>>>()
        DataFactory.create(IdentityApi::class.java).getMyInfoField(keys).enqueue(ConfigCallback(data))
        return data
    }

    private class DiscoveryCallback(private val liveData: MutableLiveData<Resource<List<DiscoveryModel>>>) : Callback<JsonGlobalResult<List<DiscoveryModel>>> {
        override fun onResponse(call: Call<JsonGlobalResult<List<DiscoveryModel>>>?, response: Response<JsonGlobalResult<List<DiscoveryModel>>>?) {
            // Publishes only when isSuccessful() is true and the result code is 1; a null response or any
            // other code leaves the LiveData without a value.
            response?.takeIf { it.isSuccessful() }?.body()?.takeIf { it.code == 1 }?.let {
                liveData.value = Resource.ResourceFactory.success(it.data)
            }
        }

        /**
         * A network failure leaves the LiveData without a value, and observers get no error
         * signal.
         */
        override fun onFailure(call: Call<JsonGlobalResult<List<DiscoveryModel>>>?, e: Throwable?) {
            // do nothing
        }
    }

    /**
     * The call body is typed as a HashMap, while the LiveData holds the wider Map, so the parsed
     * HashMap is published as it is.
     */
    private class ConfigCallback(private val liveData: MutableLiveData<Resource<Map<String, String>>>) : Callback<JsonGlobalResult<HashMap<String, String>>> {
        override fun onResponse(call: Call<JsonGlobalResult<HashMap<String, String>>>, response: Response<JsonGlobalResult<HashMap<String, String>>>) {
            // Same rule as discovery: only code 1 after isSuccessful() reaches the LiveData.
            response.takeIf { it.isSuccessful() }?.body()?.takeIf { it.code == 1 }?.let {
                liveData.value = Resource.ResourceFactory.success(it.data)
            }
        }

        override fun onFailure(call: Call<JsonGlobalResult<HashMap<String, String>>>, t: Throwable) {
            // do nothing
        }
    }

}
