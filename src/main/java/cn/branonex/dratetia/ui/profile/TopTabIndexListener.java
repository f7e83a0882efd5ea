package cn.branonex.dratetia.ui.profile;

import cn.branonex.dratetia.ui.profile.widget.AnimaTabView;

/** The listener of the tab row that scrolls with the list (the tab view tells it nothing). */
class TopTabIndexListener implements AnimaTabView.IndexListener {

    private final ProfileTimelineActivity activity;

    TopTabIndexListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }


}
