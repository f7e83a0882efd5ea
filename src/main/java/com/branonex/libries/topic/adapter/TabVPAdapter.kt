/*
 * Pager adapter for two tabs, "shoot" and "album", that returns fragments from the given list by
 * position.
 */
package com.branonex.libries.topic.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabVPAdapter(fragmentManager: FragmentManager, private val fragments: ArrayList<Fragment>) : FragmentStatePagerAdapter(fragmentManager) {

    private var titles = arrayOf("拍摄", "相册")

    /**
     * The page count comes from titles, so fragments must hold at least two entries.
     */
    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
