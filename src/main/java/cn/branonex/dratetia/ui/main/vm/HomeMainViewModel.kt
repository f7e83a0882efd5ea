/*
 * Loads the home tab list whenever reload() fires and maps it through a fallback. A null result
 * becomes four built-in tabs, and nothing is emitted until reload() is called once.
 */
package cn.branonex.dratetia.ui.main.vm

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import cn.branonex.dratetia.model.forum.HomeMainTabModel
import cn.branonex.dratetia.ui.main.forum.HomeTabViewModel

class HomeMainViewModel : ViewModel() {

    private val repository = HomeTabViewModel()

    private val reloadTrigger = MutableLiveData<Unit>()

    /**
     * map runs DefaultTabsMapper on each list the repository emits, including null.
     */
    val tabs: LiveData<List<HomeMainTabModel>> = Transformations.map(Transformations.switchMap(reloadTrigger) {
        repository.loadHomeTabs()
    }, DefaultTabsMapper)

    fun reload() {
        // Each call re-dispatches the Unit trigger and starts a fresh loadHomeTabs() call.
        reloadTrigger.value = null
    }

    // falls back to the built-in tabs when none were loaded
    private object DefaultTabsMapper : Function<List<HomeMainTabModel>?, List<HomeMainTabModel>> {

        override fun apply(list: List<HomeMainTabModel>?): List<HomeMainTabModel> {
            // Only null falls back; an empty list is returned as is, leaving no tabs.
            if (list == null) {
                return arrayListOf<HomeMainTabModel>().apply {
                    this += HomeMainTabModel(1.toString(), "关注", 1, 0)
                    this += HomeMainTabModel(2.toString(), "发现", 2, 1)
                    this += HomeMainTabModel(3.toString(), "圈子", 3, 0)
                    this += HomeMainTabModel(4.toString(), "问答", 4, 0)
                }
            }
            return list
        }

    }
}
