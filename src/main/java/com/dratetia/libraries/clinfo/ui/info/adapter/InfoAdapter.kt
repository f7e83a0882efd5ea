/*
 * Multi-type adapter for the information feed that routes each list item to a view provider. The
 * init block registers one provider per model class. onFlattenClass then turns each raw item
 * (InfoItem, MainTopicItem, CommonBanner or a List) into the class whose provider should draw it,
 * and onFlattenItem swaps in the object that provider receives. The two overrides must agree:
 * MainTopicItem is classified by its model and also unwrapped to it, and displayType 5 rows become
 * BannerModel2. The fragment reaches the ad and operation providers, and playerView reaches both
 * big-video providers.
 */
package com.dratetia.libraries.clinfo.ui.info.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd
import com.dratetia.libraries.clinfo.model.info.BannerItem
import com.dratetia.libraries.clinfo.model.info.BannerModel2
import com.dratetia.libraries.clinfo.model.info.BigImageTopicModel
import com.dratetia.libraries.clinfo.model.info.BigVideoTopicModel
import com.dratetia.libraries.clinfo.model.info.CategoryCardModel
import com.dratetia.libraries.clinfo.model.info.CommonBanner
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.model.info.InfoBigImageModel
import com.dratetia.libraries.clinfo.model.info.InfoBigVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoDisplayBannerModel
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.model.info.InfoMultiImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSingleImageModel
import com.dratetia.libraries.clinfo.model.info.InfoSmallVideoModel
import com.dratetia.libraries.clinfo.model.info.InfoTextModel
import com.dratetia.libraries.clinfo.model.info.InfoUnknownModel
import com.dratetia.libraries.clinfo.model.info.LastTopicModel
import com.dratetia.libraries.clinfo.model.info.MainTopicItem
import com.dratetia.libraries.clinfo.model.info.MultiImageTopicModel
import com.dratetia.libraries.clinfo.model.info.ServiceBoxItem
import com.dratetia.libraries.clinfo.model.info.SingleImageTopicModel
import com.dratetia.libraries.clinfo.model.info.SmallVideoTopicModel
import com.dratetia.libraries.clinfo.ui.info.toptag.BigImageTopTagProvider
import com.dratetia.libraries.clinfo.ui.info.toptag.BigVideoTopTagProvider
import com.dratetia.libraries.clinfo.ui.info.toptag.LastTopTagProvider
import com.dratetia.libraries.clinfo.ui.info.toptag.MultiImageTopTagProvider
import com.dratetia.libraries.clinfo.ui.info.toptag.SingleImageTopTagProvider
import com.dratetia.libraries.clinfo.ui.info.toptag.SmallVideoTopTagProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoAtlasProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoCommonBannerProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoMultiImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoNewCommonBannerProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoProductAdViewProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoServiceBoxProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSmallVideoProvider
import com.dratetia.libraries.clinfo.ui.info.provider.InformationSecondCategoryProvider
import com.dratetia.libraries.clinfo.ui.info.provider.NewsFeedProvider
import com.dratetia.libraries.clinfo.ui.info.provider.OperationModelProvider
import com.dratetia.libraries.clui.multitype.list.YFootView
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.items.PlaceholderItem
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider
import com.dratetia.support.cllistfragment.MultiSimpleAdapter
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView

