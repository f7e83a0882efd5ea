/*
 * Adapts info feed items for a list by mapping each item to a model class and registering one
 * provider per class. The init block pairs seven model classes with providers, and getItemClass
 * turns an InfoItem's content_type and show_type into one of those classes, so the class chosen
 * decides which provider binds the row. normalizeItem unwraps InfoModelWrapper to its model. Five
 * of the six nested providers override bindExtra to call only bindAuthorTime.
 */
package cn.branonex.dratetia.ui.profile.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clinfo.model.info.InfoBigImageModel
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.model.info.InfoModelWrapper
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSingleImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSmallVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoTextModel
import com.dratetia.libraries.clinfo.model.info.InfoUnknownModel
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.MainTopicModelWithLastProvider
import com.dratetia.libraries.clinfo.ui.info.provider.NewsFeedProvider
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem
import com.dratetia.support.cllistfragment.ListAdapter
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView

class EditorListAdapter(fragment: Fragment) : ListAdapter() {

    /**
     * InfoTextModel goes to InfoAtlasProvider and InfoUnknownModel goes to NewsItemProvider, so
     * text items and unrecognized content types are bound by providers whose names do not match
     * their models.
     */
    init {
        register(InfoTextModel::class.java, InfoAtlasProvider())
        register(InfoSingleImageModel::class.java, SingleImageItemProvider())
        register(InfoBigImageModel::class.java, BigImageItemProvider())
        register(InfoBigVideoModel::class.java, BigVideoItemProvider(null))
        register(InfoMultiImageModel::class.java, MultiImageItemProvider())
        register(InfoUnknownModel::class.java, NewsItemProvider())
        register(InfoSmallVideoModel::class.java, SmallVideoItemProvider())
    }

    override fun getItemClass(item: Any): Class<*> {
        if (item is InfoItem) {
            // content_type 1 maps to a video model (show_type 2 gives big, anything else gives
            // small), 2 maps to the text model, 0 and 3 pick an image layout by show_type, and any
            // other value becomes InfoUnknownModel. Example: content_type 1 with show_type 3 gives
            // InfoSmallVideoModel.
            return when (item.content_type) {
                1 -> {
                    if (item.show_type == 2) InfoBigVideoModel::class.java else InfoSmallVideoModel::class.java
                }
                2 -> InfoTextModel::class.java
                // show_type 1 and 3 both give the single-image model, and 2 gives the big-image
                // model. Values 4 and 5, and every other value including 0 or negatives, fall to
                // InfoMultiImageModel. Example: content_type 0 with show_type 9 gives
                // InfoMultiImageModel.
                3, 0 -> {
                    when {
                        item.show_type == 1 -> {
                            InfoSingleImageModel::class.java
                        }
                        item.show_type == 2 -> {
                            InfoBigImageModel::class.java
                        }
                        item.show_type == 3 -> {
                            InfoSingleImageModel::class.java
                        }
                        item.show_type == 4 -> {
                            InfoMultiImageModel::class.java
                        }
                        item.show_type == 5 -> {
                            InfoMultiImageModel::class.java
                        }
                        else -> {
                            InfoMultiImageModel::class.java
                        }
                    }
                }
                else -> InfoUnknownModel::class.java
            }
        } else if (item is List<*>) {
            // A list is classed by the runtime class of its first element, so a mixed list is
            // bound as whatever comes first. An empty list or a null first element yields
            // PlaceholderItem.
            if (item.isNotEmpty()) {
                val firstItem = item[0]
                if (firstItem != null) {
                    return firstItem.javaClass
                }
            }
            return PlaceholderItem::class.java
        }
        return super.getItemClass(item)
    }

    /**
     * Returns the wrapped model in place of an InfoModelWrapper; any other item goes to the base
     * implementation.
     */
    override fun normalizeItem(item: Any): Any {
        return if (item is InfoModelWrapper) {
            item.model
        } else super.normalizeItem(item)
    }


    /**
     * Keeps the single-image binding but fills the extra area with bindAuthorTime on the item and
     * holder. fromName is ignored here, as it is in the other overriding providers below.
     */
    class SingleImageItemProvider : InfoSingleImageProvider() {
        override fun bindExtra(
            detail: InfoItem,
            holder: MainTopicModelWithLastProvider.LastHolder,
            fromName: String?
        ) {
            bindAuthorTime(detail, holder)
        }
    }

    class BigImageItemProvider : InfoBigImageProvider() {

        override fun bindExtra(
            detail: InfoItem,
            holder: MainTopicModelWithLastProvider.LastHolder,
            fromName: String?
        ) {
            bindAuthorTime(detail, holder)
        }
    }

    /**
     * The player view handler is passed straight to InfoBigVideoProvider; the adapter's init
     * creates this provider with null.
     */
    class BigVideoItemProvider(handler: ClVideoPlayerView?) :
        InfoBigVideoProvider(handler) {

        override fun bindExtra(detail: InfoItem, holder: MainTopicModelWithLastProvider.LastHolder, fromName: String?) {
            bindAuthorTime(detail, holder)
        }
    }

    /**
     * Adds nothing to InfoMultiImageProvider, so multi-image rows keep its own bindExtra.
     */
    class MultiImageItemProvider : InfoMultiImageProvider()


    class NewsItemProvider : NewsFeedProvider() {

        override fun bindExtra(detail: InfoItem, holder: MainTopicModelWithLastProvider.LastHolder, fromName: String?) {
            bindAuthorTime(detail, holder)
        }
    }

    class SmallVideoItemProvider : InfoSmallVideoProvider() {

        override fun bindExtra(detail: InfoItem, holder: MainTopicModelWithLastProvider.LastHolder, fromName: String?) {
            bindAuthorTime(detail, holder)
        }

    }

}
