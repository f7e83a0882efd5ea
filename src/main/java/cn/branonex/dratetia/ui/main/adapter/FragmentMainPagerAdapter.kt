/*
 * Supplies a ViewPager with one fragment per tab model. setCategories builds a fragment through
 * createFragment for each tab id not yet in fragmentCache. It then replaces the tab list and
 * notifies the pager. getItem, getItemId and getPageTitle read the current list by position, and
 * until setCategories runs the count is 0.
 */
package cn.branonex.dratetia.ui.main.adapter

import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import cn.branonex.dratetia.model.forum.HomeMainTabModel
import cn.branonex.dratetia.ui.main.ui.FragmentForumAttention
import cn.branonex.dratetia.ui.main.ui.FragmentForumList
import cn.branonex.dratetia.ui.main.ui.FragmentQuestionHome
import com.dratetia.libraries.clcommunity.ui.ForumHelper
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentExercise

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and the other pages
 * go no further than started.
 */
class FragmentMainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Keyed by tab id and only ever added to, so a tab that leaves and later returns keeps its
     * earlier fragment.
     */
    private val fragmentCache = ArrayMap<String, Fragment>()

    private var categories: MutableList<HomeMainTabModel> = mutableListOf()

    private var emptyFragment: Fragment = Fragment()

    fun setCategories(categories: MutableList<HomeMainTabModel>) {
        categories.forEach {
            if (!this.fragmentCache.containsKey(it.id)) {
                this.fragmentCache[it.id] = createFragment(it)
            }
        }
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Fragment {
        // A tab with no cached fragment gets the one shared emptyFragment.
        return fragmentCache[categories[position].id] ?: emptyFragment
    }

    override fun getItemId(position: Int): Long {
        // FragmentPagerAdapter uses this id to tag and find its fragments. The id string becomes
        // the number, so "7" gives 7, and a null id falls back to the position.
        return categories[position].id?.toLong() ?: position.toLong()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].name
    }

    /**
     * Tab types 1 to 5 each open a fixed screen; any other type gets a blank Fragment.
     */
    private fun createFragment(model: HomeMainTabModel): Fragment {
        return when (model.type) {
            1 -> FragmentForumAttention()
            2 -> ForumHelper.getForumDiscoverFragment()
            3 -> FragmentForumList()
            4 -> FragmentQuestionHome.FACTORY.newInstance()
            5 -> FragmentExercise.FACTORY.newInstance("0")
            else -> Fragment()
        }
    }

    /**
     * POSITION_NONE makes the pager discard and re-request every page after notifyDataSetChanged,
     * so a changed tab list is rebuilt.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
