/*
 * Binds a list of managers to row_group_manager rows, with the editable flag deciding on each bind
 * whether the dismiss button shows. setData, clear, removeItem and setEditable each notify the
 * list themselves.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's managers, one row each: the name, and while editing a dismiss button that carries the
 * row's UserInfo as its tag and goes to the screen's listener.
 */
public class GroupManagerAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener dismissListener;
    private final List<UserInfo> data = new ArrayList<>();
    private boolean editable;

    public GroupManagerAdapter(Context context, View.OnClickListener dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after the next
     * notify.
     */
    public List<UserInfo> getData() {
        return data;
    }

    /**
     * Replaces the rows; a null list leaves the adapter empty.
     */
    public void setData(List<UserInfo> managers) {
        data.clear();
        if (managers != null) {
            data.addAll(managers);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item; if none is equal, the list stays as it was but is
     * still notified.
     */
    public void removeItem(UserInfo item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group_manager, parent, false);
        }
        UserInfo manager = data.get(position);
        ((TextView) convertView.findViewById(R.id.group_manager_name)).setText(manager.getNick());
        View dismiss = convertView.findViewById(R.id.group_manager_dismiss);
        // Visibility is set on each bind, so a recycled row matches the current editable flag.
        dismiss.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The tag is reset on each bind, so a recycled button hands the listener this row's
        // manager and not an earlier one.
        dismiss.setTag(manager);
        dismiss.setOnClickListener(dismissListener);
        return convertView;
    }
}
