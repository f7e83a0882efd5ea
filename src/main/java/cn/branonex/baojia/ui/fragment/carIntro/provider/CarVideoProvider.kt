/*
 * Binds a video row that shows a title, a formatted duration and a rounded, center-cropped cover
 * loaded through ImageLoader. Tapping the cover hands the bound model to the videoClick callback
 * supplied by the list owner.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.baojia.R
import cn.branonex.baojia.model.VideoInfoModel

import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clmedia.video.util.TimeFormatUtil
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * 视频条目的 ItemProvider
 */
class CarVideoProvider(
    private val videoClick: (VideoInfoModel) -> Unit
) : ItemProvider<VideoInfoModel, CarVideoProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.bj_item_video, parent, false)
        return ViewHolder(layout)
    }

    override fun bindViewHolder(infoHolder: ViewHolder, model: VideoInfoModel) {
        infoHolder.title.text = model.title
        // The duration is multiplied by 1000 before the Long conversion, so 75 becomes 75000
        // before it is formatted.
        infoHolder.time.text = TimeFormatUtil.format((model.video_duration * 1000).toLong())
        val builder = ImageRequest.ImageRequestBuilder()
        // The builder only records the URL, the corner radius, the crop and the target view;
        // loading starts when ImageLoader.display runs.
        builder.cornerRadius(4).url(model.video_cover).centerCrop().into(infoHolder.cover)
        ImageLoader.display(infoHolder.cover.context, builder.build())
        // The listener is replaced on every bind, so a recycled holder reports the model bound
        // now, not an earlier one.
        infoHolder.cover.setOnClickListener { videoClick(model) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover = itemView.findViewById<ImageView>(R.id.iv_img)
        val title = itemView.findViewById<TextView>(R.id.title_view)
        val time = itemView.findViewById<TextView>(R.id.time_view)
    }

}
