/*
 * Per-page callbacks for the help guide's pager scroll and selection events.
 */
package cn.branonex.dratetia.ui.welcome;

/**
 * 页面滑动监听
 */
public interface PageScrollListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
