package cn.branonex.dratetia.ui.main.forum

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.CommunityApi
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel
import com.dratetia.support.cldata.DataFactory
import h.b
import h.d_2
import h.r

class DratetiaHuiViewModel : BaseUiComponent() {

    private val api: CommunityApi = DataFactory.create(CommunityApi::class.java)

    val state = MutableLiveData<LoadState>()
    val listData = MutableLiveData<JsonMyDratetiaHuiListModel>()

    /**
     * State goes to loading first, then success or error. listData changes only when the body's
     * code is 1.
     */
    fun loadDratetiaHui() {
        state.value = LoadState.loading()
        api.getMyForums().a(object : d_2<JsonMyDratetiaHuiListModel> {
            override fun a(call: b<JsonMyDratetiaHuiListModel>?, response: r<JsonMyDratetiaHuiListModel>?) {
                // c() 表示请求成功，a() 为响应体
                response?.run {
                    if (c()) {
                        val result = a()
                        if (result != null && result.code == 1) {
                            listData.value = result
                            state.value = LoadState.success()
                        } else {
                            // Uses the server's msg when present, else the fixed text, including
                            // when a body exists but has no msg.
                            state.value = LoadState.error(result?.msg?:"服务器异常，返回数据为空", null)
                        }
                    } else {
                        state.value = LoadState.error("服务器异常，无法获取数据", null)
                    }
                }
            }

            override fun a(call: b<JsonMyDratetiaHuiListModel>?, t: Throwable?) {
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
        api.getMyForums().a(object : d_2<JsonMyDratetiaHuiListModel> {
            override fun a(
                call: b<JsonMyDratetiaHuiListModel>?,
                response: r<JsonMyDratetiaHuiListModel>?
            ) {
                response?.run {
                    if (c()) {
                        a()?.run {
                            if (code == 1) {
                                listData.value = this
                                state.value = LoadState.success()
                            }
                        }
                    }
                }
            }

            override fun a(call: b<JsonMyDratetiaHuiListModel>?, t: Throwable?) {
                // do nothing
            }
        })
    }
}
