package cn.branonex.dratetia.ui.profile;

import cn.branonex.dratetia.ui.profile.widget.AnimaTabView;

/** The listener of the tab row laid over the list (the tab view tells it nothing). */
class TempTabIndexListener implements AnimaTabView.IndexListener {

    private final ProfileTimelineActivity activity;

    TempTabIndexListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }


}
