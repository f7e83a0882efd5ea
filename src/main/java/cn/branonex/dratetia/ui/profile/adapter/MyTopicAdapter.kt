/*
 * Shows a user's MainTopicModel topics in five layouts chosen from each topic's media, and lets
 * the screen update an author's nick in place. getItemClass returns one of the registered classes,
 * and refreshNick edits the data and notifies the changed rows.
 */
package cn.branonex.dratetia.ui.profile.adapter

import cn.branonex.dratetia.ui.profile.adapter.provider.MyImgProvider
import cn.branonex.dratetia.ui.profile.adapter.provider.MyLongVideoProvider
import cn.branonex.dratetia.ui.profile.adapter.provider.MyMultiImgProvider
import cn.branonex.dratetia.ui.profile.adapter.provider.MyTwoImgProvider
import cn.branonex.dratetia.ui.profile.adapter.provider.ProfileTopicProvider
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyLongVideoModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyMultiImgModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ClassifyTextModel
import com.dratetia.libraries.clcommunity.model.chelunhui.ImgItem
import com.dratetia.libraries.clcommunity.model.chelunhui.TwoImgItem
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class MyTopicAdapter : BaseMultiAdapter<MainTopicModel>() {

    init {
        register(ClassifyLongVideoModel::class.java, MyLongVideoProvider())
        register(ClassifyTextModel::class.java, ProfileTopicProvider())
        register(ImgItem::class.java, MyImgProvider())
        register(TwoImgItem::class.java, MyTwoImgProvider())
        register(ClassifyMultiImgModel::class.java, MyMultiImgProvider())
    }

    /**
     * Video wins over images: a topic with any video is a long-video row even if it also has
     * images. A null or empty imgs list falls through to the text layout.
     */
    override fun getItemClass(item: Any): Class<*> {
        if (item is MainTopicModel) {
            val videos = item.video
            if (!videos.isNullOrEmpty()) {
                return ClassifyLongVideoModel::class.java
            }
            val images = item.imgs?.takeIf { it.isNotEmpty() }
            val imageClass = images?.let {
                when {
                    // Example: 3 or more images give the multi-image layout, exactly 2 give the
                    // two-image layout, and 1 gives the single-image layout.
                    it.size > 2 -> ClassifyMultiImgModel::class.java
                    it.size == 2 -> TwoImgItem::class.java
                    else -> ImgItem::class.java
                }
            }
            return imageClass ?: ClassifyTextModel::class.java
        }
        return super.getItemClass(item)
    }

    /**
     * Updates every item whose user uid equals uid, not just the first one, and notifies with the
     * payload "nick" so a provider can rebind only the name. Items with no user never match, since
     * uid cannot be null.
     */
    fun refreshNick(nick: String, uid: String) {
        data.forEachIndexed { index, it ->
            var itemUid: String? = null
            it.user?.let { user -> itemUid = user.uid }

            if (itemUid == uid) {
                it.user?.nick = nick
                notifyItemChanged(index, "nick")
            }
        }
    }
}
