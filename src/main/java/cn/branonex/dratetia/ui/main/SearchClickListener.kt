/*
 * A single shared click handler that FragmentNewMain attaches to its toolbar search entry; it
 * routes with the clicked view's context.
 */
package cn.branonex.dratetia.ui.main

import android.os.Bundle
import android.view.View
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

// Opens the search page through the courier router
object SearchClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val bundle = Bundle()
        // The search page receives type 0 as its extra.
        bundle.putInt("extra_type", 0)
        CourierManager.getInstance().route(v.context,
            CourierRequest.Builder().apply {
                setHost("main")
                setPath("search")
                setExtras(bundle)
            }.build()
        )
    }
}
