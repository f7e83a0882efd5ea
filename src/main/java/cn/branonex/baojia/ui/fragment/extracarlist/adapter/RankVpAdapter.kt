/*
 * Provides three ranking tabs, each a CarRankFragment given "1", "2" or "3", with titles in the
 * same order. Because destroyItem keeps pages, a page stays attached once it is created, even
 * while the user swipes between tabs.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.branonex.baojia.ui.fragment.extracarlist.CarRankFragment

class RankVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Out-of-range positions reuse the argument of the third page.
     */
    override fun getItem(pos: Int): Fragment {
        return when (pos) {
            0 -> CarRankFragment.newInstance("1")
            1 -> CarRankFragment.newInstance("2")
            2 -> CarRankFragment.newInstance("3")
            else -> CarRankFragment.newInstance("3")
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Does not call super, so pages are never destroyed
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * Every position from 2 upward shares the third title, matching getItem's fallback.
     */
    override fun getPageTitle(pos: Int): CharSequence {
        return when (pos) {
            0 -> " 销量榜 "
            1 -> " 人气榜 "
            else -> " 安全榜 "
        }
    }
}
