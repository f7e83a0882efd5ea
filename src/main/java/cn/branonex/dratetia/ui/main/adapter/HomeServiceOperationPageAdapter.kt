/*
 * Shows a list of OperationModel pictures as rounded, full-size pages in a ViewPager, and each
 * page opens its model's link in CommonBrowserActivity when tapped. With two or more models, the
 * pager is given Int.MAX_VALUE pages and each page position is mapped back to a model with
 * position modulo the list size, so paging wraps around. getIndicatorCount still reports the real
 * number of models. Each page is a SimpleDraweeView that is added to the container and also
 * returned as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes it directly.
 */
package cn.branonex.dratetia.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.branonex.dratetia.R
import cn.branonex.dratetia.model.forum.OperationModel
import cn.branonex.dratetia.ui.CommonBrowserActivity
import com.dratetia.libraries.clui.indicator.CLPagerAdapter
import com.dratetia.support.clutils.utils.DensityUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class HomeServiceOperationPageAdapter(private val context: Context) : PagerAdapter(),
        CLPagerAdapter {

    /**
     * Holds the adapter's own copy of the models, so later changes to the caller's list do not
     * reach the pager unless setModels is called again.
     */
    private val models = mutableListOf<OperationModel>()

    /**
     * A null argument leaves the adapter empty, and getCount then returns 0. The notify call
     * matters because getItemPosition answers POSITION_NONE, which makes the pager rebuild its
     * pages from the new list.
     */
    fun setModels(models: List<OperationModel>?) {
        this.models.clear()
        if (models != null)
            this.models.addAll(models)
        notifyDataSetChanged()

    }

    /**
     * With zero or one model no indicator is shown, for example 1 model gives 0. With more models
     * the real size is used, for example 3 models give 3 even though getCount is Int.MAX_VALUE.
     */
    override fun getIndicatorCount(): Int = if (models.size > 1) models.size else 0

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Page counts by model count are: 0 models give 0 pages, 1 model gives 1 page, and 3 models
     * give Int.MAX_VALUE pages for wrap-around scrolling.
     */
    override fun getCount(): Int = if (models.size > 1) {
        Int.MAX_VALUE
    } else {
        if (models.size == 1) 1 else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // This needs a non-empty list. That holds because getCount is 0 when the list is empty.
        // For example, position 7 with 3 models loads models[1].
        val model = models[position % models.size]
        val simpleDraweeView = SimpleDraweeView(container.context)
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        simpleDraweeView.layoutParams = ViewPager.LayoutParams()
        // The 12 dp corner radius is converted to pixels. Fresco's overlay-color rounding then
        // paints the area outside the rounded corners with clCommonLine.
        val params = RoundingParams.fromCornersRadius(DensityUtils.dp2px(12f).toFloat())
        params.setOverlayColor(ContextCompat.getColor(context, R.color.clCommonLine))
        simpleDraweeView.hierarchy.setRoundingParams(params)
        simpleDraweeView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
        simpleDraweeView.setImageURI(model.pic)
        // The listener keeps the model it was created with. The rebuild triggered by POSITION_NONE
        // after setModels gives new pages fresh listeners.
        simpleDraweeView.setOnClickListener(ModelClickListener(model, simpleDraweeView))
        container.addView(simpleDraweeView, layoutParams)
        return simpleDraweeView
    }

    /**
     * POSITION_NONE marks every existing page as gone whenever the data changes, so the pager
     * destroys them and calls instantiateItem again with the current models.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Uses the stored view's context rather than the clicked view. A model whose link is null does
     * nothing on tap.
     */
    class ModelClickListener(private val model: OperationModel,
                             private val view: SimpleDraweeView) : View.OnClickListener {
        override fun onClick(v: View?) {
            val link = model.link
            if (link != null)
                CommonBrowserActivity.startBrowser(view.context, link)
        }
    }
}
