/*
 * Switches the car type rows when a category tab is checked: the tab id minus 100 is the
 * category's index in the list, and that category's flattened data replaces the adapter's rows.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.widget.RadioGroup;

import java.util.List;

import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeListModel;

/** A checked category tab (id index + 100) lists that category's car types. */
class CategoryCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final SearchCarTypeActivity activity;
    private final List<JsonCarTypeListModel> list;

    CategoryCheckListener(SearchCarTypeActivity activity, List<JsonCarTypeListModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For example, id 102 gives index 2, the third category; any id outside 100 to 99 plus the
        // list size, such as the -1 of a cleared group, is ignored.
        int index = checkedId - 100;
        if (index >= 0 && index < list.size()) {
            activity.carTypeAdapter.setData(activity.flattenSubData(list.get(index).getData()));
        }
    }
}
