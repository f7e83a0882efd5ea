/*
 * Drives a detail screen's network work: each method enqueues one Retrofit call on an API built by
 * DataFactory and turns the reply into LiveData for the UI to observe. Post detail loading writes
 * into the shared infoData and detailData, either directly through loadDetail or through
 * loadShareInfo, which first resolves an info_tid and then calls loadDetail. loadUserStatus writes
 * the shared userData and posts null on every failure. The other methods create a fresh LiveData
 * on each call and return it, so a caller must observe that returned object. Most handlers count a
 * reply as successful only when its body is present and its code equals 1.
 */
package com.dratetia.libraries.clinfo.ui.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.architecture.repo.retrofit.JsonBaseResult
import com.dratetia.architecture.result.ArchitectureException
import com.dratetia.architecture.result.Result
import com.dratetia.architecture.result.runCatching
import com.dratetia.libraries.clinfo.api.AdApi
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.api.DynamicApi
import com.dratetia.libraries.clinfo.g.model.CIDetailRecommendModel
import com.dratetia.libraries.clinfo.g.model.DetailBundle
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.model.base.BaseResponse
import com.dratetia.libraries.clinfo.model.base.InfoResponse
import com.dratetia.libraries.clinfo.arch.Resource
import com.dratetia.architecture.result.Failure
import com.dratetia.libraries.clinfo.resource.state.NetworkError
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.cldata.DataFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every request here is asynchronous, so outcomes arrive later through LiveData rather than as
 * return values.
 */
class DetailViewModel : PostDetailViewModel() {

    /**
     * Built eagerly with the view model, while the two services below are built on first use by
     * checkTidValid or requestUrl.
     */
    private var infoApi = DataFactory.create(CommunityApi::class.java)
    private val infoService by lazy { DataFactory.create(AdApi::class.java) }
    private val apiDynamic by lazy { DataFactory.create(DynamicApi::class.java) }

    /**
     * Written by both loadDetail and loadShareInfo, so if both run, observers see whichever result
     * is posted last.
     */
    val infoData = MutableLiveData<LoadResult>() //详情加载结果
    /**
     * Set only on a fully successful loadDetail; any failure leaves the previous bundle in place.
     */
    val detailData = MutableLiveData<DetailBundle>()//帖子详情数据
    /**
     * Holds null after any failed loadUserStatus, so observers must treat null as no data.
     */
    val userData = MutableLiveData<CIDetailRecommendModel>()

