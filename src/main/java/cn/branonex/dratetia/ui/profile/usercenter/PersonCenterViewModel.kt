/*
 * Issues user-center network requests through the UserApi Retrofit service and exposes their
 * outcomes as LiveData. Each fetch method enqueues an asynchronous call and returns a new LiveData
 * at once, which is filled when the callback fires, so callers must observe the returned object,
 * and each call sends a new request. Errors from getPersonInfo go to the shared result LiveData
 * rather than the returned one. The other methods report both success and failure on their own
 * returned LiveData.
 */
package cn.branonex.dratetia.ui.profile.usercenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.baojia.city.BaseViewModel
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.profile.CenterColumnModel
import cn.branonex.dratetia.model.profile.PersonUserInfo
import cn.branonex.dratetia.utils.ResponseResult
import com.dratetia.libraries.clinfo.model.base.PageData5
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PersonCenterViewModel : BaseViewModel() {

    //Api
    private val apiService: UserApi by lazy {
        DataFactory.create(UserApi::class.java)
    }

    //数据加载状态
    private val resultData = MutableLiveData<LoadState>()

    /**
     * Read-only view of resultData; only getPersonInfo writes to it, and only its error states,
     * never a success.
     */
    val result: LiveData<LoadState> = resultData


    /**
     * 获取用户个人信息
     */
    fun getPersonInfo(userId: String): LiveData<PersonUserInfo> {
        // Gets no value if the request fails, because failures are posted to resultData instead.
        val liveData = MutableLiveData<PersonUserInfo>()
        apiService.getWheelUserCenterInfo(userId).enqueue(object : Callback<JsonGlobalResult<PersonUserInfo>> {
            override fun onResponse(call: Call<JsonGlobalResult<PersonUserInfo>>, response: Response<JsonGlobalResult<PersonUserInfo>>) {
                val responseBody = response.body()
                var result: ResponseResult<PersonUserInfo>? = null
                // Success needs a body, response.isSuccessful() returning true and code 1; anything else
                // counts as an error carrying the body's msg, if any.
                if (responseBody != null && response.isSuccessful() && responseBody.code == 1) {
                    result = ResponseResult(true, responseBody.data, networkState = LoadState.success())
                } else {
                    result = ResponseResult(false, message = responseBody?.msg, networkState = LoadState.error(responseBody?.msg, null))
                }
                // Only the success flag is read here; on success the body's data is posted, and it
                // can be null if the body carried null data.
                if (result.success) {
                    liveData.value = responseBody?.data
                } else {
                    resultData.value = result.networkState
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<PersonUserInfo>>, t: Throwable) {
                // Transport failures carry the throwable, unlike the server errors built above,
                // which have a null cause.
                resultData.value = LoadState.error("网络错误", t)
            }

        })
        return liveData
    }

    /**
     * 获取个人中心页数据
     */
    fun getColumns(userId: String?): MutableLiveData<List<CenterColumnModel>> {
        val liveData = MutableLiveData<List<CenterColumnModel>>()
        apiService.getWheelColumns(userId).enqueue(object : Callback<JsonGlobalResult<List<CenterColumnModel>>> {
            override fun onResponse(call: Call<JsonGlobalResult<List<CenterColumnModel>>>, response: Response<JsonGlobalResult<List<CenterColumnModel>>>) {
                val responseBody = response.body()
                // Every failure yields an empty list: no body, a code other than 1, null or empty
                // data, or a transport error (below), so observers cannot tell a failure from a
                // user with no columns.
                if (responseBody == null || responseBody.code != 1 || responseBody.data == null || responseBody.data!!.isEmpty()) {
                    liveData.value = arrayListOf()
                } else {
                    liveData.value = responseBody.data
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<List<CenterColumnModel>>>, t: Throwable) {
                liveData.value = arrayListOf()
            }

        })
        return liveData
    }


    /**
     * 修改关注状态
     */
    fun getUserStatus(uid: String): LiveData<LoadState> {
        val data = MutableLiveData<LoadState>()
        // Sends deleteFriend for uid; the returned LiveData gets success only when a body exists
        // with code 1, otherwise an error with the body's msg or, on transport failure, the
        // throwable.
        apiService.deleteFriend(uid).enqueue(object : Callback<JsonBaseResult> {
            override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                val responseBody = response.body()
                if (responseBody == null || responseBody.code != 1) {
                    data.value = LoadState.error(responseBody?.msg, null)
                } else {
                    data.value = LoadState.success()
                }
            }

            override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                data.value = LoadState.error(null, t)
            }

        })
        return data
    }


    /**
     * 修改关注状态
     */
    fun getFollowStatus(uid: String): LiveData<LoadState> {
        val data = MutableLiveData<LoadState>()
        // Same result handling as getUserStatus, but sends addFriendRequest.
        apiService.addFriendRequest(uid).enqueue(object : Callback<JsonBaseResult> {
            override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                val responseBody = response.body()
                if (responseBody == null || responseBody.code != 1) {
                    data.value = LoadState.error(responseBody?.msg, null)
                } else {
                    data.value = LoadState.success()
                }
            }

            override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                data.value = LoadState.error(null, t)
            }

        })
        return data
    }


    /**
     * 获取号内容
     */
    fun getOriginInfo(wheelId: String?, objUid: String?, lastId: String?): LiveData<ViewState<PageData5<InfoItem>>> {
        val liveData = MutableLiveData<ViewState<PageData5<InfoItem>>>()
        // Page size is fixed at 20; wheelId, objUid and lastId are passed through unchanged, nulls
        // included.
        val call = apiService.getWheelNumIndex(wheelId, objUid, lastId, 20)
        call.enqueue(object : Callback<JsonGlobalResult<PageData5<InfoItem>>> {
            override fun onResponse(call: Call<JsonGlobalResult<PageData5<InfoItem>>>?, response: Response<JsonGlobalResult<PageData5<InfoItem>>>?) {
                val responseBody: JsonGlobalResult<PageData5<InfoItem>>?
                if (response == null || !response.isSuccessful()) {
                    responseBody = null
                } else {
                    responseBody = response.body()
                }
                if (responseBody == null || responseBody.code != 1) {
                    val errorMsg = responseBody?.msg
                    // Uses the server msg when it is non-empty, otherwise a fixed fallback
                    // message.
                    val message = if (errorMsg.isNullOrEmpty()) "服务器异常，无法获取数据" else errorMsg
                    // This LoadState is the base package's type, fully qualified because the file
                    // imports a different LoadState from extra.result.
                    liveData.value = ViewState.fromState(cn.branonex.dratetia.base.LoadState.Error(message))
                } else {
                    liveData.value = ViewState.success(responseBody.data)
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<PageData5<InfoItem>>>?, e: Throwable?) {
                liveData.value = ViewState.fromState(cn.branonex.dratetia.base.LoadState.Loading)
            }

        })
        return liveData
    }
}
