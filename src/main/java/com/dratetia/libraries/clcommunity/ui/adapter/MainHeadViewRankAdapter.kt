/*
 * RecyclerView adapter for a rank row whose cells are built in code, each a vertical LinearLayout
 * with an image over a one-line name. rankType chooses the mode for both creation and binding.
 * "forum_rank" shows a forum picture with rounded corners and opens the forum area on click.
 * "user_rank" shows an oval avatar and opens the person center through courierClient. itemWidth
 * sets the cell width and, through it, the image size, and context is used to build views, load
 * images and start screens.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dratetia.libraries.clcommunity.model.RankItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.AppCourierClient

class MainHeadViewRankAdapter : RecyclerView.Adapter<MainHeadViewRankAdapter.ViewHolder>() {

    private var items: List<RankItem>? = null
    private var itemWidth: Int = 0
    private lateinit var context: Context
    private lateinit var rankType: String
    var courierClient: AppCourierClient? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // With a null items list getItemCount is 0, so binding never runs. For any mode other than
        // the two rank types, a pending Glide load is cleared, the default drawable is shown and
        // the name is set to null, so no old image or text stays in a recycled cell.
        val item = items?.get(position)
        if (item != null) {
            val name: String?
            val url: String?
            if (TextUtils.equals("forum_rank", rankType)) {
                // Both image branches resize the URL through ImageUtils.getResizedUrl with the
                // same first argument and show ImageDefaults.defaultDrawable while loading.
                url = ImageUtils.getResizedUrl(5, item.picture)
                val builder = ImageRequest.Builder()
                builder.url(url)
                builder.defaultOptions()
                builder.into(viewHolder.rankIv)
                builder.placeholder(ImageDefaults.defaultDrawable)
                ImageLoader.displayImage(context, builder.build())
                name = item.name
            } else if (TextUtils.equals("user_rank", rankType)) {
                url = ImageUtils.getResizedUrl(5, item.avatar)
                val builder = ImageRequest.Builder()
                builder.url(url)
                builder.defaultOptions()
                builder.into(viewHolder.rankIv)
                builder.placeholder(ImageDefaults.defaultDrawable)
                ImageLoader.displayImage(context, builder.build())
                name = item.nick
            } else {
                name = null
                Glide.clear(viewHolder.rankIv)
                viewHolder.rankIv.setImageDrawable(ImageDefaults.defaultDrawable)
            }
            viewHolder.nameView.setText(name)
            // The listener checks rankType again at click time. In other modes a click does
            // nothing, and a user click is skipped when courierClient is null.
            viewHolder.itemView.setOnClickListener {
                if (TextUtils.equals("forum_rank", rankType)) {
                    ForumMainAreaActivity.start(context, item.fid)
                } else if (TextUtils.equals("user_rank", rankType)) {
                    courierClient?.enterPersonCenter(context, item.uid)
                }
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layout = LinearLayout(context)
        layout.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // The image is a square two thirds of the cell width, with the integer division done
        // first: itemWidth 100 gives 100 / 3 * 2 = 66 px.
        val areaRankIputHeight = itemWidth / 3 * 2
        val rankIv = RoundedImageView(context)
        rankIv.layoutParams = ViewGroup.LayoutParams(areaRankIputHeight, areaRankIputHeight)
        rankIv.scaleType = ImageView.ScaleType.CENTER_CROP
        if (TextUtils.equals("forum_rank", rankType)) {
            rankIv.isOval = false
            rankIv.cornerRadius = DensityUtils.dpToPxFloat(8f).toFloat()
        } else if (TextUtils.equals("user_rank", rankType)) {
            rankIv.isOval = true
        }

        return ViewHolder(layout, rankIv)
    }

    class ViewHolder(
        itemView: ViewGroup,
        val rankIv: ImageView
    ) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * The name is added after the image, so it sits below it in the vertical cell. It is kept
         * to one line with an end ellipsis and 5dp of top padding.
         */
        val nameView: TextView = RichTextView(itemView.context)

        init {
            nameView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            nameView.setSingleLine()
            nameView.ellipsize = TextUtils.TruncateAt.END
            nameView.gravity = Gravity.CENTER
            nameView.setTextColor(-0xcccccd)
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            nameView.setPadding(0, DensityUtils.dpToPx(5f), 0, 0)
            itemView.addView(rankIv)
            itemView.addView(nameView)
        }
    }
}
