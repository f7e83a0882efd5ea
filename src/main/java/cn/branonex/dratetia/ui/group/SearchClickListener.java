package cn.branonex.dratetia.ui.group;

import android.view.View;

/**
 * The search bar of my groups. The tree has no screen or request that searches groups by name or
 * number, so the tap opens nothing.
 */
class SearchClickListener implements View.OnClickListener {

    SearchClickListener(MyGroupActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
