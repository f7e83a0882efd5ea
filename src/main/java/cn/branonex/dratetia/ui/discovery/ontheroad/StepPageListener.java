package cn.branonex.dratetia.ui.discovery.ontheroad;

import androidx.viewpager.widget.ViewPager;

/**
 * Follows the welcome guide's page: on the first page the button goes on ("下一步"), on the last
 * it starts ("开始").
 */
class StepPageListener implements ViewPager.OnPageChangeListener {

    private final WelcomeActivity activity;

    StepPageListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.step = position;
        activity.startButton.setText(position == 0 ? "下一步" : "开始");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
