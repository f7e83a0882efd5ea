package com.dratetia.support.ad.data

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dratetia.support.ad.view.AdViewContainer
import java.lang.ref.WeakReference

/**
 * One ad as a slot shows it, from the ad server or from an ad SDK. The fields say what to show;
 * [onExposure], [reportClick] and [openTarget] are the three things a view does with it.
 */
abstract class AdData {
    open var id: String = ""
    open var name: String? = null
    open var title: String? = null
    open var description: String? = null
    open var imageUrl: String? = null
    open var imageList: List<String> = emptyList()
    open var imageWidth: Int = 0
    open var imageHeight: Int = 0
    open var videoUrl: String? = null
    open var link: String? = null
    open var label: String? = null

    /** The advertiser's avatar, shown by rows styled as a reply. */
    open var avatarUrl: String? = null

    /** Who the ad comes from, shown as its label where given. */
    open var source: String? = null
    open var displayType: ImageDisplayType = ImageDisplayType.Unspecified
    open var showType: ShowType = ShowType.Image
    open var openType: OpenType = OpenType.Browser

    /** The ad server's number for the kind of content; see [AdType]. */
    open var type: Int = AdType.Ad.AD_TYPE

    /** True when the ad was delivered (an SDK ad whose request failed is false). */
    open var isReqSuccessful: Boolean = true

    @Transient
    private var containerRef: WeakReference<AdViewContainer>? = null

    fun type(): AdType = AdType.of(type)

    /** The slot view the ad is shown in, once attached. */
    open fun attachContainer(container: AdViewContainer) {
        containerRef = WeakReference(container)
    }

    fun attachedContainer(): AdViewContainer? = containerRef?.get()

    /** How much of the ad (percent) must be on screen to count as seen; outside 0..100 any part counts. */
    open fun visiblePercent(): Int = 50

    /** The ad was shown on screen. */
    open fun onExposure(view: View) {
    }

    /** [onExposure] under the names some views use. */
    fun onShown(view: View) = onExposure(view)

    fun onExposed(view: View) = onExposure(view)

    /** The ad was tapped. */
    open fun reportClick(view: View) {
    }

    /** The ad's view was tapped: opens what it links to. */
    fun performClick(view: View) {
        openTarget(view)
    }

    /** Opens what the ad links to; false when there is nothing to open. */
    open fun openTarget(view: View): Boolean {
        val target = link
        if (target.isNullOrBlank()) {
            return false
        }
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view.context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
