/*
 * Binds a full-width VR card made of a Glide-loaded cover image over a placeholder, a center icon,
 * the series name and an optional price-reduction line. The card's image height comes from the
 * screen width at a 16:9 ratio. Tapping the card goes through VrItemClickListener, which logs the
 * tap and opens the VR page.
 */
package cn.branonex.baojia.ui.fragment.vr.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.dratetia.model.forum.MSize
import cn.branonex.baojia.model.VrInfoModel
import cn.branonex.baojia.utils.show
import com.bumptech.glide.Glide
import com.dratetia.libraries.clui.multitype.ItemProvider

class VrItemViewProvider : ItemProvider<VrInfoModel, VrItemViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_vr_normal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(infoHolder: ViewHolder, model: VrInfoModel) {
        var size = MSize(16, 9)
        // r is height over width: 9 / 16 = 0.5625. On a 1080-pixel-wide screen, h is 1080 * 0.5625
        // = 607.5, which toInt truncates to 607.
        var r = size.height.toDouble() / size.width.toDouble()
        // This is the full display width, not the parent's width, so any horizontal padding around
        // the list is not subtracted.
        val w = infoHolder.bgImgView.resources.displayMetrics.widthPixels
        val h = w * r
        var lps = infoHolder.bgImgView.layoutParams
        lps.width = w
        lps.height = h.toInt()
        infoHolder.bgImgView.layoutParams = lps

        val request = Glide.with(infoHolder.itemView.context).load(model.vr_cover_img)
        request.placeholder(R.drawable.bj_img_vr_bg)
        request.into(infoHolder.bgImgView)
        infoHolder.centerImgView.show(model.vr_icon)
        infoHolder.nameView.text = model.series_name
        // The intro line is hidden when there is no reduction text and made visible otherwise, so
        // a recycled card never keeps the previous item's visibility.
        if (TextUtils.isEmpty(model.price_reduction)) {
            infoHolder.introView.visibility = View.GONE
        } else {
            infoHolder.introView.visibility = View.VISIBLE
            infoHolder.introView.text = model.price_reduction
        }
        infoHolder.itemView.setOnClickListener(VrItemClickListener(model))
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val bgImgView: ImageView = item.findViewById(R.id.iv_bg)
        val centerImgView: ImageView = item.findViewById(R.id.iv_center)
        val nameView: TextView = item.findViewById(R.id.tv_name)
        val introView: TextView = item.findViewById(R.id.tv_intro)
        private val contentLayout: RelativeLayout = item.findViewById(R.id.rl_content)
    }
}
