package com.dratetia.libraries.clui.text;

import android.view.View;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and binds the views of a {@link CLAutoScrollViewSwitcher}: each bind shows the next item,
 * going round to the first after the last.
 */
public abstract class AutoScrollHelper implements ViewSwitcher.ViewFactory {
    final List<Object> dataList = new ArrayList<>();
    private int position;

    /**
     * A null list empties the helper.
     */
    public void setData(List<Object> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        position = 0;
    }

    /**
     * The next bind starts again from the first item.
     */
    public void reset() {
        position = 0;
    }

    void bindView(View view) {
        if (dataList.isEmpty()) {
            return;
        }
        if (position >= dataList.size()) {
            position = 0;
        }
        onBindView(view, dataList.get(position), position);
        position++;
    }

    /**
     * Shows the item at position in a view that {@link #makeView()} made.
     */
    public abstract void onBindView(View view, Object data, int position);
}
