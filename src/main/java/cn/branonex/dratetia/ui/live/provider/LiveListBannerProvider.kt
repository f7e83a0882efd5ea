/*
 * Binds the banner row of the live list. It loads the image at model.pic with the shared default
 * placeholder, and a tap anywhere on the row opens model.link through openBrowser using the row's
 * context.
 */
package cn.branonex.dratetia.ui.live.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.live.LiveListInfoModel
import cn.branonex.dratetia.utils.itemContext
import cn.branonex.dratetia.utils.openBrowser
import cn.branonex.dratetia.utils.showImage
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageRequest

class LiveListBannerProvider : ItemProvider<LiveListInfoModel, LiveListBannerProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Inflates with the parent's context and passes attachToRoot false, because the
        // RecyclerView attaches the returned view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live_list_banner, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: LiveListInfoModel) {
        holder.banner.showImage(
            model.pic,
            ImageRequest.Builder().placeholder(ImageDefaults.placeHolder)
        )

        // The listener is replaced on each bind, so a recycled holder opens the link of the model
        // it currently shows.
        holder.itemView.setOnClickListener {
            openBrowser(holder.itemContext, model.link)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner: ImageView = itemView.findViewById(R.id.ivBanner)
    }

}
