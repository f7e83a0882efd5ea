package com.dratetia.libraries.clinfo.ui.detail.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.detail.FragmentFlashDetail

class FlashInfoVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var items: List<Any>? = null

    fun setItems(items: List<Any>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        // A null list shows an empty pager.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // Every item must be an InfoItem (a flash news of FlashInfoManager). The page receives its
        // info_tid and its first image, or null when imgs is null or empty.
        val item = items?.get(position) as InfoItem
        val mid = item.info_tid
        return FragmentFlashDetail.newInstance(mid, item.imgs?.firstOrNull())
    }

    override fun getItemPosition(obj: Any): Int {
        // The inherited result keeps existing page fragments in place when notifyDataSetChanged
        // runs.
        return super.getItemPosition(obj)
    }
}
