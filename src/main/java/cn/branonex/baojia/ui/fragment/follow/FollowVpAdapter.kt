/*
 * Supplies three pages to a pager. Position 0 is the follow list, position 1 is the history list
 * and any other position is the compare list, each with a matching space-padded title. The empty
 * destroyItem keeps each page's fragment once it has been created.
 */
package cn.branonex.baojia.ui.fragment.follow

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import cn.branonex.baojia.ui.fragment.FragmentCarCompareList

class FollowVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                FollowCarFragment.create()
            }
            1 -> {
                HistoryCarFragment.create()
            }
            else -> {
                FragmentCarCompareList.newInstanceNoStatus()
            }
        }
    }

    /**
     * Leaving this empty skips the base adapter's detach, so fragments that scroll out of range
     * stay attached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        //不进行销毁
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }


    /**
     * Must stay in step with the position cases in getItem and getPageTitle.
     */
    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {

            1 -> {//足迹
                " 我的足迹 "
            }
            0 -> {//关注
                " 我的关注 "
            }
            else -> {
                " 对比 "
            }
        }
    }
}
