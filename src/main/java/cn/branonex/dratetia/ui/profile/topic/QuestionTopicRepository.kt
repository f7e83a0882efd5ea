/*
 * Fetches paged question topics, optionally filtered by a tag, and a user's answers from
 * ApiDratetiaBranonex. Each call returns a new LiveData of ViewState. Both loads pass that same
 * LiveData as the error target and the success target, with 1 as the success code, so a single
 * observer receives every outcome. The two callback classes map responses in the same way: a
 * matching code yields the page data, and otherwise the result is LoadState.Error.
 */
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QuestionTopicRepository : BaseUiComponent() {


    fun loadTopics(type: Int, pos: String?, limit: Int): LiveData<ViewState<PageData4<Any>>> {
        // Delegates with a null tagId, so getTopicsByTypeNew receives no tag.
        return loadTopicsWithTag(type, pos, limit, null)
    }

    fun loadTopicsWithTag(type: Int, pos: String?, limit: Int, tagId: String?): LiveData<ViewState<PageData4<Any>>> {
        val liveData = MutableLiveData<ViewState<PageData4<Any>>>()
        val call = request(ApiDratetiaBranonex::class.java)
                .getTopicsByTypeNew(type, pos, limit, tagId)
        // The same liveData is passed twice; separate parameters would let errors and successes go
        // to different targets.
        call.enqueue(TopicCallback(1, liveData, liveData))
        return liveData
    }

    /**
     * 查询我的回答
     */
    fun loadMyAnswers(uid: String?, pos: String?, limit: Int): LiveData<ViewState<PageData4<Any>>> {
        val liveData = MutableLiveData<ViewState<PageData4<Any>>>()
        val call = request(ApiDratetiaBranonex::class.java)
                .getMyAnswers(uid, pos, limit)
        // This uses the same success code and the same shared target as the topic load, so answers
        // and topics are reported in the same shape.
        call.enqueue(MyAnswerCallback(1, liveData, liveData))
        return liveData
    }


    /**
     * successCode is compared with the body's code; only an exact match counts as success.
     */
    internal class TopicCallback(private val successCode: Int,
                                 private val errorData: MutableLiveData<ViewState<PageData4<Any>>>,
                                 private val successData: MutableLiveData<ViewState<PageData4<Any>>>
    ) : Callback<QuestionTopicModel> {

        override fun onFailure(call: Call<QuestionTopicModel>?, e: Throwable?) {
            errorData.value = ViewState.withState(LoadState.Loading)
        }

        override fun onResponse(call: Call<QuestionTopicModel>?, response: Response<QuestionTopicModel>?) {
            // result is null when the response is null, the HTTP status is not successful, or the
            // body is null, and all three cases lead to Error("").
            val result = if (response?.isSuccessful() == true) response.body() else null

            if (result != null) {
                if (result.code == successCode) {
                    successData.value = ViewState.withData(result.data)
                } else {
                    // A null or empty msg is normalised to "", so the Error message is never null.
                    errorData.value = ViewState.withState(LoadState.Error(if (result.msg.isNullOrEmpty()) "" else result.msg))
                }
            } else {
                errorData.value = ViewState.withState(LoadState.Error(""))
            }
        }
    }

    /**
     * This mapping is a separate copy of the TopicCallback logic, so changing one class leaves the
     * other unchanged.
     */
    internal class MyAnswerCallback(private val successCode: Int,
                                    private val errorData: MutableLiveData<ViewState<PageData4<Any>>>,
                                    private val successData: MutableLiveData<ViewState<PageData4<Any>>>
    ) : Callback<QuestionTopicModel> {

        override fun onFailure(call: Call<QuestionTopicModel>?, e: Throwable?) {
            errorData.value = ViewState.withState(LoadState.Loading)
        }

        override fun onResponse(call: Call<QuestionTopicModel>?, response: Response<QuestionTopicModel>?) {
            val result = if (response?.isSuccessful() == true) response.body() else null

            if (result != null) {
                if (result.code == successCode) {
                    successData.value = ViewState.withData(result.data)
                } else {
                    // Here, as in TopicCallback, a mismatched code keeps the server's msg when
                    // present.
                    errorData.value = ViewState.withState(LoadState.Error(if (result.msg.isNullOrEmpty()) "" else result.msg))
                }
            } else {
                errorData.value = ViewState.withState(LoadState.Error(""))
            }
        }

    }
}
