/*
 * Supplies one fragment per category to the picture pager, choosing its type by cate_id: "101"
 * gives a video list, "102" a VR list and any other id a picture list for that cate_id, each built
 * with seriesId.
 */
package cn.branonex.baojia.ui.pic

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import cn.branonex.baojia.model.PicCategoryModel

class PicVpAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm){
    private var categories: List<PicCategoryModel>? = null
    private var seriesId = ""

    /**
     * Null arguments are ignored; only a non-null list replaces the data and notifies the pager.
     */
    fun updateData(categoryModels: List<PicCategoryModel>?, seriesId: String?) {
        if (seriesId != null) {
            this.seriesId = seriesId
        }
        if (categoryModels != null) {
            categories = categoryModels
            notifyDataSetChanged()
        }
    }

    override fun getItem(position: Int): Fragment {
        return categories?.let {
            if(it[position].cate_id == "101"){
                FragmentPicVideoListContent.newInstance(seriesId)
            }else if(it[position].cate_id == "102") {
                FragmentPicVrListContent.newInstance(seriesId)
            }else{
                FragmentPicList.newInstance(seriesId, it[position].cate_id)
            }
        } ?: Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Falls back to the base title, then to an empty string.
        return categories?.get(position)?.cate_name ?: super.getPageTitle(position) ?: ""
    }

    override fun getCount(): Int {
        return categories?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        // The base result is POSITION_UNCHANGED, so pages the pager already holds are kept after
        // updateData instead of being recreated.
        return super.getItemPosition(`object`)
    }

}
