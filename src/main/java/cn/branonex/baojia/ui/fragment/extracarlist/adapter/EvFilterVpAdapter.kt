/*
 * Supplies two result pages for a filter, one for each price ordering, and both are built with the
 * same filter JSON. setFilterJson should run before the pager creates its pages, because
 * FragmentPagerAdapter keeps the fragments it creates and reuses them by position.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.adapter

import android.text.TextUtils
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.EvFilterResultListFragment

class EvFilterVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var filterJson: String = ""

    /**
     * Empty input is ignored, so the last non-empty filter stays in place.
     */
    fun setFilterJson(json: String) {
        if (!TextUtils.isEmpty(json)) {
            filterJson = json
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    /**
     * Page 0 passes "1" and page 1 passes "2" as the first argument. Any other position gets empty
     * arguments.
     */
    override fun getItem(pos: Int): Fragment {
        return when (pos) {
            0 -> EvFilterResultListFragment.newInstance("1", filterJson)
            1 -> EvFilterResultListFragment.newInstance("2", filterJson)
            else -> EvFilterResultListFragment.newInstance("", "")
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(pos: Int): CharSequence {
        return when (pos) {
            0 -> " 价格低 "
            1 -> " 价格高 "
            else -> ""
        }
    }
}
