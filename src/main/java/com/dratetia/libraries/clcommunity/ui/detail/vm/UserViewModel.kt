/*
 * Runs follow and unfollow requests through FollowRepository and republishes each state twice: on
 * followResult as it comes, and on operationResult as a ResourceState. observe() attaches a
 * forever observer to the request's LiveData and drops it at the first state that is not loading.
 * A success that carries both uid and state is also broadcast through LiveDataHub.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.LiveDataHub
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.extra.mvvm.ResourceState
import com.dratetia.libraries.clcommunity.ui.detail.data.FollowRepository

/**
 * 关注与取消关注：一个页面（activity）里的用户行共用一个，结果是 (uid, 关注后的状态)
 */
class UserViewModel : ViewModel() {

    private val repository = FollowRepository()

    /** 最近一次关注或取消关注：先是加载中，然后成功（带 uid 与状态）或失败（带提示） */
    val followResult = MutableLiveData<Resource2<Pair<String, Int>>>()

    /** 同一结果给列表用：成功时列表按 (uid, 状态) 刷新各行 */
    val operationResult = MutableLiveData<ResourceState<Pair<String, Int>>>()

    /**
     * Read-only view of followResult, which is also public as a MutableLiveData.
     */
    fun followResult(): LiveData<Resource2<Pair<String, Int>>> = followResult

    fun followUser(uid: String) {
        observe(repository.follow(uid))
    }

    fun unfollowUser(uid: String) {
        observe(repository.unfollow(uid))
    }

    /** 跟随一次请求直到它有结果，观察者不必活跃 */
    private fun observe(source: LiveData<Resource2<Pair<String, Int>>>) {
        source.observeForever(object : Observer<Resource2<Pair<String, Int>>> {
            override fun onChanged(value: Resource2<Pair<String, Int>>) {
                followResult.value = value
                operationResult.value = ResourceState(value.status, value.message, value.data)
                // Still loading: keep listening, or the final state would never arrive here.
                if (value.status == Resource.Status.LOADING) {
                    return
                }
                // Removed at the first success or failure; a source that never leaves loading
                // keeps its observer.
                source.removeObserver(this)
                // 其他列表里同一作者的行也跟着改
                val pair = value.data
                val uid = pair?.first
                val state = pair?.second
                // A failure, or a success missing uid or state, is not broadcast.
                if (value.status == Resource.Status.SUCCESS && uid != null && state != null) {
                    LiveDataHub.postUidCount(uid, state)
                }
            }
        })
    }
}
