/*
 * Builds the main page: a toolbar holding a tab strip and a search entry, a two-page ViewPager
 * beneath it, and a floating operation view pinned to the bottom end corner. onCreateView inflates
 * the layout only once and returns the same root on later calls, so initViews also runs only once
 * per fragment instance. The tab strip and the pager are linked in both directions through
 * listeners. The lifecycle callbacks pass pause, resume and destroy on to the operation dialog,
 * and pause and resume also reach the floating view while a dialog exists.
 */
package cn.branonex.dratetia.ui.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.branonex.dratetia.R
import cn.branonex.dratetia.extra.AppOperationProvider
import com.dratetia.libraries.clcommunity.ui.ForumHelper
import com.dratetia.libraries.clcommunity.ui.chelunhui.BackHandler
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentExercise
import com.dratetia.libraries.clcommunity.ui.main.FragmentRecommendMain
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.clutils.utils.DensityUtils
import com.google.android.material.tabs.TabLayout

class FragmentNewMain : Fragment(), BackHandler {

    /**
     * Root view kept for the fragment's lifetime; whether it is initialized is what stops
     * onCreateView from inflating and wiring everything a second time.
     */
    private lateinit var mainView: ViewGroup
    private lateinit var viewPager: ViewPager
    private lateinit var titleBar: ClToolbar

    private var operationDialog: OperationDialog? = null
    private lateinit var mOperationViewMain: OperationView

    private fun initViews() {
        // Both title views are inflated against titleBar only to get fitting layout params (attach
        // is false); they are attached by the addCustomView calls below.
        val tabLayout = LayoutInflater.from(activity).inflate(R.layout.cl__layout_course_title, titleBar, false) as TabLayout
        val searchView = LayoutInflater.from(activity).inflate(R.layout.cl__layout_search_title, titleBar, false) as TextView

        titleBar.addCustomView(tabLayout, Gravity.CENTER)
        titleBar.addCustomView(searchView, Gravity.START or Gravity.CENTER_VERTICAL)

        viewPager.adapter = ContentAdapter(childFragmentManager)
        // Pager swipes move the tab indicator and tab taps switch the pager page; with only one of
        // the two listeners the tabs and pages would drift apart.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        searchView.setOnClickListener(SearchClickListener)

        val forumOpList = CommunityUtils.getString(this, R.string.cl_h_activity_forum_home)
        // Held in a nullable field, so the lifecycle methods below act on the dialog only once it
        // has been created here.
        operationDialog = OperationDialog(activity, forumOpList, AppOperationProvider())
        // Floating operation entry pinned to the bottom end corner of the page
        mOperationViewMain = OperationView(activity).apply {
            addOnExpandCollapseListener(CommunityUtils.getString(this@FragmentNewMain, R.string.cl_h_float_forum_home))
            setProvider(AppOperationProvider())
            // These are ConstraintLayout params, so the bottom and end constraints only take
            // effect when mainView is a ConstraintLayout.
            this.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                // Margins are given in dp and converted to pixels, so the 20dp gap from the right
                // and bottom edges looks the same on every screen density.
                this.setMargins(0, 0, DensityUtils.dpToPx(20f), DensityUtils.dpToPx(20f))
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        mainView.addView(mOperationViewMain)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On later calls, for example when the fragment comes back from the back stack, the
        // existing view and pager are returned as they are instead of being rebuilt.
        if (!this::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.cl__fragment_main_new, container, false) as ViewGroup
            viewPager = mainView.findViewById(R.id.clcom_main_viewpager)
            titleBar = mainView.findViewById(R.id.navigationBar)

            initViews()
        }
        return mainView
    }

    /**
     * Built with childFragmentManager, so the page fragments are nested inside this fragment and
     * share its lifecycle.
     */
    class ContentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Position 0 is the forum fragment and position 1 the recommend fragment; getCount limits
         * the pager to these two positions.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return ForumHelper.getForumCommonFragment()
                1 -> return FragmentRecommendMain.newInstance()
                else -> return FragmentExercise.FACTORY.newInstance("0")
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Always reports the back press as consumed.
     */
    override fun handleBackPressed(): Boolean {
        return true
    }


    /**
     * Only the dialog is released here; the floating view has no matching destroy call.
     */
    override fun onDestroy() {
        super.onDestroy()
        operationDialog?.destroy()
    }

    /**
     * The dialog is paused first; the floating view is paused only when a dialog was created,
     * because the let block is skipped on null.
     */
    override fun onPause() {
        super.onPause()
        operationDialog?.pause()
        operationDialog?.let {
            mOperationViewMain.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        operationDialog?.resume()
        operationDialog?.let {
            mOperationViewMain.resume()
        }
    }

}
