/*
 * Opens a clicked operation url by sending a courier request to the main module's browser path,
 * with the url under the "news_url" extra.
 */
package com.dratetia.support.cloperationview

import android.content.Context
import android.os.Bundle
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

/**
 * Opens the clicked url in the browser module.
 */
class DefaultOperationProvider : OperationProvider {

    override fun handleClick(ctx: Context, url: String?, iconId: String?) {
        // Null or blank urls are ignored, so nothing is routed.
        if (url.isNullOrBlank()) {
            return
        }

        val bundle = Bundle()
        bundle.putString("news_url", url)
        CourierManager.getInstance().handleScheme2(
            ctx, CourierRequest.Builder()
                .setModule("main")
                .setPath("browser")
                .setExtras(bundle)
                .build()
        )
    }

}
