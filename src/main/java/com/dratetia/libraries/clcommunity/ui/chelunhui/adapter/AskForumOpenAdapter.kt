/*
 * Chooses and binds row layouts for topic items. onFlattenClass maps each item to one of four
 * Forum model classes that serve only as lookup keys, and the init block registers a provider
 * under each key. Only MainTopicModel items whose type has bit 0x100 set get these keys; every
 * other item goes to AnyAdapter's own mapping. Each provider is an anonymous subclass of an Ask
 * provider: the base class binds the row first, then the override centers the user block, rebinds
 * the user with a fixed tag string, and hides the manage view.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumGifModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumTextModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.adapter.AnyAdapter
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskGifProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskLongVideoProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskMultiImgProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.AskTextProvider
import com.dratetia.libraries.clcommunity.utils.UrlUtils

open class AskForumOpenAdapter(fragment: Fragment) : AnyAdapter(fragment) {

    init {

        // super.convert runs first, so the lines after it take effect last, over whatever the base
        // provider set on the user block and the manage view.
        register(ForumLongVideoModel::class.java, object : AskLongVideoProvider(fragment) {
            override fun convert(
                holder: ViewHolder,
                model: MainTopicModel
            ) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription("")
                holder.manage.visibility = View.GONE
            }
        })
        register(ForumTextModel::class.java, object : AskTextProvider(fragment) {
            override fun convert(
                holder: ViewHolder,
                model: MainTopicModel
            ) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription("")
                holder.manage.visibility = View.GONE
            }
        })
        register(ForumMultiImgModel::class.java, object : AskMultiImgProvider(fragment) {
            override fun convert(
                holder: ViewHolder,
                model: MainTopicModel
            ) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription("")
                holder.manage.visibility = View.GONE
            }
        })
        register(ForumGifModel::class.java, object : AskGifProvider(fragment) {
            override fun convert(
                holder: ViewHolder,
                model: MainTopicModel
            ) {
                super.convert(holder, model)
                holder.userLayout.setContentGravity(Gravity.CENTER)
                holder.userLayout.setUser(model.user, "340_chelunhui_detail")
                holder.userLayout.setDescription("")
                holder.manage.visibility = View.GONE
            }
        })
    }

    override fun onFlattenClass(item: Any): Class<*> {
        if (item is MainTopicModel) {
            // Bitwise test: a type of 0x101 masks to 0x100 and passes, while 0x0FF masks to 0 and
            // falls through to super.onFlattenClass.
            if (item.type.and(0x100) > 0) {
                var videos = item.video
                // Video is checked before images, so a topic that has both a video and images is
                // still keyed as long video.
                if (videos != null && videos.isNotEmpty()) {
                    return ForumLongVideoModel::class.java
                }
                var imgs = item.imgs
                if (imgs != null && imgs.isNotEmpty()) {
                    // Example: three image URLs give the multi-image key. A single URL gives the
                    // GIF key if UrlUtils.isGif accepts it; otherwise it gives the long-video key,
                    // so a single still image shares the long-video provider. A null or empty list
                    // gives the text key.
                    if (imgs.size >= 2) {
                        return ForumMultiImgModel::class.java
                    } else {
                        // 检测是否GIF
                        if (UrlUtils.isGif(imgs[0])) {
                            return ForumGifModel::class.java
                        } else {
                            return ForumLongVideoModel::class.java
                        }
                    }
                } else {
                    return ForumTextModel::class.java
                }
            }
        }
        return super.onFlattenClass(item)
    }
}
