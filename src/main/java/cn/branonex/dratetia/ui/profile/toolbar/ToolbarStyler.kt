/*
 * Turns a Toolbar inside an AppBarLayout into an overlay that starts see-through with white icons
 * and title and fades to a solid white bar with the original colors as the header collapses.
 * setupToolbar first fits the toolbar under a transparent status bar, then posts a measurement
 * that fixes the fade distance from where checkView's bottom sits below the toolbar's bottom. An
 * offset listener maps each scroll offset to a 0..1 fraction that drives the background alpha and
 * three color bands. The two private helpers set or clear a color filter on every menu icon that
 * has one.
 */
package cn.branonex.dratetia.ui.profile.toolbar

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import cn.branonex.dratetia.R
import cn.branonex.dratetia.ui.profile.utils.AppBarStateListener
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import com.dratetia.support.clutils.utils.ViewUtils
import com.google.android.material.appbar.AppBarLayout

/**
 * 标题栏的显示逻辑
 */
object ToolbarStyler {

    /**
     * 设置标题栏滚动渐变
     *
     * @param toolbar 标题栏
     * @param appBarLayout 监听偏移的AppBarLayout
     * @param checkView 突破点，该视图底部Y坐标和[Toolbar]底部Y坐标的差值决定渐变时机
     * @param titleText 标题文字
     * @param titleView 标题视图
     * @param activity 宿主
     * @param subtitleView 完全折叠后才显示的视图
     */
    fun setupToolbar(
            toolbar: Toolbar,
            appBarLayout: AppBarLayout,
            checkView: View,
            titleText: TextView?,
            titleView: View?,
            activity: Activity?,
            subtitleView: View?
    ) {
        //初始化样式
        toolbar.setNavigationIcon(R.drawable.qb_px_45)
        // With a null activity the navigation button does nothing.
        toolbar.setNavigationOnClickListener { activity?.finish() }

        StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
        StatusBarUtils.setTranslucent(activity, true)

        //设置Toolbar白色背景
        toolbar.setBackgroundColor(Color.WHITE)

        // 取最小值
        val toolbarMinHeight = ViewCompat.getMinimumHeight(toolbar).takeIf { it > 0 }
        ?: DensityUtils.dp2px(48f)


        //自适应沉浸式
        if (StatusBarUtils.isTranslucentSupported()) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            // Adding the status bar height to the top padding keeps the icons below the status
            // bar, and the height grows by the same amount, e.g. 144 px minimum plus 72 px status
            // bar gives 216 px.
            toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + statusBarHeight
                    , toolbar.paddingRight, toolbar.paddingBottom)
            val layoutParams = toolbar.layoutParams
            layoutParams.height = toolbarMinHeight + statusBarHeight
            toolbar.layoutParams = layoutParams
        } else {
            val layoutParams = toolbar.layoutParams
            layoutParams.height = toolbarMinHeight
            toolbar.layoutParams = layoutParams
            toolbar.minimumHeight = toolbarMinHeight
        }
        // Shared between the posted measurement and the offset listener; it stays 0 until the post
        // runs, so offsets reported earlier are ignored.
        var scrollRange = 0

        // 监听回调，动态设置渐变范围
        checkView.post {
            val checkLocation = Rect()
            checkView.getGlobalVisibleRect(checkLocation)
            val toolbarLocation = Rect()
            toolbar.getGlobalVisibleRect(toolbarLocation)
            scrollRange = checkLocation.bottom - toolbarLocation.bottom
            //获取父View的最小高度
            val minHeight = ViewUtils.getViewHeight(toolbar)
            // The first child of the AppBarLayout gets the toolbar's height as its minimum height.
            val firstLayout = appBarLayout.getChildAt(0)
            firstLayout?.minimumHeight = minHeight
        }


        // 记录原本图标，标题颜色
        val originNavicon = toolbar.navigationIcon
        // Copying and mutating the drawable keeps the white filter off the original icon, which is
        // restored unchanged once the bar turns opaque.
        val unalphaNavicon = originNavicon?.constantState?.newDrawable()?.mutate()?.apply {
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }

        // Kept as the full color list so the band above 0.8 can restore the title's own colors.
        val titleColor = titleText?.textColors
        val tintColor = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)

        //设置默认值
        titleText?.setTextColor(Color.WHITE)
        toolbar.navigationIcon = unalphaNavicon
        resetMenuIcons(toolbar)
        (titleView as? TextView)?.setTextColor(Color.WHITE)
        subtitleView?.isVisible = false

        //渐变切换
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
                // A checkView whose bottom is not below the toolbar's bottom gives a range of 0 or
                // less, and then nothing ever fades.
                if (scrollRange <= 0) {
                    return
                }
                // With scrollRange 200, an offset of -100 gives 0.5 and an alpha of 127, while
                // -180 gives 0.9, and -300 is capped at 1.0.
                val distance = (Math.abs(verticalOffset).toFloat() / scrollRange).coerceAtMost(1f)

                //做alpha效果
                val back = toolbar.background
                back.alpha = (255 * distance).toInt()
                // Only when fully collapsed is subtitleView shown as well.
                if (distance >= 1.0f) {
                    toolbar.navigationIcon = originNavicon
                    titleText?.setTextColor(titleColor)
                    tintMenuIcons(toolbar, tintColor)
                    (titleView as? TextView)?.setTextColor(titleColor)
                    subtitleView?.isVisible = true
                } else if (distance > 0.8) {
                    toolbar.navigationIcon = originNavicon
                    titleText?.setTextColor(titleColor)
                    tintMenuIcons(toolbar, tintColor)
                    (titleView as? TextView)?.setTextColor(titleColor)
                    subtitleView?.isVisible = false
                } else {
                    toolbar.navigationIcon = unalphaNavicon
                    titleText?.setTextColor(Color.WHITE)
                    resetMenuIcons(toolbar)
                    (titleView as? TextView)?.setTextColor(Color.WHITE)
                    subtitleView?.isVisible = false
                }

            }

            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            }
        })

    }

    /**
     * 修改toolbar的icon
     *
     * @param filter 染色方案
     */
    private fun tintMenuIcons(toolbar: Toolbar, filter: PorterDuffColorFilter) {
        // Items without an icon are skipped by the null-safe chain, and one filter instance is
        // shared across all icons.
        for (i in 0 until toolbar.menu.size()) {
            toolbar.menu.getItem(i)?.icon?.apply {
                colorFilter = filter
            }
        }
    }

    /**
     * 重置toolbar的icon
     */
    private fun resetMenuIcons(toolbar: Toolbar) {
        // A null filter lets each icon draw in its own colors again.
        for (i in 0 until toolbar.menu.size()) {
            toolbar.menu.getItem(i)?.icon?.apply {
                colorFilter = null
            }
        }
    }
}
