package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.support.v4.view.ViewPager;

import cn.branonex.dratetia.R;

/** The picture pager's page changes: the counter shows the current picture, one-based, of all. */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final DisplaySingleCarPictureActivity activity;

    PageChangeListener(DisplaySingleCarPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.indexText.setText(activity.getString(R.string.m_ct_single_picture_index, position + 1,
                activity.pictures.size()));
    }
}
