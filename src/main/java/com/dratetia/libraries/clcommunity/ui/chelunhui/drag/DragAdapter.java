/*
 * Data source for DragTableLayout: the item list, one view per item, and an observer whose
 * onChanged rebuilds the table.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DragAdapter<T> {
    public abstract View createView(int position, ViewGroup rootView, T data, DragItem<T> dragItem);

    public abstract List<T> getItems();

    public abstract void registerObserver(DataSetObserver observer);
}
