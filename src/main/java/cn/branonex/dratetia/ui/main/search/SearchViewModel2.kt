/*
 * Runs keyword searches through SearchApi2 and publishes each accepted result in one shared
 * results LiveData. search and searchPaged send the same request and differ only in the state
 * field they update: searchState or pageState. Both return the results field itself rather than a
 * new LiveData, so observers of either see results from both. When requests overlap, the last
 * accepted response wins.
 */
package cn.branonex.dratetia.ui.main.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.SearchApi2
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.search.BaseSearchModel
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchViewModel2 : BaseUiComponent() {

    private val api = DataFactory.create(SearchApi2::class.java)

    /**
     * Updated only by searchPaged: set to loading on each call, then to success or error.
     */
    val pageState = MutableLiveData<LoadState>()
    /**
     * Updated only by search, kept apart from pageState so the two kinds of progress are reported
     * separately.
     */
    val searchState = MutableLiveData<LoadState>()

    /**
     * Holds the latest accepted response from either method. A failed or rejected request leaves
     * the previous result in place.
     */
    val results = MutableLiveData<JsonGlobalResult<List<BaseSearchModel>>>()

    fun search(keyword: String, type: Int, pos: String?): LiveData<JsonGlobalResult<List<BaseSearchModel>>> {
        searchState.value = LoadState.loading()
        // Keyword and type are always sent; pos is sent only when it is not null. For example,
        // keyword "a", type 2 and pos null give {keyword=a, type=2}, with type sent as the string
        // "2".
        val params = HashMap<String, String>()
        params["keyword"] = keyword
        params["type"] = type.toString()
        if (pos != null) {
            params["pos"] = pos
        }

        api.searchIndex(params).enqueue(object : Callback<JsonGlobalResult<List<BaseSearchModel>>> {
            override fun onResponse(
                call: Call<JsonGlobalResult<List<BaseSearchModel>>>?,
                response: Response<JsonGlobalResult<List<BaseSearchModel>>>?
            ) {
                // isSuccessful() 表示请求成功，body() 为响应体
                response?.run {
                    if (isSuccessful()) {
                        val result = body()
                        // Only code 1 is accepted. Otherwise the body's msg, or the fixed text
                        // when the body or msg is null, goes into the error state. A null response
                        // sets nothing, so searchState stays loading.
                        if (result != null && result.code == 1) {
                            results.value = result
                            searchState.value = LoadState.success()
                        } else {
                            searchState.value = LoadState.error(result?.msg ?: "服务器异常，返回数据为空", null)
                        }
                    } else {
                        searchState.value = LoadState.error("服务器异常，无法获取数据", null)
                    }
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<List<BaseSearchModel>>>?, t: Throwable?) {
                searchState.value = LoadState.error("网络错误", t)
            }
        })
        // Returns the shared results field, not a per-call LiveData, so it may still hold an
        // earlier search's result when a new observer attaches.
        return results
    }

    fun searchPaged(keyword: String, type: Int, pos: String?): LiveData<JsonGlobalResult<List<BaseSearchModel>>> {
        pageState.value = LoadState.loading()
        val params = HashMap<String, String>()
        params["keyword"] = keyword
        params["type"] = type.toString()
        if (pos != null) {
            params["pos"] = pos
        }

        api.searchIndex(params).enqueue(object : Callback<JsonGlobalResult<List<BaseSearchModel>>> {
            override fun onResponse(
                call: Call<JsonGlobalResult<List<BaseSearchModel>>>?,
                response: Response<JsonGlobalResult<List<BaseSearchModel>>>?
            ) {
                response?.run {
                    if (isSuccessful()) {
                        val result = body()
                        // Same acceptance rule as search. results is replaced by this page's body,
                        // not merged with earlier pages.
                        if (result != null && result.code == 1) {
                            results.value = result
                            pageState.value = LoadState.success()
                        } else {
                            pageState.value = LoadState.error(result?.msg ?: "服务器异常，返回数据为空", null)
                        }
                    } else {
                        pageState.value = LoadState.error("服务器异常，无法获取数据", null)
                    }
                }
            }

            override fun onFailure(call: Call<JsonGlobalResult<List<BaseSearchModel>>>?, t: Throwable?) {
                pageState.value = LoadState.error("网络错误", t)
            }
        })
        return results
    }
}
