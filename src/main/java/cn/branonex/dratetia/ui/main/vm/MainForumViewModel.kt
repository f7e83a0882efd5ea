/*
 * Flattens the repository's forum list model into one adapter list of forum items and HeadModel
 * section headers. Load state and paging are passed straight to the repository, and every emitted
 * model is re-mapped by MainForumListMapper.
 */
package cn.branonex.dratetia.ui.main.vm

import android.app.Application
import android.text.TextUtils
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import cn.branonex.dratetia.extra.result.LoadState
import cn.branonex.dratetia.model.chelunhui.JsonMyDratetiaHuiListModel
import cn.branonex.dratetia.ui.main.adapter.model.HeadModel
import cn.branonex.dratetia.ui.main.forum.DratetiaHuiViewModel

/**
 * @模块: 论坛列表View中Model
 */
class MainForumViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = DratetiaHuiViewModel()

    /**
     * Each repository emission rebuilds the whole flattened list from scratch.
     */
    private val listData: LiveData<List<Any?>> = Transformations.map(repository.listData, MainForumListMapper)

    val loadState: LiveData<LoadState>
        get() = repository.state

    val data: LiveData<List<Any?>>
        get() = listData

    fun loadMore() {
        repository.loadDratetiaHui()
    }

    fun refresh() {
        repository.refresh()
    }

    /**
     * Output order is: the all_forums items, then a joined header and my_forums, then each
     * remaining group with its own header. A null model or null data yields an empty list.
     */
    private object MainForumListMapper : Function<JsonMyDratetiaHuiListModel?, List<Any?>> {
        override fun apply(model: JsonMyDratetiaHuiListModel?): List<Any?> {
            val forumList = arrayListOf<Any?>()

            if (model != null && model.data != null) {
                val data = model.data
                data?.apply {
                    //关注的论坛
                    all_forums?.takeIf { it.forums?.isNotEmpty() == true }
                        ?.apply {
                            // The all_forums items are added with no header before them.
                            forumList.addAll(this.forums)
                        }

                    // 添加了的论坛
                    my_forums?.takeIf { it.isNotEmpty() }
                        ?.run {
                            my_forums
                        }?.run {
                            // With 5 joined forums the header gets the "更多" label and the
                            // open-forums link. With 4, both are empty strings.
                            if (this.size >= 5) {
                                HeadModel(
                                    "我加入的",
                                    "更多",
                                    "dratetia://user/forum/open"
                                )
                            } else {
                                HeadModel(
                                    "我加入的",
                                    "",
                                    ""
                                )
                            }


                        }?.apply {
                            forumList.add(this)
                        }

                    my_forums?.apply {
                        forumList.addAll(this)
                    }

                    // Items were added by reference, so tagging headTitle after addAll still
                    // changes the entries in forumList.
                    my_forums?.forEach loop@{
                        it.headTitle = "我加入的"
                    }


                    // 其余的论坛
                    this.forumList?.takeIf { it.isNotEmpty() }
                        ?.forEach loop@{ recentForum: JsonMyDratetiaHuiListModel.RecentForum ->

                            recentForum.takeIf { it.forums?.isNotEmpty() == true }
                                ?.apply {
                                    // A null or empty title skips the header, but the group's
                                    // forums are still added.
                                    if (!TextUtils.isEmpty(title)) {
                                        HeadModel(title, "", "").apply {
                                            forumList.add(this)
                                        }
                                    }

                                }?.forums
                                ?.apply {
                                    forumList.addAll(this)
                                }?.takeIf { it.isNotEmpty() }
                                ?.forEach{
                                    // Every forum in a non-empty group is tagged with the group
                                    // title, even when that title is empty.
                                    it.headTitle = recentForum.title
                                }
                        }


                }
            }
            return forumList
        }
    }

}
