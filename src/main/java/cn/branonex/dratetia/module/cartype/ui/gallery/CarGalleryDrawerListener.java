package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The option drawer settled: the two tabs take taps again. Shut, it drops the header it was
 * opened with, and when the other tab was tapped while it was open, that tab's options open.
 */
class CarGalleryDrawerListener extends DrawerLayout.SimpleDrawerListener {

    private final CarGalleryActivity activity;

    CarGalleryDrawerListener(CarGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.carTypeTab.setEnabled(true);
        activity.carColorTab.setEnabled(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.carTypeTab.setEnabled(true);
        activity.carColorTab.setEnabled(true);
        if (activity.carTypeHeaderView != null) {
            activity.optionListView.removeHeaderView(activity.carTypeHeaderView);
        }
        if (activity.colorHeaderView != null) {
            activity.optionListView.removeHeaderView(activity.colorHeaderView);
        }
        if (activity.needsReload) {
            activity.needsReload = false;
            activity.onClick("carType".equals(activity.optionListView.getTag()) ? activity.carColorTab : activity.carTypeTab);
        }
    }
}
