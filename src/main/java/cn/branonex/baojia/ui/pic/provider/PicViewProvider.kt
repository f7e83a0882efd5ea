/*
 * Binds each picture item into a square grid cell a third of the screen wide. It loads the
 * picture's url, after formatUrl fills in the small size, behind a placeholder color. An item
 * flagged isShowMore whose list holds more than nine pictures becomes a "show more" cell instead.
 * Tapping that cell marks its car type expanded, runs the caller's loadMoreOnclick and hides the
 * overlay. Tapping any other cell opens CarShowNewPhotoActivity with the full list at that
 * picture's position.
 */
package cn.branonex.baojia.ui.pic.provider

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.PicCommonModel
import cn.branonex.baojia.model.PicModel
import cn.branonex.baojia.ui.CarShowNewPhotoActivity
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.ScreenUtils

class PicViewProvider(val loadMoreOnclick: (view: View) -> Unit) : ItemProvider<PicItemModel, PicViewProvider.ViewHolder>() {
    /**
     * Every image request from this provider shares this one drawable.
     */
    private var placeholderDrawable = ColorDrawable(-0x161617)
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.bj_widget_pic_car_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PicItemModel) {
        val model = item.model
        // Collapsed state: this item shows how many of the pictures beyond the first nine are hidden
        if (item.isShowMore && item.picList.size > 9) {
            holder.moreTextView.visibility = View.VISIBLE
            holder.itemLayout.isSelected = true
            // With 14 pictures the cell shows 14 - 9 = 5 as the hidden count.
            holder.moreTextView.text = "展开更多\n" + (item.picList.size - 9) + "张 >"
            holder.itemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The flag is set on the shared car type before the callback runs, so the
                    // callback already sees the expanded state.
                    item.carType.isShowMore = true
                    loadMoreOnclick(view)
                    // Clears the overlay on the tapped cell at once, without waiting for a rebind.
                    holder.moreTextView.visibility = View.GONE
                    holder.itemLayout.isSelected = false
                }
            })
        } else {
            // Visibility, selection and listener must all be reset here, because a recycled holder
            // may still carry show-more state from an earlier bind.
            holder.moreTextView.visibility = View.GONE
            holder.itemLayout.isSelected = false
            holder.itemLayout.setOnClickListener(PicClickListener(item, model))
        }
        // Integer division: a 1080 px wide screen gives 360 px square cells.
        val size = ScreenUtils.getScreenWidth(holder.picView.context) / 3
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        holder.itemView.layoutParams = layoutParams
        val url = formatUrl(model.url, model.low_size)
        // When the url is null, no request is made and this bind leaves the ImageView untouched.
        url?.let {
            val context = holder.picView.context
            val builder = ImageRequest.Builder()
            builder.setUrl(url)
            builder.setPlaceHolderDrawable(placeholderDrawable)
            builder.setTarget(holder.picView)
            ImageLoader.displayImage(context, builder.build())
        }
    }

    // Fills the "{0}" placeholder in the picture url with the small image size when one is given
    private fun formatUrl(url: String?, lowSize: String?): String? {
        // For example "a/{0}.jpg" with lowSize "s" becomes "a/s.jpg", and every "{0}" is replaced.
        // A null url, a url without "{0}", and a null or empty lowSize all return the url
        // unchanged.
        return if (url != null && url.contains("{0}")) {
            if (lowSize != null && !TextUtils.isEmpty(lowSize)) {
                url.replace("{0}", lowSize)
            } else {
                url
            }
        } else {
            url
        }
    }


    private class PicClickListener(private val item: PicItemModel, private val model: PicModel) : View.OnClickListener {
        override  fun onClick(view: View) {
            // Passes the whole picture list and this picture's postion, so the viewer opens on the
            // tapped picture.
            CarShowNewPhotoActivity.launch(view.context, item.picList as ArrayList<PicModel>, model.postion, item.commonList as ArrayList<PicCommonModel>?)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val picView: ImageView = itemView.findViewById<View>(R.id.bj_car_pic_item) as ImageView
        val itemLayout = itemView.findViewById<View>(R.id.bj_car_pic_item_layout)
        val moreTextView = itemView.findViewById<TextView>(R.id.tv_more)
    }

}
