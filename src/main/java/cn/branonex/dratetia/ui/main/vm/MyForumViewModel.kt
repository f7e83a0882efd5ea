/*
 * Loads a user's forum list through a trigger that carries the uid and a refresh flag. Each query
 * is switch-mapped to one of two repository loads, and the result is mapped to a flat list of
 * BaseForumModel. Only the latest query's result reaches data.
 */
package cn.branonex.dratetia.ui.main.vm

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel2
import cn.branonex.dratetia.model.forum.BaseForumModel
import cn.branonex.dratetia.ui.main.forum.ForumViewModel2

/**
 * @模块: 论坛战的 列表的 ViewModel 等
 */
class MyForumViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ForumViewModel2()

    val data: LiveData<List<BaseForumModel?>>
        get() = listData

    /**
     * Every call builds a new ForumQuery, so repeated calls with the same uid still start a load.
     */
    private val queryTrigger = MutableLiveData<ForumQuery>()

    private val listData: LiveData<List<BaseForumModel?>> = Transformations.map(Transformations.switchMap(queryTrigger) {
        it?.run {
            repository?.run {
                // A refresh uses loadMyDratetiaHui, and load-more uses loadMyDratetiaHuiWithState.
                if (refresh) {
                    this.loadMyDratetiaHui(uid)
                } else {
                    this.loadMyDratetiaHuiWithState(uid)
                }
            }
        }
    }, MyForumListMapper)

    val loadState: LiveData<LoadState>
        get() = repository.state


    fun loadMore(uid: String) {
        queryTrigger.value = ForumQuery(uid, false)
    }


    fun refresh(uid: String) {
        queryTrigger.value = ForumQuery(uid, true)
    }

    /**
     * Returns an empty list when the model, its data or its forum list is null or empty. Otherwise
     * it copies the forum entries in order.
     */
    private object MyForumListMapper : Function<JsonMyDratetiaHuiListModel2, List<BaseForumModel?>> {
        override fun apply(model: JsonMyDratetiaHuiListModel2?): List<BaseForumModel?> {
            val list: ArrayList<BaseForumModel?> = ArrayList()
            if (model != null) {
                // 创建model转换
                model.data
                    ?.takeIf { it.forum?.isNotEmpty() == true }
                    ?.apply {
                        this
                    }?.forum?.apply {
                        list.addAll(this)
                    }
            }

            return list
        }
    }

}
