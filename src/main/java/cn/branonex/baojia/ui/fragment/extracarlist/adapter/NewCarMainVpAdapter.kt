/*
 * Maps tab positions to the main car-browsing pages and their titles. Five positions have a
 * fragment and a title, but getCount reports 1. The pager therefore only ever requests position 0
 * and shows the car type list.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.branonex.baojia.ui.fragment.FragmentCarTypeList
import cn.branonex.baojia.ui.fragment.extracarlist.RecommendCarListFragment
import cn.branonex.baojia.ui.fragment.extracarlist.VerticalNewCarIntoMarketFragment
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.NewEnergyFilterFragment
import cn.branonex.baojia.ui.fragment.vr.FragmentVrListContent

class NewCarMainVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Held as one instance, so position 0 always returns the same fragment. Every other position
     * builds a new fragment on each call.
     */
    private val carTypeFragment = FragmentCarTypeList()

    override fun getItem(pos: Int): Fragment {
        return when (pos) {
            0 -> carTypeFragment
            1 -> RecommendCarListFragment()
            2 -> VerticalNewCarIntoMarketFragment()
            3 -> FragmentVrListContent()
            4 -> NewEnergyFilterFragment()
            else -> NewEnergyFilterFragment()
        }
    }

    /**
     * Delegates to PagerAdapter's default, which reports POSITION_UNCHANGED, so
     * notifyDataSetChanged does not recreate pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun getCount(): Int {
        return 1
    }

    /**
     * Titles line up with getItem's positions.
     */
    override fun getPageTitle(pos: Int): CharSequence {
        return when (pos) {
            0 -> " 选车 "
            1 -> " 热销榜 "
            2 -> " 上市新车 "
            3 -> " VR看车 "
            4 -> " 新能源 "
            else -> ""
        }
    }
}
