package cn.branonex.dratetia.module.cartype.widget;

import android.view.View;

/**
 * A tap on one item of a {@link SelectMenuView}: the item's selected state toggles (the menu
 * remembers the selected item) and the menu's listener hears the item's index and its new state.
 */
class MenuItemClickListener implements View.OnClickListener {

    private final SelectMenuView menuView;
    private final int index;

    MenuItemClickListener(SelectMenuView menuView, int index) {
        this.menuView = menuView;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
            menuView.selectedView = null;
        } else {
            if (menuView.selectedView != null) {
                menuView.selectedView.setSelected(false);
            }
            v.setSelected(true);
            menuView.selectedView = v;
        }
        if (menuView.listener != null) {
            menuView.listener.onMenuSelect(v, index, v.isSelected());
        }
    }
}
