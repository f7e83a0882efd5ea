/*
 * Opens the options of a condition menu item: index 0 is price, 1 is level, and any other index is
 * country. Picking an option stores its value, label and index on the activity, renames the menu
 * item, then resets and reloads the car list. Turning an item off releases the filter instead.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.content.DialogInterface;
import android.view.View;

import cn.branonex.dratetia.module.cartype.widget.SelectMenuView;

/**
 * A tapped condition (price, level, country) opens its options; the picked one becomes the
 * condition and its menu text, and the list starts again from the first page.
 */
class MenuSelectListener implements SelectMenuView.OnMenuSelectListener {

    private final ConditionToPickCarActivity activity;

    MenuSelectListener(ConditionToPickCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuSelect(final View v, final int index, boolean firstTime) {
        // firstTime is the item's new selected state, so false means the tap unselected it and no
        // options are shown.
        if (!firstTime) {
            activity.conditionFilter.release();
            return;
        }
        String[] labels = index == 0 ? activity.priceLabels : index == 1 ? activity.levelLabels : activity.countryLabels;
        // The currently stored index for that condition is passed so its option appears checked.
        int checked = index == 0 ? activity.conditionFilter.priceIndex
                : index == 1 ? activity.conditionFilter.levelIndex : activity.conditionFilter.countryIndex;
        // Dismissing the options, by a pick or otherwise, clears the item's selected state so the
        // next tap selects it again.
        activity.conditionFilter.choose(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pick(index, which);
                dialog.dismiss();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                v.setSelected(false);
            }
        });
    }

    private void pick(int index, int which) {
        String label;
        if (index == 0) {
            // Each value array and its label array are read with the same which, so they must
            // match in length and order.
            activity.priceRange = activity.priceRanges[which];
            label = activity.priceLabel = activity.priceLabels[which];
            activity.conditionFilter.priceIndex = which;
        } else if (index == 1) {
            activity.levelCode = activity.levelCodes[which];
            label = activity.levelLabel = activity.levelLabels[which];
            activity.conditionFilter.levelIndex = which;
        } else {
            activity.countryId = activity.countryIds[which];
            label = activity.countryLabel = activity.countryLabels[which];
            activity.conditionFilter.countryIndex = which;
        }
        activity.menuView.setItemText(index, label);
        activity.resetCarList();
        activity.reloadCarList();
    }
}
