/*
 * Fetches the current user's forum list through CommunityApi and exposes it in two shared LiveData
 * fields: listData holds the body and state holds progress. loadDratetiaHui moves state from
 * loading to success or error. refresh makes the same call quietly. Both methods write to the same
 * fields, so when calls overlap, the last response to arrive decides what observers see.
 */
package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DratetiaHuiViewModel : BaseUiComponent() {

    private val api: CommunityApi = DataFactory.create(CommunityApi::class.java)

    /**
     * Set to loading before each loadDratetiaHui request and to success or error by its callback;
     * refresh only ever sets success.
     */
    val state = MutableLiveData<LoadState>()
    val listData = MutableLiveData<JsonMyDratetiaHuiListModel>()

    fun loadDratetiaHui() {
        // Loading is set before enqueue, so observers see it before any callback runs. If the
        // callback's response is null, neither branch runs and state stays loading.
        state.value = LoadState.loading()
        api.getMyForums().enqueue(object : Callback<JsonMyDratetiaHuiListModel> {
            override fun onResponse(call: Call<JsonMyDratetiaHuiListModel>?, response: Response<JsonMyDratetiaHuiListModel>?) {
                // isSuccessful() 表示请求成功，body() 为响应体
                response?.run {
                    if (isSuccessful()) {
                        val result = body()
                        // A body is accepted only with code 1. For example, a body with code 0 and
                        // msg "x" yields error("x"), while a null body or a null msg gives the
                        // fixed message instead.
                        if (result != null && result.code == 1) {
                            listData.value = result
                            state.value = LoadState.success()
                        } else {
                            state.value = LoadState.error(result?.msg?:"服务器异常，返回数据为空", null)
                        }
                    } else {
                        state.value = LoadState.error("服务器异常，无法获取数据", null)
                    }
                }
            }

            override fun onFailure(call: Call<JsonMyDratetiaHuiListModel>?, t: Throwable?) {
                state.value = LoadState.error("网络错误,请稍后重试", t)
            }
        })
    }

    /**
     * 静默刷新数据，不会置为加载中，失败时也不更新加载状态
     */
    fun refresh() {
        // Unlike loadDratetiaHui, state is written only on success. An earlier loading or error
        // state stays until a refresh succeeds.
        api.getMyForums().enqueue(object : Callback<JsonMyDratetiaHuiListModel> {
            override fun onResponse(
                call: Call<JsonMyDratetiaHuiListModel>?,
                response: Response<JsonMyDratetiaHuiListModel>?
            ) {
                response?.run {
                    if (isSuccessful()) {
                        // A null body or a code other than 1 is dropped silently, leaving listData
                        // as it was.
                        body()?.run {
                            if (code == 1) {
                                listData.value = this
                                state.value = LoadState.success()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<JsonMyDratetiaHuiListModel>?, t: Throwable?) {
                // do nothing
            }
        })
    }
}
