/*
 * Shows TopicItem rows in a multi-type list. onFlattenClass picks a model class for each item from
 * its videos and images, and the init block registers one provider per class, so that class
 * decides which layout and binder draw the row. The adapter also observes the hosting activity's
 * UserViewModel operation result and shows loading, success or failure tips in one TipDialog. On
 * success with data, it refreshes every row with that data as the payload. updateNick changes the
 * nick of matching users in place and refreshes only those rows.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.extra.mvvm.ResourceState
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ImgItem
import com.dratetia.libraries.clcommunity.model.chelunhui.TwoImgItem
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.ActivityImgProvider
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.ActivityMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.ActivityTwoImgProvider
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.ActivityVideoProvider
import com.dratetia.libraries.clcommunity.ui.activity.adapter.provider.ClassifyTextProvider2
import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem
import com.dratetia.libraries.clcommunity.ui.detail.vm.UserViewModel
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.tips.dialog.TipDialog

class ActivityTopicAdapter(fragment: Fragment) : BaseMultiAdapter<TopicItem>() {

    /**
     * One dialog serves every status the observer below receives.
     */
    val tipsManager = TipDialog(fragment.activity)

    init {
        // These five classes are exactly the set onFlattenClass returns for a TopicItem, so every
        // topic row lands on one of these providers.
        register(ClassifyLongVideoModel::class.java, ActivityVideoProvider())
        register(ClassifyTextModel::class.java, ClassifyTextProvider2())
        register(ImgItem::class.java, ActivityImgProvider())
        register(TwoImgItem::class.java, ActivityTwoImgProvider())
        register(ClassifyMultiImgModel::class.java, ActivityMultiImgProvider())

        // The ViewModel is scoped to the activity, so results posted by anything else in that
        // activity show up here. If the fragment has no activity yet, the observer is never
        // registered and no tips ever appear.
        fragment.activity?.let {
            ViewModelProviders.of(it)
                .get(UserViewModel::class.java)
                .operationResult
                .observe(it, Observer { c ->
                    c?.let {
                        when (c.status) {
                            ResourceState.Status.LOADING -> tipsManager.showLoading("")
                            ResourceState.Status.SUCCESS -> {
                                tipsManager.showSuccess("操作成功")
                                // A success with null data shows the tip but refreshes nothing.
                                c.data?.let {
                                    // No row is filtered out: with 20 items, all 20 get
                                    // notifyItemChanged with the data as payload, which providers
                                    // can use for a partial rebind.
                                    val items = all
                                    items?.forEachIndexed { index, item ->
                                        notifyItemChanged(index, it)
                                    }
                                }
                            }
                            // A null message becomes an empty string.
                            ResourceState.Status.FAILED -> tipsManager.showFailure(c.message ?: "")
                            else -> {}
                        }
                    }
                })
        }
    }

    /**
     * The order of checks sets priority: video, then images, then text. For example, a topic with
     * a non-empty long_video and three images maps to ClassifyLongVideoModel. One image maps to
     * ImgItem, two to TwoImgItem, and three or more to ClassifyMultiImgModel. A null or empty img
     * list maps to ClassifyTextModel. Anything that is not a TopicItem goes to the base class.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        if (item is TopicItem) {
            val isVideo = !item.topic.short_video.isNullOrEmpty() || !item.topic.long_video.isNullOrEmpty()
            if (isVideo) {
                return ClassifyLongVideoModel::class.java
            }
            // An empty img list is treated like null and falls through to text.
            item.topic.img?.takeIf { it.isNotEmpty() }?.let {
                return when {
                    it.size > 2 -> ClassifyMultiImgModel::class.java
                    it.size == 2 -> TwoImgItem::class.java
                    else -> ImgItem::class.java
                }
            }
            return ClassifyTextModel::class.java
        }
        return super.onFlattenClass(item)
    }

    /**
     * Every entry is cast to TopicItem, so any other type in the list throws ClassCastException.
     * Items whose user is null never match and are skipped. The "nick" payload lets a provider
     * redraw only the name.
     */
    fun updateNick(nick: String, uid: String) {
        all.forEachIndexed { index, any ->
            val item = any as TopicItem
            if (item.user?.uid == uid) {
                item.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
        }
    }
}