open class InfoAdapter(
    fragment: Fragment,
    context: Context?,
    playerView: ClVideoPlayerView?,
    cateName: String?
) : MultiSimpleAdapter() {

    /**
     * Kept in a field so addFootView can later give it the footer view after registration.
     */
    private val footProvider = FootProvider()

    /**
     * A single OperationModelProvider instance serves both BannerModel2 and InfoDisplayBannerModel
     * rows.
     */
    private val fragmentProvider = OperationModelProvider(fragment)

    /**
     * Registration runs once, at construction. Each class returned by onFlattenClass needs an
     * entry here for its rows to find a provider.
     */
    init {
        register(FootItem::class.java, footProvider)
        register(InformationFlowAd::class.java, InfoProductAdViewProvider(fragment))
        register(InfoTextModel::class.java, InfoAtlasProvider())
        register(InfoSingleImageModel::class.java, InfoSingleImageProvider())
        register(InfoBigImageModel::class.java, InfoBigImageProvider())
        register(InfoBigVideoModel::class.java, InfoBigVideoProvider(playerView))
        register(InfoMultiImageModel::class.java, InfoMultiImageProvider())
        register(InfoUnknownModel::class.java, NewsFeedProvider())
        register(InfoSmallVideoModel::class.java, InfoSmallVideoProvider())
        register(BannerModel2::class.java, fragmentProvider)
        register(InfoDisplayBannerModel::class.java, fragmentProvider)
        register(CategoryCardModel::class.java, InformationSecondCategoryProvider())
        register(HeaderItem::class.java, InfoCommonBannerProvider())
        register(SingleImageTopicModel::class.java, SingleImageTopTagProvider())
        register(BigVideoTopicModel::class.java, BigVideoTopTagProvider(playerView))
        register(MultiImageTopicModel::class.java, MultiImageTopTagProvider())
        register(BigImageTopicModel::class.java, BigImageTopTagProvider())
        register(LastTopicModel::class.java, LastTopTagProvider())
        register(SmallVideoTopicModel::class.java, SmallVideoTopTagProvider())
        register(BannerItem::class.java, InfoNewCommonBannerProvider())
        register(ServiceBoxItem::class.java, InfoServiceBoxProvider())
    }

    /**
     * Hands the footer view to the provider registered for FootItem, so it changes how footer rows
     * are drawn.
     */
    fun addFootView(footView: YFootView) {
        footProvider.setFooterView(footView)
    }

    // Maps each item to the model class whose provider renders it
    override fun onFlattenClass(item: Any): Class<*> {
        // displayType 5 is checked first and wins over any content_type or show_type; a null
        // displayType skips the check.
        if (item is InfoItem) {
            if (item.displayType != null && item.displayType == 5) {
                return InfoDisplayBannerModel::class.java
            }
            // content_type 1 is video: show_type 2 goes to the big video provider with playerView,
            // and any other show_type goes to the small video provider.
            if (item.content_type == 1) {
                return if (item.show_type == 2) {
                    InfoBigVideoModel::class.java
                } else {
                    InfoSmallVideoModel::class.java
                }
            } else if (item.content_type == 0 || item.content_type == 3) {
                // For content_type 0 or 3, show_type 1 or 3 gives single image and 2 gives big
                // image. Every other value, including 0, 4, 5, 6 or any unlisted one, falls
                // through to multi image, so content_type 3 with show_type 9 gives
                // InfoMultiImageModel.
                if (item.show_type == 1) {
                    return InfoSingleImageModel::class.java
                } else if (item.show_type == 2) {
                    return InfoBigImageModel::class.java
                } else if (item.show_type == 3) {
                    return InfoSingleImageModel::class.java
                } else if (item.show_type == 4) {
                    return InfoMultiImageModel::class.java
                } else if (item.show_type == 5) {
                    return InfoMultiImageModel::class.java
                } else if (item.show_type == 0) {
                    return InfoMultiImageModel::class.java
                } else if (item.show_type == 6) {
                    return InfoMultiImageModel::class.java
                }
                return InfoMultiImageModel::class.java
            } else if (item.content_type == 2) {
                return InfoTextModel::class.java
            } else if (item.content_type == 4) {
                return InfoUnknownModel::class.java
            }
            // content_type 4 and any other unlisted content_type both go to NewsFeedProvider.
            return InfoUnknownModel::class.java

        } else if (item is MainTopicItem) {
            // Topic items use the same content_type and show_type table as InfoItem, but read from
            // item.model and map to the top-tag models.
            if (item.model.content_type == 1) {
                return if (item.model.show_type == 2) {
                    BigVideoTopicModel::class.java
                } else {
                    SmallVideoTopicModel::class.java
                }
            } else if (item.model.content_type == 0 || item.model.content_type == 3) {
                if (item.model.show_type == 1) {
                    return SingleImageTopicModel::class.java
                } else if (item.model.show_type == 2) {
                    return BigImageTopicModel::class.java
                } else if (item.model.show_type == 3) {
                    return SingleImageTopicModel::class.java
                } else if (item.model.show_type == 4) {
                    return MultiImageTopicModel::class.java
                } else if (item.model.show_type == 5) {
                    return MultiImageTopicModel::class.java
                } else if (item.model.show_type == 0) {
                    return MultiImageTopicModel::class.java
                } else if (item.model.show_type == 6) {
                    return MultiImageTopicModel::class.java
                }
                return MultiImageTopicModel::class.java
            }
            // Any content_type other than 0, 1 or 3 makes the row a LastTopicModel.
            return LastTopicModel::class.java

        } else if (item is CommonBanner) {

            // rec_type is compared as a string: "1" gives the new common banner, "2" gives the
            // service box, and anything else, including null, gives PlaceholderItem.
            return when (item.rec_type) {
                "1" -> BannerItem::class.java
                "2" -> ServiceBoxItem::class.java
                else -> PlaceholderItem::class.java
            }

        } else if (item is List<*>) {

            // A list takes the class of its first element, so a list starting with a BannerItem is
            // drawn by the BannerItem provider; an empty list or a null first element gives
            // PlaceholderItem.
            return if (item.isEmpty()) {
                PlaceholderItem::class.java
            } else item[0]?.javaClass ?: PlaceholderItem::class.java

        } else {

            // Items of any other type are classified by the base adapter.
            return super.onFlattenClass(item)
        }
    }

    /**
     * Unwraps MainTopicItem so its provider receives item.model, the same object onFlattenClass
     * used to choose the class. A displayType 5 banner row reaches the operation banner provider
     * as the BannerModel2 that provider binds.
     */
    override fun onFlattenItem(item: Any): Any {
        return if (item is MainTopicItem) {
            item.model
        } else if (item is InfoItem && item.displayType == 5) {
            // A new, empty BannerModel2 is passed for each such row; no field of the InfoItem is
            // copied into it.
            BannerModel2()
        } else super.onFlattenItem(item)
    }

}
