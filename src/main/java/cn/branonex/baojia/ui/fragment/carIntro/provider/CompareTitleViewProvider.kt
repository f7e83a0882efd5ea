/*
 * Shows the comparison list's title row. Its transfer button logs an analytics event, calls the
 * callback passed to the constructor and starts the icon spinning. Each bind clears any running
 * animation on the icon, so a recycled or rebound title starts still and spins again only after
 * the next tap.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.utils.inflate2
import com.dratetia.libraries.clui.multitype.ItemProvider

class CompareTitleViewProvider(private val clickListener: () -> Unit) :
    ItemProvider<CompareTitleViewProvider.TitleItem, CompareTitleViewProvider.ViewHolder>() {

    private var viewHolder : ViewHolder? = null

    override fun bindViewHolder(holder: ViewHolder, item: TitleItem) {
        holder.transferIcon.clearAnimation()
        holder.transferLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                EventTracker.logEvent(view.context, "", "")
                clickListener()
                startRotation(holder.transferIcon)
            }
        })
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewHolder = ViewHolder(parent.inflate2(R.layout.bj_row_compare_title_item))
        this.viewHolder = viewHolder
        return viewHolder
    }

    private fun startRotation(cImageView : ImageView){
        cImageView.clearAnimation()
        // Pivot types of 1 are RELATIVE_TO_SELF, so the 0.5 and 0.5 values rotate the icon around
        // its own centre.
        val mRotateAnimation = RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f)
        LinearInterpolator()
        mRotateAnimation.setInterpolator(LinearInterpolator())
        // One full turn takes 1500 ms and repeats without end, because -1 is INFINITE. Only
        // clearAnimation, on bind or on the next tap, stops it.
        mRotateAnimation.duration = 1500
        mRotateAnimation.repeatCount = -1
        mRotateAnimation.fillAfter = true
        cImageView.animation = mRotateAnimation
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val transferLayout = itemView.findViewById<LinearLayout>(R.id.ll_transfer)
        val transferIcon = itemView.findViewById<ImageView>(R.id.iv_tranfer)
    }

    class TitleItem 
}
