/*
 * Supplies two ranking pages, each an EvCarRankListFragment told its category by a string
 * argument. Titles and fragment arguments follow the same position order, so the title at position
 * 0 belongs to the page created with "1".
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.EvCarRankListFragment

class EvRankVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    /**
     * Position 0 maps to "1" and position 1 to "2". Positions beyond getCount's 2 fall back to an
     * empty argument.
     */
    override fun getItem(pos: Int): Fragment {
        return when (pos) {
            0 -> EvCarRankListFragment.newInstance("1")
            1 -> EvCarRankListFragment.newInstance("2")
            else -> EvCarRankListFragment.newInstance("")
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun getCount(): Int {
        return 2
    }

    /**
     * Titles carry a space on each side, and unknown positions get an empty title.
     */
    override fun getPageTitle(pos: Int): CharSequence {
        return when (pos) {
            0 -> " 纯电动 "
            1 -> " 插电混合 "
            else -> ""
        }
    }
}
