/*
 * Feeds the attention stream to the UI through three trigger LiveData fields: refresh, follow
 * refresh and load more. Each trigger switches to a repository request keyed by a page cursor.
 * Every response goes through one shared transformer, which flattens successful pages into a
 * display list. The transformer also stores the next cursor and the has-more flag, so the stream
 * that succeeds last sets the cursor that loadMore sends.
 */
package cn.branonex.dratetia.ui.main.vm

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.extra.result.Resource
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.forum.JsonAttentionStream
import cn.branonex.dratetia.model.forum.ModelTransFormer
import cn.branonex.dratetia.ui.forum.adapter.AttentionInfoHeadUser
import cn.branonex.dratetia.ui.main.forum.AttentionViewModel

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clinfo.model.info.InfoItem

class ContentViewModel() : ViewModel() {
    val repository: AttentionViewModel = AttentionViewModel()
    private val refreshTrigger = MutableLiveData<String>()
    private val followTrigger = MutableLiveData<String>()
    private val loadMoreTrigger = MutableLiveData<String>()
    private val _hasMore =  MutableLiveData<Boolean>()
    val hasMore: LiveData<Boolean>
        get() = _hasMore
    /**
     * Next-page position from the last successful response; null asks for the first page.
     */
    private var pageCursor : String? = null


    private val transformer: Function<Resource<JsonGlobalResult<JsonAttentionStream>>, Resource<List<Any>>> =
        Function  {
            var result = Resource.ResourceFactory.loading<List<Any>>()
            if (it.status == LoadState.LoadStatus.SUCCESS) {
                val enties = mutableListOf<Any>()
                enties.addAll(it?.data?.data?.data ?: mutableListOf())
                val models = ModelTransFormer.transRecommend(enties)
                val newList = mutableListOf<Any>()
                // Example: [InfoItem with user U and null ctime, MainTopicModel with replies r1,
                // r2] becomes [AttentionInfoHeadUser(U, ""), that InfoItem with user cleared, the
                // topic, r1, r2].
                for (model in models.filterNotNull()) {
                    if (model is InfoItem) {
                        val user = model.user
                        if (user != null) {
                            val ctime = model.ctime ?: ""
                            newList.add(AttentionInfoHeadUser(user, ctime))
                            // The user is cleared on the model itself after the head row is built,
                            // so the author appears only in that row.
                            model.user = null
                        }
                    }
                    newList.add(model)
                    val replys = (model as? MainTopicModel)?.replys
                    val isEmpty = replys == null || replys.isEmpty()
                    if (!isEmpty) {
                        newList.addAll(replys)
                    }
                }
                result = Resource.ResourceFactory.success(newList)
                pageCursor = it?.data?.data?.pos
                // When the response has no isMore, any non-empty page counts as having more.
                _hasMore.value = it?.data?.data?.isMore ?: (newList.size > 0)
            } else {
                // Anything but success keeps the loading resource with the source's status and
                // message, so it carries no list.
                result.status = it.status
                result.message = it.message
            }
            result
        }
    fun refresh() {
        // A null trigger value requests the first page.
        refreshTrigger.value = null
        pageCursor = null
    }

    fun loadMore() {
        // Sends the cursor saved by the last successful page. Setting a trigger value must happen
        // on the main thread.
        loadMoreTrigger.value = pageCursor
    }

    fun refreshFollow() {
        followTrigger.value = null
        pageCursor = null
    }

    /**
     * switchMap drops the earlier request's LiveData when the trigger fires again, so only the
     * newest response is transformed.
     */
    val refresh: LiveData<Resource<List<Any>>> =
        Transformations.map(Transformations.switchMap(refreshTrigger) {
            repository.loadAttentionStream(it)
        }, transformer)

    val followResult: LiveData<Resource<List<Any>>> =
        Transformations.map(Transformations.switchMap(followTrigger) {
            repository.loadAttentionStream(it)
        }, transformer)

    val loadMoreResult: LiveData<Resource<List<Any>>> =
        Transformations.map(Transformations.switchMap(loadMoreTrigger) {
            repository.loadAttentionStream(it)
        }, transformer)

}
