/*
 * Loads the forums for a given uid through ForumApi and returns the result in a new LiveData for
 * each call. loadMyDratetiaHuiWithState also reports progress on the shared state field.
 * loadMyDratetiaHui reports nothing and delivers only accepted bodies. The data is never stored in
 * a field, so a caller must observe the returned LiveData to receive it.
 */
package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.ForumApi
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel2
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForumViewModel2: BaseUiComponent() {

    private val api: ForumApi = DataFactory.create(ForumApi::class.java)

    /**
     * Shared by every loadMyDratetiaHuiWithState call. When calls overlap, the last callback to
     * run sets it, whichever uid that request was for.
     */
    val state = MutableLiveData<LoadState>()

    fun loadMyDratetiaHuiWithState(uid: String): LiveData<JsonMyDratetiaHuiListModel2> {
        // A new LiveData for each call, so results of earlier calls never reach observers of this
        // one.
        val liveData = MutableLiveData<JsonMyDratetiaHuiListModel2>()
        state.value = LoadState.loading()
        api.getForums(uid).enqueue(object : Callback<JsonMyDratetiaHuiListModel2> {
            override fun onResponse(
                call: Call<JsonMyDratetiaHuiListModel2>?,
                response: Response<JsonMyDratetiaHuiListModel2>?
            ) {
                // isSuccessful() 表示请求成功，body() 为响应体
                response?.run {
                    if (isSuccessful()) {
                        val result = body()
                        // Only code 1 counts as success. Otherwise the body's msg, or the fixed
                        // text when the body or msg is null, becomes the error message and
                        // liveData gets no value.
                        if (result != null && result.code == 1) {
                            liveData.value = result
                            state.value = LoadState.success()
                        } else {
                            state.value = LoadState.error(result?.msg?:"服务器异常，返回数据为空", null)
                        }
                    } else {
                        state.value = LoadState.error("服务器异常，无法获取数据", null)
                    }
                }
            }

            override fun onFailure(call: Call<JsonMyDratetiaHuiListModel2>?, t: Throwable?) {
                state.value = LoadState.error("网络错误,请稍后重试", t)
            }
        })
        return liveData
    }

    /**
     * Makes the same request as loadMyDratetiaHuiWithState but never touches state.
     */
    fun loadMyDratetiaHui(uid: String): LiveData<JsonMyDratetiaHuiListModel2> {
        val liveData = MutableLiveData<JsonMyDratetiaHuiListModel2>()
        api.getForums(uid).enqueue(ForumCallback(liveData))
        return liveData
    }

    /**
     * Nested rather than inner, so it holds only the LiveData and no reference to the view model.
     * An unsuccessful response, a null body, a code other than 1 or a failure leaves the LiveData
     * without a value, so observers cannot tell these cases from a request still pending.
     */
    private class ForumCallback(private val liveData: MutableLiveData<JsonMyDratetiaHuiListModel2>): Callback<JsonMyDratetiaHuiListModel2> {
        override fun onResponse(
            call: Call<JsonMyDratetiaHuiListModel2>?,
            response: Response<JsonMyDratetiaHuiListModel2>?
        ) {
            response?.run {
                if (isSuccessful()) {
                    body()?.run {
                        if (code == 1) {
                            liveData.value = this
                        }
                    }
                }
            }
        }

        override fun onFailure(call: Call<JsonMyDratetiaHuiListModel2>?, t: Throwable?) {
            // do nothing
        }

    }
}
