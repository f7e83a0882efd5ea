/*
 * Loads one information by its tid and shows its pictures as full-size pages in a horizontal
 * RecyclerView that a PagerSnapHelper stops on one page at a time, with the title and an "n/total"
 * counter above. The images list is shared by the load callback, the adapter and showCount. The
 * callback fills it and notifies the adapter, the adapter reads it for each page, and the scroll
 * listener recounts when a swipe settles. When the load fails, the list stays empty, so the
 * counter stays blank and only the title row carries the message.
 */
package com.dratetia.libraries.clinfo.ui.atlas

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.g.model.DetailBundle
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * An atlas (an information of pictures): its pictures one per page, swiped sideways, under its
 * title and the page count ("2/5"). The information is loaded by its tid; a failure shows its message
 * in the title's place.
 */
class InfoAtlasActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, tid: String?) {
            // The tid travels as the "info_tid" extra, and onCreate finishes at once when it is
            // null or empty.
            context.startActivity(Intent(context, InfoAtlasActivity::class.java).putExtra("info_tid", tid))
        }
    }

    /**
     * The loaded information's picture URLs in page order; it is empty until a successful response
     * arrives.
     */
    private val images = ArrayList<String>()
    private lateinit var titleView: TextView
    private lateinit var countView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tid = intent.getStringExtra("info_tid")
        if (tid.isNullOrEmpty()) {
            finish()
            return
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.BLACK)
        // text() adds each view to root as it makes it, so the title sits above the count and both
        // sit above the pager added later.
        titleView = text(root, 17f)
        countView = text(root, 14f)
        val pager = RecyclerView(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pager.layoutManager = layoutManager
        pager.adapter = PictureAdapter()
        // Each page is MATCH_PARENT, so snapping leaves exactly one picture in view after a fling.
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The count is updated only once the pager rests; a result of -1 (no page
                    // fully in view) blanks the counter.
                    showCount(layoutManager.findFirstCompletelyVisibleItemPosition())
                }
            }
        })
        // A height of 0 with weight 1 gives the pager all the height the two text rows leave.
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        DataFactory.create(CommunityApi::class.java).getInfo(tid, null).enqueue(object : Callback<ApiResponse<DetailBundle>> {
            override fun onResponse(call: Call<ApiResponse<DetailBundle>>, response: Response<ApiResponse<DetailBundle>>) {
                val body = response.body()
                val info = body?.data?.info
                // Only code 1 with an info counts as loaded; a null body, such as from a non-2xx
                // response, shows the server message or the fallback text instead.
                if (body == null || body.code != 1 || info == null) {
                    titleView.text = body?.msg ?: "数据不存在"
                    return
                }
                titleView.text = info.title
                // Clearing before addAll keeps the list equal to this response's pictures; a null
                // imgs leaves zero pages.
                images.clear()
                info.imgs?.let { images.addAll(it) }
                pager.adapter?.notifyDataSetChanged()
                // After a load the first page is in view, so the count starts at 1, e.g. "1/5".
                showCount(0)
            }

            override fun onFailure(call: Call<ApiResponse<DetailBundle>>, t: Throwable) {
                titleView.text = "网络错误,请稍后重试"
            }
        })
    }

    private fun showCount(position: Int) {
        // position is zero-based, so page index 1 of 5 pictures reads "2/5".
        countView.text = if (images.isEmpty() || position < 0) "" else "${position + 1}/${images.size}"
    }

    private fun text(root: LinearLayout, size: Float): TextView {
        val view = TextView(this)
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        view.gravity = Gravity.CENTER
        // This converts 12dp to pixels, truncated; on a density of 2.0 that gives 24px at the
        // sides and 12px above and below.
        val padding = (12 * resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding / 2, padding, padding / 2)
        root.addView(view)
        return view
    }

    /**
     * It is an inner class so it reads the activity's images list directly, and getItemCount
     * follows that list.
     */
    private inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            // Each bind asks for the picture at its own position, so a recycled view gets the URL
            // of the page it now shows.
            ImageLoader.load(image.context, ImageRequest.ImageRequestBuilder().setUrl(images[position]).setTarget(image).fitCenter().build())
        }

        override fun getItemCount(): Int = images.size
    }
}
