package cn.branonex.dratetia.ui.group;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.TabSwitcher;

/**
 * My groups' tab switch: 0 the recommended groups, 1 the user's own; the list shows the chosen
 * one, or the empty tip when it has none.
 */
class TabCheckListener implements TabSwitcher.OnCheckListener {

    private final MyGroupActivity activity;

    TabCheckListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck(int index) {
        activity.currentTab = index;
        activity.showTab(index);
        if (activity.alertView == null) {
            return;
        }
        if (!(index == 1 ? activity.myGroups : activity.recommendGroups).isEmpty()) {
            activity.alertView.hide();
        } else if (index == 1 ? activity.groupsLoaded : activity.recommendLoaded) {
            activity.alertView.showMessage(index == 1 ? "你加入的群组会显示在这里" : "推荐的群组会显示在这里",
                    R.drawable.alert_history);
        }
    }
}
