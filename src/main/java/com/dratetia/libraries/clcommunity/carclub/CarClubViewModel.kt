/*
 * Drives the paged car club list: refresh() sets the trigger, switchMap starts a repository
 * request with the shared requestParams, and one observer routes the result to the first-page or
 * later-page LiveData depending on whether pos is blank. Each success advances pos, so repeated
 * refresh() calls walk forward page by page, while reloadFromStart and resetFilters blank pos to
 * restart from the first page.
 */
package com.dratetia.libraries.clcommunity.carclub

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.carclub.CarClubItem
import com.dratetia.libraries.clcommunity.model.carclub.CarClubResponse

class CarClubViewModel : ViewModel() {
    /**
     * 第一页的数据
     */
    val firstPageList = MediatorLiveData<List<CarClubItem>>()

    /**
     * 第二页以后的数据
     */
    val morePageList = MediatorLiveData<List<CarClubItem>>()

    /**
     * 第一页的状态
     */
    val firstPageState = MediatorLiveData<LoadState>()

    /**
     * 第二页以后的状态
     */
    val morePageState = MediatorLiveData<LoadState>()

    /**
     * Only the act of setting it matters, because each set re-runs the switchMap function.
     */
    private val refreshTrigger = MutableLiveData<Any>()

    private val repositoryLazy: Lazy<CarClubRepository> = lazy {
        CarClubRepository()
    }

    private val repository: CarClubRepository by repositoryLazy

    // 请求参数的缓存，请求成功之后自动更新pos
    val requestParams: HashMap<String, String> = hashMapOf(
        Pair("city_id", ""),
        Pair("car_id", ""),
        Pair("is_join", ""),
        Pair("pos", ""),
        Pair("limit", "10")
    )


    /**
     * pos为空时结果写入第一页的数据和状态，否则写入第二页以后的数据和状态；
     * 请求成功但列表为空时状态为Empty
     */
    init {
        // A MediatorLiveData observes its sources only while it is active, so firstPageList needs
        // an observer for any page to load, including later pages.
        firstPageList.addSource(
            Transformations.switchMap<Any, Resource<CarClubResponse>>(
                refreshTrigger,
                Function<Any, LiveData<Resource<CarClubResponse>>> {
                    repository.fetchCarClubs(requestParams)
                }) as LiveData<Resource<CarClubResponse>>,
            object : Observer<Resource<CarClubResponse>> {

                override fun onChanged(clubs: Resource<CarClubResponse>?) {
                    val pos = requestParams["pos"]
                    val responseList = clubs?.data?.data?.data ?: arrayListOf()
                    // Hidden is the state treated as success here; a success with no items reports
                    // Empty, and any other state passes through unchanged.
                    if (clubs?.state == LoadState.Hidden && responseList.isEmpty()) {
                        if (pos.isNullOrBlank()) {
                            firstPageState.setValue(LoadState.Empty)
                        } else {
                            morePageState.setValue(LoadState.Empty)
                        }
                    } else {
                        if (pos.isNullOrBlank()) {
                            firstPageState.setValue(clubs?.state)
                        } else {
                            morePageState.setValue(clubs?.state)
                        }
                    }
                    // After an error the list and pos stay as they were, so the next refresh()
                    // retries the same page.
                    if (clubs?.state == LoadState.Hidden) {
                        if (pos.isNullOrBlank()) {
                            firstPageList.setValue(responseList)
                        } else {
                            morePageList.setValue(responseList)
                        }
                        // Example: from a blank pos, a success carrying pos 20 fills firstPageList
                        // and stores 20, so the next result goes to morePageList; a missing pos
                        // stores 0, which is not blank either.
                        requestParams["pos"] = clubs?.data?.data?.pos ?: "0"
                    }
                }
            })
    }

    /**
     * 按当前的请求参数拉取数据
     */
    fun refresh() {
        // The null value is never read by the switchMap function; setValue has to be called on the
        // main thread.
        refreshTrigger.setValue(null)
    }

    /**
     * 将pos置空，刷新列表
     */
    fun reloadFromStart() {
        requestParams["pos"] = ""
        refreshTrigger.setValue(null)
    }

    /**
     * 清空筛选条件，自动从第一页开始刷新列表
     */
    fun resetFilters() {
        requestParams["city_id"] = ""
        requestParams["car_id"] = ""
        requestParams["is_join"] = ""
        reloadFromStart()
    }

    companion object

}
