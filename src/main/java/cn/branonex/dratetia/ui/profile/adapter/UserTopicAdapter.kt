/*
 * Lays out a user's topic list with three row layouts, picking one per topic from its media. A
 * topic with any video gets the video row, otherwise one with images gets the image row, and every
 * other topic gets the text row. The AdapterModel classes are only keys that tie each choice to
 * the provider registered for it in init.
 */
package cn.branonex.dratetia.ui.profile.adapter

import cn.branonex.dratetia.ui.main.adapter.model.AdapterModelOne
import cn.branonex.dratetia.ui.main.adapter.model.AdapterModelThree
import cn.branonex.dratetia.ui.main.adapter.model.AdapterModelTwo
import cn.branonex.dratetia.ui.profile.adapter.provider.UserImageTopicProvider
import cn.branonex.dratetia.ui.profile.adapter.provider.UserTextTopicProvider
import cn.branonex.dratetia.ui.profile.adapter.provider.UserVideoTopicProvider
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class UserTopicAdapter : BaseMultiAdapter<MainTopicModel>() {
    init {
        register(AdapterModelThree::class.java, UserVideoTopicProvider())
        register(AdapterModelOne::class.java, UserImageTopicProvider())
        register(AdapterModelTwo::class.java, UserTextTopicProvider())
    }

    override fun getItemClass(item: Any): Class<*> {
        return when (item) {
            is MainTopicModel -> {
                val video = item.video
                // Video wins even when images are also present, and null or empty lists both count
                // as absent. Items that are not MainTopicModel fall back to the base lookup.
                if (!video.isNullOrEmpty()) {
                    AdapterModelThree::class.java
                } else {
                    val imgs = item.imgs

                    if (!imgs.isNullOrEmpty()) {
                        AdapterModelOne::class.java
                    } else {
                        AdapterModelTwo::class.java
                    }
                }
            }

            else -> super.getItemClass(item)
        }
    }
}
