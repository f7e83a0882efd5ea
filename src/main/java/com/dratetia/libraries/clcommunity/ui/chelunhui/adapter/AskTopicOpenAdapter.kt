/*
 * Uses the same item-to-key mapping and provider set as AskTopicAdapter, but is built on
 * ListAdapter, and its four Ask providers are subclassed so the user block shows creation time and
 * city. onFlattenClass gives vote items their own key and maps BaseMainModel items to a Classify
 * key by video, image count and GIF check. Everything else goes to the base mapping. Each override
 * lets the base provider bind first, then centers the user block and rebinds the user with a fixed
 * tag string. Unlike the forum variant, the manage view is left as the base provider set it.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.Gravity
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.forum.BaseMainModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase.AdTextItem
import com.dratetia.libraries.clcommunity.ui.adapter.provider.VoteTopicProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskTextProvider
import com.dratetia.libraries.clcommunity.ui.provider.MixedFragmentAdProvider
import com.dratetia.libraries.clcommunity.utils.UrlUtils
import com.dratetia.support.cllistfragment.ListAdapter

open class AskTopicOpenAdapter(fragment: Fragment) : ListAdapter() {

    init {
        // The override runs after super.convert, so its user-block settings are applied last.
        register(ClassifyLongVideoModel::class.java, object : AskLongVideoProvider(fragment) {
            override fun convert(holder: ViewHolder, model: MainTopicModel) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                // The description is built by concatenation: ctime, a space, then city_name. For
                // example, "09:30" and "Springfield" give "09:30 Springfield".
                holder.userLayout.setDescription(model.ctime + " " + model.city_name)
            }
        })
        register(ClassifyTextModel::class.java, object : AskTextProvider(fragment) {
            override fun convert(holder: ViewHolder, model: MainTopicModel) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription(model.ctime + " " + model.city_name)
            }
        })
        register(ClassifyMultiImgModel::class.java, object : AskMultiImgProvider(fragment) {
            override fun convert(holder: ViewHolder, model: MainTopicModel) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription(model.ctime + " " + model.city_name)
            }
        })
        register(ClassifyGifModel::class.java, object : AskGifProvider(fragment) {
            override fun convert(holder: ViewHolder, model: MainTopicModel) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription(model.ctime + " " + model.city_name)
            }
        })
        // The ad and vote providers are registered without overrides, the same as in
        // AskTopicAdapter.
        register(AdTextItem::class.java, MixedFragmentAdProvider(fragment))
        register(VoteTopicModel::class.java, VoteTopicProvider())
    }

    override fun onFlattenClass(item: Any): Class<*> {
        // This is tested first, so a vote item never goes through the media-based mapping below.
        if (item is VoteTopicModel) {
            return VoteTopicModel::class.java
        }
        return item.let {
            if (it is BaseMainModel) {
                val videos = it.video
                if (videos != null && videos.isNotEmpty()) {
                    return ClassifyLongVideoModel::class.java
                }
                val imgs = it.imgs
                // Example: imgs ["a.gif"] gives the GIF key if UrlUtils.isGif accepts it,
                // ["a.jpg"] gives the long-video key, and ["a.jpg","b.jpg"] gives the multi-image
                // key. A null or empty list gives the text key, and a non-empty video list
                // overrides all of these.
                if (imgs != null && imgs.isNotEmpty()) {
                    if (imgs.size >= 2) {
                        return ClassifyMultiImgModel::class.java
                    } else {
                        // 检测是否GIF
                        if (UrlUtils.isGif(imgs[0])) {
                            return ClassifyGifModel::class.java
                        } else {
                            return ClassifyLongVideoModel::class.java
                        }
                    }
                } else {
                    return ClassifyTextModel::class.java
                }
            } else {
                // Items that are not BaseMainModel take the key chosen by ListAdapter.
                super.onFlattenClass(item)
            }
        }
    }
}
