package cn.branonex.dratetia.ui.profile.topic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.ApiDratetiaBranonex
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.PageData4
import cn.branonex.dratetia.model.profile.QuestionTopicModel
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent
import cn.branonex.dratetia.utils.request

class QuestionTopicRepository : BaseUiComponent() {


    fun loadTopics(type: Int, pos: String?, limit: Int): LiveData<ViewState<PageData4<Any>>> {
        return loadTopicsWithTag(type, pos, limit, null)
    }

    fun loadTopicsWithTag(type: Int, pos: String?, limit: Int, tagId: String?): LiveData<ViewState<PageData4<Any>>> {
        val liveData = MutableLiveData<ViewState<PageData4<Any>>>()
        val call = request(ApiDratetiaBranonex::class.java)
                .getTopicsByTypeNew(type, pos, limit, tagId)
        call.a(TopicCallback(1, liveData, liveData))
        return liveData
    }

    /**
     * 查询我的回答
     */
    fun loadMyAnswers(uid: String?, pos: String?, limit: Int): LiveData<ViewState<PageData4<Any>>> {
        val liveData = MutableLiveData<ViewState<PageData4<Any>>>()
        val call = request(ApiDratetiaBranonex::class.java)
                .getMyAnswers(uid, pos, limit)
        call.a(MyAnswerCallback(1, liveData, liveData))
        return liveData
    }


    internal class TopicCallback(private val successCode: Int,
                                 private val errorData: MutableLiveData<ViewState<PageData4<Any>>>,
                                 private val successData: MutableLiveData<ViewState<PageData4<Any>>>
    ) : h.d_2<QuestionTopicModel> {

        override fun a(call: h.b<QuestionTopicModel>?, e: Throwable?) {
            errorData.value = ViewState.withState(LoadState.Loading)
        }

        override fun a(call: h.b<QuestionTopicModel>?, response: h.r<QuestionTopicModel>?) {
            val result = if (response?.c() == true) response.a() else null

            if (result != null) {
                if (result.code == successCode) {
                    successData.value = ViewState.withData(result.data)
                } else {
                    errorData.value = ViewState.withState(LoadState.Error(if (result.msg.isNullOrEmpty()) "" else result.msg))
                }
            } else {
                errorData.value = ViewState.withState(LoadState.Error(""))
            }
        }
    }

    internal class MyAnswerCallback(private val successCode: Int,
                                    private val errorData: MutableLiveData<ViewState<PageData4<Any>>>,
                                    private val successData: MutableLiveData<ViewState<PageData4<Any>>>
    ) : h.d_2<QuestionTopicModel> {

        override fun a(call: h.b<QuestionTopicModel>?, e: Throwable?) {
            errorData.value = ViewState.withState(LoadState.Loading)
        }

        override fun a(call: h.b<QuestionTopicModel>?, response: h.r<QuestionTopicModel>?) {
            val result = if (response?.c() == true) response.a() else null

            if (result != null) {
                if (result.code == successCode) {
                    successData.value = ViewState.withData(result.data)
                } else {
                    errorData.value = ViewState.withState(LoadState.Error(if (result.msg.isNullOrEmpty()) "" else result.msg))
                }
            } else {
                errorData.value = ViewState.withState(LoadState.Error(""))
            }
        }

    }
}
