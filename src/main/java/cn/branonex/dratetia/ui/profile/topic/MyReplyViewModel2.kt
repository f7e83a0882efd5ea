/*
 * Loads a page of a user's replies through UserApi.getUserPosts with the fixed argument "0". The
 * results go into two LiveData objects: one holds the request state and the other the last
 * successful reply model. Both live as long as the view model and are shared by every call, so
 * each load overwrites earlier values. replyLiveData changes only on success, so after an error it
 * still holds the previous model.
 */
package cn.branonex.dratetia.ui.profile.topic

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.api.UserApi
import cn.branonex.dratetia.extra.result.RequestState
import cn.branonex.dratetia.model.message.MyReplyModel
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyReplyViewModel2 : BaseUiComponent() {

    /**
     * A single API instance is created per view model and reused by every load.
     */
    private val api = DataFactory.create(UserApi::class.java)

    private val stateLiveData = MutableLiveData<RequestState>()
    private val replyLiveData = MutableLiveData<MyReplyModel>()

    fun getReplyLiveData() = replyLiveData
    fun getStateLiveData() = stateLiveData

    /**
     * Loading is emitted only when pos is null and isRefresh is false; for example, pos "abc" or
     * isRefresh true emits no state until the response arrives. The return value is the same
     * object as getReplyLiveData.
     */
    fun loadMyReply(pos: String?, uid: String, page: Int, isRefresh: Boolean): MutableLiveData<MyReplyModel> {
        if (pos == null && !isRefresh) {
            stateLiveData.value = RequestState.loading()
        }
        api.getUserPosts(uid, "0", page, pos).enqueue(object : Callback<MyReplyModel> {
            override fun onFailure(call: Call<MyReplyModel>, t: Throwable) {
                stateLiveData.value = RequestState.error("", t)
            }

            override fun onResponse(call: Call<MyReplyModel>, response: Response<MyReplyModel>) {
                if (response.isSuccessful()) {
                    val result = response.body()
                    if (result != null && result.code == 1) {
                        // The state is set before the data, so state observers see success before
                        // reply observers receive the model.
                        stateLiveData.value = RequestState.success()
                        replyLiveData.value = result
                    } else {
                        // The error carries the body's msg or "" and never a throwable; a
                        // throwable is passed only from onFailure.
                        stateLiveData.value = RequestState.error(result?.msg ?: "", null)
                    }
                } else {
                    stateLiveData.value = RequestState.error("", null)
                }
            }
        })
        return replyLiveData
    }

}
