/*
 * Shows one picture row below the dealer list. A LogoItem holds the picture's address and the
 * bound view loads it into the row's image.
 */
package cn.branonex.baojia.ui.fragment.askprice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.utils.show
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * The logo of the dealers' source under the dealer list (the list's from_logo picture).
 */
class BottomLogoViewProvider : ItemProvider<BottomLogoViewProvider.LogoItem, BottomLogoViewProvider.ViewHolder>() {

    /**
     * The address goes to the image loader as it is.
     */
    class LogoItem(val logoUrl: String)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        /**
         * The row is inflated without attaching, since the RecyclerView adds it to the list
         * itself.
         */
        return ViewHolder(inflater.inflate(R.layout.bj_row_ask_bottom_img, parent, false))
    }

    override fun bindViewHolder(holder: ViewHolder, item: LogoItem) {
        holder.image.show(item.logoUrl)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_img)
    }
}
