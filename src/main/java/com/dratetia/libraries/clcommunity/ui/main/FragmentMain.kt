/*
 * Hosts a three-page ViewPager whose current page is driven both by swiping and by a TabLayout
 * placed in the toolbar, with a search field beside it that hands a search request to
 * CourierManager. onCreateView builds the view tree once and calls initTitleBar, which wires the
 * adapter, the tab and page listeners and the search click, and creates the operation dialog and
 * the floating operation view. Those two operation objects then follow the fragment's pause,
 * resume and destroy callbacks. Each of those calls is guarded by an isInitialized check, so
 * callbacks that arrive before the view was built do nothing.
 */
package com.dratetia.libraries.clcommunity.ui.main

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
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clforum.extra.AppOperationProvider
import com.dratetia.libraries.clcommunity.ui.ForumHelper
import com.dratetia.libraries.clcommunity.ui.chelunhui.BackHandler
import com.dratetia.libraries.clcommunity.ui.chelunhui.FragmentExercise
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.cloperationview.OperationDialog
import com.dratetia.support.cloperationview.OperationView
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.google.android.material.tabs.TabLayout

class FragmentMain : Fragment(), BackHandler {

    private lateinit var mainView: ViewGroup
    private lateinit var viewPager: ViewPager
    private lateinit var titleBar: ClToolbar

    private lateinit var mOperationViewMain: OperationView
    private lateinit var mOperationDialog: OperationDialog

    /**
     * Stateless singleton that can be shared by any view it is set on; it takes its context from
     * the clicked view, so it holds no reference to the fragment or the activity.
     */
    private object SearchClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            CourierManager.getInstance().handleScheme2(v.context, CourierRequest.Builder()
                    .host("main")
                    .path("search")
                    .extras(Bundle().apply {
                        putInt("extra_type", 0)
                    })
                    .build())
        }
    }

    class ContentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when the child fragment manager does not already
         * hold the fragment for a position, so each page is created once per manager. Because
         * getCount returns 3, the pager only asks for positions 0 to 2.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return ForumHelper.getForumCommonFragment()
                1 -> return FragmentRecommendMain.newInstance()
                2 -> return FragmentExercise.FACTORY.newInstance("0")
                else -> return FragmentExercise.FACTORY.newInstance("0")
            }
        }

        override fun getCount(): Int {
            return 3
        }
    }

    private fun initTitleBar() {
        val titleTab = LayoutInflater.from(activity)
                .inflate(R.layout.clcom_main_title_tab, titleBar, false) as TabLayout
        val search = LayoutInflater.from(activity)
                .inflate(R.layout.clcom_title_search, titleBar, false) as TextView

        titleBar.addCustomView(titleTab, Gravity.CENTER)
        titleBar.addCustomView(search, Gravity.START or Gravity.CENTER_VERTICAL)
        viewPager.adapter = ContentAdapter(childFragmentManager)

        // These two listeners link both ways: swiping the pager moves the tab indicator, and
        // selecting a tab scrolls the pager to the matching page.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(titleTab))
        titleTab.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        search.setOnClickListener(SearchClickListener)
        mOperationDialog = OperationDialog(
                activity, CommunityUtils.getStringByFragment(this, R.string.dialog_icon_main),
                AppOperationProvider()
        )
        // The dialog and the view each get their own AppOperationProvider instance.
        mOperationViewMain = OperationView(activity)
        mOperationViewMain.setMainColor(CommunityUtils.getStringByFragment(this, R.string.icon_main))
        mOperationViewMain.setProvider(AppOperationProvider())

        val params =
                ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
        params.setMargins(
                0,
                0,
                CommunityUtils.dp(20),
                CommunityUtils.dp(20)
        )
        // Constraining the bottom and end to the parent, together with the 20dp end and bottom
        // margins set above, floats the operation view in the bottom-end corner of mainView.
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        mOperationViewMain.layoutParams = params

        mainView.addView(mOperationViewMain)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // mainView outlives the fragment's view, so a recreated view returns the same tree.
        // initTitleBar then runs only once per fragment instance, which stops custom views,
        // listeners and operation views from being added a second time.
        if (!::mainView.isInitialized) {
            mainView = inflater.inflate(R.layout.clcom_main_layout, container, false) as ViewGroup
            viewPager = mainView.findViewById(R.id.clcom_main_viewpager)
            titleBar = mainView.findViewById(R.id.navigationBar)
            initTitleBar()
        }

        return mainView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when onCreateView never ran, because the dialog is only created inside
        // initTitleBar.
        if (::mOperationDialog.isInitialized) {
            mOperationDialog.destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::mOperationDialog.isInitialized) {
            mOperationDialog.onPause()
        }
        // The operation view is created together with the dialog
        if (::mOperationDialog.isInitialized) {
            mOperationViewMain.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::mOperationDialog.isInitialized) {
            mOperationDialog.onResume()
        }
        if (::mOperationDialog.isInitialized) {
            mOperationViewMain.onResume()
        }
    }

    /**
     * Returns true on every call, whatever page is showing.
     */
    override fun handleBackPressed(): Boolean {
        return true
    }
}
