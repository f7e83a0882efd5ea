/*
 * Keeps its own list of models for the drag grid and keeps the fragment's view list in step with
 * it. setItems and removeItem notify registered observers and then ask the fragment to refresh;
 * moveItem reorders the list and refreshes. Subclasses build each item's view from its model.
 */
package cn.branonex.dratetia.ui.chelunhui.drag;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class DragTableAdapter<T> {

    private final DataSetObservable observable = new DataSetObservable();
    private List<T> items = new ArrayList<T>();
    private DragTableViewFragment fragment;

    public DragTableAdapter(DragTableViewFragment fragment) {
        this.fragment = fragment;
    }

    abstract public View getView(int position, ViewGroup parent, T model, ViewAttr<T> viewAttr);

    public void setItems(List<T> items) {
        // Copies the elements into this list, so later changes to the caller's list have no effect
        // here.
        this.items.clear();
        this.items.addAll(items);
        observable.notifyChanged();
        fragment.refreshViewItems();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Remove then insert: moving 0 to 2 in [a, b, c] gives [b, c] and then [b, c, a].
        T item = items.get(fromPosition);
        items.remove(fromPosition);
        items.add(toPosition, item);
        fragment.refreshViewItems();
    }

    public void removeItem(T item) {
        items.remove(item);
        observable.notifyChanged();
        fragment.refreshViewItems();
    }

    public int getCount() {
        return items.size();
    }

    public void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}
