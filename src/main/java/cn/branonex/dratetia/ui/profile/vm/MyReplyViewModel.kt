/*
 * Loads replies addressed to the current user from MyReplyViewModel2, 20 per request, for the user
 * id taken from UserSession. Each keyword write reruns loadMyReply with the current pos and
 * isLoadMore. replyObserver turns the model into ReplyMeModelWrapper items, and convert also
 * records the page's cursor. The load state comes straight from api.
 */
package cn.branonex.dratetia.ui.profile.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import account.core.data.user.session.UserSession
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.forum.ReplyMeModelWrapper
import cn.branonex.dratetia.model.message.MyReplyModel
import cn.branonex.dratetia.ui.profile.topic.MyReplyViewModel2
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class MyReplyViewModel(application: Application) : AndroidViewModel(application) {

    val replyMediator = MediatorLiveData<List<Any>>()
    /**
     * The getter reads api on every access, so it returns the state LiveData of whichever api
     * instance is current.
     */
    val state: LiveData<LoadState>
        get() = api.getStateLiveData()
    val replyData = MediatorLiveData<List<Any>>()

    private var api = MyReplyViewModel2()
    private var pos: String? = null
    private val keyword = MutableLiveData<String>()
    private var isLoadMore: Boolean = false

    // With a known position the page goes to replyData, otherwise to replyMediator
    private val replyObserver = Observer<MyReplyModel> { model ->
        CommunityUtils.ifPresentOrElse(pos, {
            replyData.value = convert(model)
        }, {
            replyMediator.value = convert(model)
        })
    }

    init {
        // Results are observed through replyMediator, and replyObserver then decides which of the
        // two LiveData gets the list.
        replyMediator.addSource(Transformations.switchMap(keyword) {
            api.loadMyReply(
                pos,
                UserSession.getUserId(getApplication<Application>()),
                20,
                isLoadMore
            )
        }, replyObserver)
    }

    fun reset() {
        isLoadMore = false
        // pos is left unchanged here, so this rerun uses the stored cursor with isLoadMore false.
        keyword.value = null
    }

    fun refresh(string: String?) {
        isLoadMore = false
        // Clearing the cursor routes the next page to replyMediator.
        pos = null
        keyword.value = string
    }

    fun loadMore(string: String?) {
        // Sends isLoadMore as true with the pos of the last page, so the next page is appended.
        isLoadMore = true
        keyword.value = string
    }

    private fun convert(model: MyReplyModel?): MutableList<Any> {
        val list = mutableListOf<Any>()
        model?.data?.also {
            val remind = it.remind
            remind?.forEach { model ->
                val userModel =
                    model.quote?.uid?.let { key -> it.users?.get(key) }
                val replyUserModel =
                    model.post?.uid?.let { key -> it.users?.get(key) }
                // The forum is looked up by the topic's fid in the page's forums map.
                val forumModel =
                    it.forums?.get(model.topic?.fid)
                val wrapper = ReplyMeModelWrapper(
                    model,
                    userModel,
                    replyUserModel,
                    forumModel
                )
                list.add(wrapper)
            }
            // The page's pos, passed through CommunityUtils.ifPresent, becomes the cursor for the
            // next request and for the next routing choice.
            CommunityUtils.ifPresent(it.pos) { pos = it }
        }
        return list
    }

    companion object

}
