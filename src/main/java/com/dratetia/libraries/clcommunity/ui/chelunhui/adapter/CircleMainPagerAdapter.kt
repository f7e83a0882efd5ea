/*
 * Turns a list of circle categories into pager pages, one fragment per category in the same order,
 * with the category title as the page title. setCategories rebuilds the fragments and replaces the
 * categories together, so getCount and getItem stay in step. Building the new fragments before
 * notifying means the pager never sees a count without matching fragments.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.dratetia.libraries.clcommunity.model.chelunhui.CircleCategory
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentCircleCarSeries
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentCircleForum
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentMyCircle

import java.util.ArrayList

class CircleMainPagerAdapter(fm: FragmentManager, private val type: Int) :
    FragmentPagerAdapter(fm) {

    private val fragments = mutableListOf<Fragment>()
    private var categories: List<CircleCategory> = ArrayList()

    fun setCategories(categories: List<CircleCategory>) {
        fragments.clear()
        categories.forEach {
            // Category type 1 yields the my-circle page and 2 the car-series page. Any other value
            // yields a forum page built from the category id. The adapter's own type is passed to
            // every page.
            when (it.type) {
                1 -> fragments.add(FragmentMyCircle.newInstance(type))
                2 -> fragments.add(FragmentCircleCarSeries.newInstance(type))
                else -> fragments.add(FragmentCircleForum.newInstance(it.id, type))
            }
        }
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].title
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Makes the pager rebuild its pages after notifyDataSetChanged
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
