package cn.branonex.dratetia.ui.setting.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.api.IdentityApi
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.discovery.DiscoveryModel
import com.dratetia.support.cldata.DataFactory

class ConfigRepository {

    /**
     * Each call returns a new LiveData that gets a value only on success; failures post nothing,
     * so observers never see an error state.
     */
    fun loadDiscovery(): LiveData<Resource<List<DiscoveryModel>>> {
        val data = MutableLiveData<Resource<List<DiscoveryModel>>>()
        DataFactory.create(CommunityApi::class.java).myDiscoveries.a(DiscoveryCallback(data))
        return data
    }

    fun loadSettings(keys: String): LiveData<Resource<Map<String, String>>> {
        val data = MutableLiveData<Resource<Map<String, String>>>()
        DataFactory.create(IdentityApi::class.java).getMyInfoField(keys).a(ConfigCallback(data))
        return data
    }

    private class DiscoveryCallback(private val liveData: MutableLiveData<Resource<List<DiscoveryModel>>>) : h.d_2<JsonGlobalResult<List<DiscoveryModel>>> {
        override fun a(call: h.b<JsonGlobalResult<List<DiscoveryModel>>>?, response: h.r<JsonGlobalResult<List<DiscoveryModel>>>?) {
            // Publishes only when c() is true and the result code is 1; a null response or any
            // other code leaves the LiveData without a value.
            response?.takeIf { it.c() }?.a()?.takeIf { it.code == 1 }?.let {
                liveData.value = Resource.ResourceFactory.success(it.data)
            }
        }

        /**
         * Failures are dropped, so the LiveData stays empty.
         */
        override fun a(call: h.b<JsonGlobalResult<List<DiscoveryModel>>>?, e: Throwable?) {
            // do nothing
        }
    }

    private class ConfigCallback(private val liveData: MutableLiveData<Resource<Map<String, String>>>) : h.d_2<JsonGlobalResult<HashMap<String, String>>> {
        override fun a(call: h.b<JsonGlobalResult<HashMap<String, String>>>, response: h.r<JsonGlobalResult<HashMap<String, String>>>) {
            // Same rule as discovery: only code 1 after c() reaches the LiveData.
            response.takeIf { it.c() }?.a()?.takeIf { it.code == 1 }?.let {
                liveData.value = Resource.ResourceFactory.success(it.data)
            }
        }

        override fun a(call: h.b<JsonGlobalResult<HashMap<String, String>>>, t: Throwable) {
            // do nothing
        }
    }

}