    /**
     * Failure cases are checked outermost first: transport error, non-2xx status, missing body,
     * code other than 1, then missing data; each posts its own failed LoadResult to infoData.
     */
    fun loadDetail(infoTid: String, dratetiaTid: String? = null) {
        infoApi.getInfo(infoTid, dratetiaTid).enqueue(object : Callback<ApiResponse<DetailBundle>> {
            override fun onFailure(call: Call<ApiResponse<DetailBundle>>, t: Throwable) {
                infoData.value = LoadResult.failed("网络错误,请稍后重试", t)
            }

            override fun onResponse(
                call: Call<ApiResponse<DetailBundle>>,
                response: Response<ApiResponse<DetailBundle>>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 1) {
                            it.data?.let {
                                // detailData is set before the success result, so an observer that
                                // reacts to success can already read the bundle.
                                detailData.value = it
                                infoData.value = LoadResult.success()
                            } ?: let {
                                infoData.value = LoadResult.failed("数据不存在", null)
                            }
                        } else {
                            // Only a null msg falls back to the fixed text; an empty msg is posted
                            // as is, unlike in loadInfo.
                            infoData.value = LoadResult.failed(it.msg ?: "服务器异常，返回数据为空", null)
                        }
                    } ?: let {
                        infoData.value = LoadResult.failed("服务器异常，返回数据为空", null)
                    }
                } else {
                    infoData.value = LoadResult.failed("服务器异常，无法获取数据", null)
                }
            }
        })
    }

    /**
     * add equal to 1 calls deleteFavorite and any other value calls addFavorite, both with the
     * fixed second argument 1; the two replies are handled identically.
     */
    fun loadInfo(id: String, add: Int): LiveData<Resource<BaseResponse>> {
        val data = MutableLiveData<Resource<BaseResponse>>()
        if (add == 1) {
            infoApi.deleteFavorite(id, 1).enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, e: Throwable?) {
                    data.value = Resource.fromState(NetworkError)
                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    // takeIf turns a non-2xx response into null, so it takes the same fallback
                    // path as a missing body.
                    val _response = response?.takeIf { it.isSuccessful }
                    _response?.body()?.let {
                        if (it.code == 1) {
                            data.value = Resource.success(it)
                        } else {
                            // isNullOrEmpty covers both cases, so a msg of null or "" gives the
                            // fixed message, while a msg of "x" is posted as "x".
                            val msg = if (it.msg.isNullOrEmpty()) "服务器异常，无法获取数据" else it.msg!!
                            data.value = Resource.fromState(Failure(msg))
                        }
                    } ?: let {
                        data.value = Resource.fromState(Failure("服务器异常，无法获取数据"))
                    }
                }
            })
        } else {
            infoApi.addFavorite(id, 1).enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>?, e: Throwable?) {
                    data.value = Resource.fromState(NetworkError)
                }

                override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                    val _response = response?.takeIf { it.isSuccessful }
                    _response?.body()?.let {
                        if (it.code == 1) {
                            data.value = Resource.success(it)
                        } else {
                            val msg = if (it.msg.isNullOrEmpty()) "服务器异常，无法获取数据" else it.msg!!
                            data.value = Resource.fromState(Failure(msg))
                        }
                    } ?: let {
                        data.value = Resource.fromState(Failure("服务器异常，无法获取数据"))
                    }
                }
            })
        }
        return data
    }


    /**
     * Resolves to false in only one case: the call succeeds, a body is present and it does not
     * start with "0"; a network failure also yields true.
     */
    fun checkTidValid(tid: String): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        infoService.checkInfoDetailAd(tid).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // 网络问题，处理为正常
                data.value = true
            }

            // The HTTP status is not checked, and a null body counts as valid through the elvis
            // fallback.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // 响应以 "0" 开头视为正常
                data.value = response.body()?.startsWith("0") ?: true
            }

        })
        return data
    }

    /**
     * Takes a two-step path: this call only resolves info_tid, and the detail itself comes from
     * the chained loadDetail, so infoData may receive its final result from either request.
     */
    fun loadShareInfo(tid: String, dratetiaTid: String? = null) {
        infoApi.getInfoByTid(tid).enqueue(object : Callback<InfoResponse> {
            override fun onFailure(call: Call<InfoResponse>, t: Throwable) {
                infoData.value = LoadResult.failed("网络错误,请稍后重试", t)
            }

            override fun onResponse(call: Call<InfoResponse>, response: Response<InfoResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code != 1) {
                            infoData.value = LoadResult.failed(it.msg ?: "服务器异常，返回数据为空", null)
                        } else {
                            // This response only supplies info_tid. The detail itself comes from
                            // the chained loadDetail, which then sets detailData and infoData.
                            // dratetiaTid is passed through unchanged.
                            var infoTid: String? = it.data?.get("info_tid")
                            // LoginHelper decides which lambda runs: the first receives a tid and
                            // chains loadDetail, while the second posts a "数据不存在" failure to
                            // infoData.
                            LoginHelper.withInfoTid(infoTid, { infoTid ->
                                loadDetail(infoTid, dratetiaTid)
                            }, {
                                infoData.value = LoadResult.failed("数据不存在", null)
                            })
                        }
                    } ?: let {
                        infoData.value = LoadResult.failed("服务器异常，返回数据为空", null)
                    }
                } else {
                    infoData.value = LoadResult.failed("服务器异常，无法获取数据", null)
                }
            }
        })
    }


    /**
     * Calls addFriend for the uid and reports only success or failure; each call returns its own
     * LiveData.
     */
    fun loadUserInfo(uid: String): LiveData<LoadResult> {
        val data = MutableLiveData<LoadResult>()
        infoApi.addFriend(uid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                data.value = LoadResult.failed("网络异常", t)
            }

            override fun onResponse(call: Call<BaseResponse>, result: Response<BaseResponse>) {
                // There is no isSuccessful check here; for a non-2xx reply Retrofit leaves body()
                // null, so it ends in the "失败" branch.
                result.body()?.let {
                    if (it.code == 1) {
                        data.value = LoadResult.success()
                    } else {
                        data.value = LoadResult.failed(it.msg ?: "失败", null)
                    }
                } ?: let {
                    data.value = LoadResult.failed("失败", null)
                }
            }
        })
        return data
    }

    /**
     * Posts an empty text/html body to the given url and reports the outcome as a Result with no
     * payload.
     */
    fun requestUrl(url: String): LiveData<Result<Unit>> {
        val mediaType = MediaType.parse("text/html; charset=utf-8")
        val body = RequestBody.create(mediaType, "")
        val call = apiDynamic.callUrl(url, body)
        val data = MutableLiveData<Result<Unit>>()
        call.enqueue(object :Callback<JsonBaseResult> {
            override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                val value: Result<Unit> = com.dratetia.architecture.result.runCatching {
                    val result = response.body()
                    if (result == null) {
                        // A missing body is the only case that throws inside the runCatching
                        // block, and the Result that block returns is what gets posted.
                        throw ArchitectureException(result?.message ?: "")
                    }
                    // The when changes nothing: any non-null body completes the block normally, so
                    // every code, 200 or otherwise, yields a success.
                    when (result.code) {
                        200 -> {
                        }
                    }
                }
                data.value = value
            }

            override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                // The transport throwable is passed through unchanged as the failure cause.
                data.value = Result.failure(t)
            }
        })
        return data
    }

    /**
     * Fills userData on success; network errors, non-2xx status, a missing body, a code other than
     * 1 and missing data all collapse into the same null value.
     */
    fun loadUserStatus(dratetiaTid: String?) {
        infoApi.getRecommendStuff(dratetiaTid)
            .enqueue(object : Callback<ApiResponse<CIDetailRecommendModel>> {
                override fun onFailure(call: Call<ApiResponse<CIDetailRecommendModel>>, t: Throwable) {
                    userData.value = null
                }

                override fun onResponse(
                    call: Call<ApiResponse<CIDetailRecommendModel>>,
                    response: Response<ApiResponse<CIDetailRecommendModel>>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 1) {
                                it.data?.let { data ->
                                    userData.value = data
                                } ?: let {
                                    userData.value = null
                                }
                            } else {
                                userData.value = null
                            }
                        } ?: let {
                            userData.value = null
                        }
                    } else {
                        userData.value = null
                    }
                }
            })
    }

    /**
     * Follows the same steps as loadUserInfo but calls removeFriend; a non-2xx reply leaves body()
     * null and so reports "失败".
     */
    fun loadInfoByUid(uid: String): LiveData<LoadResult> {
        val data = MutableLiveData<LoadResult>()
        infoApi.removeFriend(uid).enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                data.value = LoadResult.failed("网络异常", t)
            }

            override fun onResponse(call: Call<BaseResponse>, result: Response<BaseResponse>) {
                result.body()?.let {
                    if (it.code == 1) {
                        data.value = LoadResult.success()
                    } else {
                        data.value = LoadResult.failed(it.msg ?: "失败", null)
                    }
                } ?: let {
                    data.value = LoadResult.failed("失败", null)
                }
            }
        })
        return data
    }
}
