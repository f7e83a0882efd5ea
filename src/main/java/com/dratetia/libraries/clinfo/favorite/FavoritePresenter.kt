/*
 * Toggles the favorite state of a shared item through CommunityApi, acting as the favorite channel
 * of ShareManager. toggleFavorite picks deleteFavorite or addFavorite from the model's current
 * state and sends the request asynchronously. It reports onStart, then onSuccess or onFail, to the
 * inherited listener, each tagged TYPE_FAVORITE. The API instance is created lazily on first use.
 */
package com.dratetia.libraries.clinfo.favorite

import com.dratetia.clshare.share.model.ShareModel
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareManager
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.model.base.BaseResponse
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 收藏处理
 */
class FavoritePresenter : ShareManager() {

    /**
     * Built by DataFactory on the first toggle and reused afterwards. Kotlin's default lazy is
     * synchronized, so concurrent first calls still share one instance.
     */
    private val apiLazy: CommunityApi by lazy {
        DataFactory.get(CommunityApi::class.java)
    }

    override fun toggleFavorite(model: ShareModel) {
        // isEnabled marks the item as already favorited, so this branch removes it and the else
        // branch adds it. model.content is sent as the o_id object id, and model.index is sent as
        // the favorite type.
        if (model.isEnabled) {
            // When content is null, nothing is sent and the listener hears nothing, not even
            // onStart.
            model.content?.let {
                listener?.onStart(ShareChannel.TYPE_FAVORITE)
                getApi().deleteFavorite(it, model.index).enqueue(object : Callback<BaseResponse> {
                    // Reached on network errors or when Retrofit cannot build the request or
                    // convert the response.
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        listener?.onFail(ShareChannel.TYPE_FAVORITE)
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        response?.let {
                            // Success needs both an HTTP 2xx status and a body whose code is 1. A
                            // 2xx response with a missing body, or with code 0, is still reported
                            // through onFail.
                            if (it.isSuccessful()) {
                                val baseResponse = it.body()
                                if (baseResponse != null && baseResponse.code == 1) {
                                    listener?.onSuccess(ShareChannel.TYPE_FAVORITE)
                                } else {
                                    listener?.onFail(ShareChannel.TYPE_FAVORITE)
                                }
                            } else {
                                listener?.onFail(ShareChannel.TYPE_FAVORITE)
                            }
                        }
                    }
                })
            }
        } else {
            model.content?.let {
                listener?.onStart(ShareChannel.TYPE_FAVORITE)
                // Mirrors the delete branch, using the same success rule of HTTP 2xx plus code 1.
                getApi().addFavorite(it, model.index).enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                        listener?.onFail(ShareChannel.TYPE_FAVORITE)
                    }

                    override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                        response?.let {
                            if (it.isSuccessful()) {
                                val baseResponse = it.body()
                                if (baseResponse != null && baseResponse.code == 1) {
                                    listener?.onSuccess(ShareChannel.TYPE_FAVORITE)
                                } else {
                                    listener?.onFail(ShareChannel.TYPE_FAVORITE)
                                }
                            } else {
                                listener?.onFail(ShareChannel.TYPE_FAVORITE)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * The single access point to the lazy API, so both branches share one instance.
     */
    private fun getApi(): CommunityApi {
        return apiLazy
    }
}
