/*
 * Turns DetailViewModel's LiveData into state for a flash detail screen. Mediators set up in init
 * map post to InfoTopicWrapper, detailData to both flashState (through dispatchInfo) and
 * taskState, userData to a flat list for topicItems, and pageNumber to pageIndex. Flash info of
 * type 3 or 2 is published at once. Other types are rendered through a TemplateResolver, which
 * reports back asynchronously with code 1003 or 1005. A single resolver is kept in loader; it is
 * cancelled when replaced and in onCleared. The public load and refresh methods only start
 * repository requests, and their results arrive through these sources.
 */
package com.dratetia.libraries.clinfo.ui.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clinfo.g.model.CIDetailRecommendModel
import com.dratetia.libraries.clinfo.g.model.DetailBundle
import com.dratetia.libraries.clinfo.g.model.FlashDetailData
import com.dratetia.libraries.clinfo.g.model.FlashInfo
import com.dratetia.libraries.clinfo.g.model.HtmlBlock
import com.dratetia.libraries.clinfo.g.model.SectionHeader
import com.dratetia.libraries.clinfo.g.model.TaskInfo
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.libraries.clinfo.ui.detail.viewmodel.DetailViewModel
import com.dratetia.libraries.clinfo.utils.ClInfoTimeFormatter
import com.dratetia.libraries.clinfo.utils.TemplateResolver
import com.dratetia.support.clchelunhelper.event.AdmireEvent
import com.dratetia.support.clchelunhelper.utils.LoginHelper

class CIInfoFlashViewModel constructor(application: Application) : AndroidViewModel(application) {

    private val repository = DetailViewModel()
    /**
     * This is the current resolver. startLoader replaces it, and onCleared cancels it.
     */
    private var loader: TemplateResolver? = null

    val flashState = MediatorLiveData<FlashDetailData>()
    val topicItems = MediatorLiveData<List<Any>>()
    private val pageIndex = MediatorLiveData<Int>()
    private var postData = MediatorLiveData<InfoTopicWrapper>()

    private val eventTrigger = MutableLiveData<AdmireEvent>()
    /**
     * The map is an identity map, so event re-emits whatever postEvent last set, but only while
     * event is observed.
     */
    private val event: LiveData<AdmireEvent> = Transformations.map(eventTrigger) {
        it
    }

    private val pageNumber = MutableLiveData<Int>()
    val taskState = MediatorLiveData<TaskInfo>()

    val postDetail: LiveData<InfoTopicWrapper> get() = postData

    override fun onCleared() {
        super.onCleared()
        loader?.cancel()
    }

    init {
        postData.addSource(repository.post, object : Observer<PostDetail?> {
            override fun onChanged(detail: PostDetail?) {
                // A null detail still produces a wrapper, with null data and the flag set to true.
                postData.value = InfoTopicWrapper(detail?.data, true)
            }
        })
        flashState.addSource(repository.detailData, object : Observer<DetailBundle?> {
            override fun onChanged(bundle: DetailBundle?) {
                // A null bundle or null info is ignored, so flashState keeps its previous value.
                val info = bundle?.info ?: return
                dispatchInfo(info)
            }
        })
        topicItems.addSource(repository.userData, object : Observer<CIDetailRecommendModel?> {
            override fun onChanged(model: CIDetailRecommendModel?) {
                topicItems.value = buildTopicItems(model)
            }
        })
        taskState.addSource(repository.detailData, object : Observer<DetailBundle?> {
            override fun onChanged(bundle: DetailBundle?) {
                // Unlike flashState, a null bundle or null cwz_task sets taskState to null.
                taskState.value = bundle?.cwz_task
            }
        })
        pageIndex.addSource(pageNumber, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                pageIndex.value = integer
            }
        })
    }

    private fun dispatchInfo(info: FlashInfo) {
        // types 2 and 3 are shown directly, everything else is rendered from an HTML template
        when (ClInfoTimeFormatter.toInt(info.type)) {
            // Type 3 maps to code 1002 and type 2 to code 1001. For example, type "1" falls
            // through to startLoader, which later posts 1003 or 1005.
            3 -> {
                flashState.value = FlashDetailData(1002, info)
                return
            }
            2 -> {
                flashState.value = FlashDetailData(1001, info)
                return
            }
            else -> startLoader(info)
        }
    }

    /**
     * If second_car is present, it is added as a single item, and relevant_car and its header are
     * skipped. Otherwise relevant_car follows a header. For example, second_car null, relevant_car
     * [a, b] and relevant_topic [t] give [header, a, b, t], and a null model gives an empty list.
     */
    private fun buildTopicItems(detail: CIDetailRecommendModel?): List<Any> {
        val list = ArrayList<Any>()
        // list.add returns true rather than null, so the run branch executes only when second_car
        // is null.
        detail?.second_car?.let {
            list.add(it)
        } ?: run {
            detail?.relevant_car?.let {
                list.add(SectionHeader("相关车系"))
                list.addAll(it)
            }
        }

        detail?.relevant_topic?.let {
            list.addAll(it)
        }

        return list
    }

    private fun startLoader(info: FlashInfo) {
        // The old resolver is cancelled before the field is overwritten, so only the newest one
        // stays referenced.
        loader?.cancel()
        loader = TemplateResolver(getApplication(), info,
                object : TemplateResolver.HtmlLoadCallback {
                    override fun onLoaded(html: String, tid: String) {
                        val blocks = mutableListOf<Any>()
                        blocks.add(HtmlBlock(html))
                        // The whole page is posted as a single HtmlBlock, together with the
                        // resolver read from the field when the callback runs.
                        flashState.value = FlashDetailData(1003, info, blocks, loader)
                    }

                    override fun onFailed(tid: String) {
                        // On failure, code 1005 is posted with an empty block list and no
                        // resolver.
                        flashState.value = FlashDetailData(1005, info, mutableListOf<Any>())
                    }
                })
        loader?.load()
    }

    fun refreshInfo(tid: String?) {
        repository.loadUserStatus(tid)
    }

    fun loadDetail(tid: String?, uid: String?) {
        // tid is passed to loadDetail, and the fallback block passes uid to loadShareInfo;
        // LoginHelper decides which of the two runs.
        LoginHelper.ifNotEmptyElse(tid, { repository.loadDetail(it) }) {
            LoginHelper.ifNotEmpty(uid, { repository.loadShareInfo(it) })
        }
    }

    fun postEvent(event: AdmireEvent) {
        // setValue has to be called on the main thread, and each call replaces the pending value.
        eventTrigger.value = event
    }

    fun loadTopic(tid: String) {
        repository.loadPost(tid)
    }

    companion object

}
