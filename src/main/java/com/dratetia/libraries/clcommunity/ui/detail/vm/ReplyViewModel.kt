/*
 * Runs reply-detail, reply, toggle and vote requests for a topic and exposes their results and
 * load states. Each request method stores a (tid, pid) pair in its own trigger, and switchMap
 * turns it into a repository call, so a newer request of the same kind replaces the older one's
 * source. Detail and reply results both feed detailLiveData, with their state in replyLiveData;
 * toggle and vote results both feed toggleLiveData, with their state in voteLiveData. A request
 * takes effect only while detailLiveData or toggleLiveData has an active observer, because load
 * states are set as side effects of those mediators' sources.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.ui.detail.data.AdmireResult
import com.dratetia.libraries.clcommunity.ui.detail.data.AdoptResult
import com.dratetia.libraries.clcommunity.ui.detail.data.ReplyRepository

class ReplyViewModel : ViewModel() {

    private val repository = ReplyRepository()

    private val detailRequest = MutableLiveData<Pair<String, String>>()
    private val replyRequest = MutableLiveData<Pair<String, String>>()
    private val toggleRequest = MutableLiveData<Pair<String, String>>()
    private val voteRequest = MutableLiveData<Pair<String, String>>()

    private val detailLiveData = MediatorLiveData<AdmireResult>()
    private val replyLiveData = MediatorLiveData<LoadState>()
    private val toggleLiveData = MediatorLiveData<AdoptResult>()
    private val voteLiveData = MediatorLiveData<LoadState>()

    init {
        detailLiveData.addSource(Transformations.switchMap(detailRequest) {
            repository.requestDetail(it.first, it.second)
        }, Observer<Resource<AdmireResult>> {
            // Load state is published before data, and each is skipped when null, so a state-only
            // update leaves the last result in place.
            it?.loadState?.let { loadState -> replyLiveData.value = loadState }
            it?.data?.let { data -> detailLiveData.value = data }
        })

        detailLiveData.addSource(Transformations.switchMap(replyRequest) {
            repository.requestReply(it.first, it.second)
        }, Observer<Resource<AdmireResult>> {
            it?.loadState?.let { loadState -> replyLiveData.value = loadState }
            it?.data?.let { data -> detailLiveData.value = data }
        })

        toggleLiveData.addSource(Transformations.switchMap(toggleRequest) {
            repository.requestToggle(it.first, it.second)
        }, Observer<Resource<AdoptResult>> {
            // Toggle and vote report progress through voteLiveData, not replyLiveData.
            it?.loadState?.let { loadState -> voteLiveData.value = loadState }
            it?.data?.let { data -> toggleLiveData.value = data }
        })

        toggleLiveData.addSource(Transformations.switchMap(voteRequest) {
            repository.requestVote(it.second, it.first)
        }, Observer<Resource<AdoptResult>> {
            it?.loadState?.let { loadState -> voteLiveData.value = loadState }
            it?.data?.let { data -> toggleLiveData.value = data }
        })
    }

    fun getDetailLiveData(): LiveData<AdmireResult> = detailLiveData
    fun getReplyLiveData(): LiveData<LoadState> = replyLiveData
    fun getToggleLiveData(): LiveData<AdoptResult> = toggleLiveData
    fun getVoteLiveData(): LiveData<LoadState> = voteLiveData

    /**
     * Stored as (tid, pid); the switchMap callbacks read the pair through first and second.
     */
    fun requestReply(tid: String, pid: String) {
        replyRequest.value = Pair(tid, pid)
    }

    fun requestToggle(tid: String, pid: String) {
        toggleRequest.value = Pair(tid, pid)
    }


    fun requestVote(tid: String, pid: String) {
        voteRequest.value = Pair(tid, pid)
    }

    fun requestDetail(tid: String, pid: String) {
        detailRequest.value = Pair(tid, pid)
    }
}
