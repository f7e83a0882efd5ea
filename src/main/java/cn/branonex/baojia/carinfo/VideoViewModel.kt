/*
 * Loads the video lists for a series into one LiveData, returning it immediately and filling it
 * when the call completes. The response is unwrapped to its data field, so null on the LiveData
 * can mean a failed call, a missing body or an envelope without data. Later calls overwrite the
 * same LiveData.
 */
package cn.branonex.baojia.carinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.base.BaseEntity
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.model.VideoMainModel
import com.dratetia.support.cldata.CLData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoViewModel : BaseEntity() {

    private val apiLazy = lazy { CLData.create(BaojiaService::class.java) }
    private val api: BaojiaService by apiLazy

    private val videoMain = MutableLiveData<VideoMainModel?>()

    fun loadVideoMain(seriesId: String?): LiveData<VideoMainModel?> {
        api.getVideoLists(seriesId).enqueue(object : Callback<JsonGlobalResult<VideoMainModel>> {
            override fun onResponse(
                call: Call<JsonGlobalResult<VideoMainModel>>?,
                response: Response<JsonGlobalResult<VideoMainModel>>?,
            ) {
                videoMain.value = response?.body()?.data
            }

            override fun onFailure(call: Call<JsonGlobalResult<VideoMainModel>>?, t: Throwable?) {
                videoMain.value = null
            }
        })
        return videoMain
    }

}
