package cn.branonex.baojia.utils

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The quote part's ad places by host app, and the banner loader. Ads come from an outside ad
 * network that can't be had here: the loader empties the place and hides it.
 */
object BaojiaAdHelper {
    /** The new-energy filter's banner in the driving-test app. */
    const val BANNERS_J_EV = "bj_banner_j_ev"
    /** The new-energy filter's banner in the violations app (and the rest). */
    const val BANNERS_Q_EV = "bj_banner_q_ev"

    @JvmStatic
    fun loadBanner(fragment: Fragment, container: ViewGroup, adId: String) {
        container.removeAllViews()
        container.visibility = View.GONE
    }
}
