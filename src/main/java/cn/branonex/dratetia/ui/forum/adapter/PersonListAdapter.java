/*
 * A BaseAdapter over a list that only grows. addItems appends and redraws, getItems exposes that
 * same list, and getView shows each person's nickname in the platform's one-line row.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The forum's new members in the welcome list, one nickname a row, in the order they came. */
public class PersonListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserInfo> persons = new ArrayList<>();

    public PersonListAdapter(Context context, String forumId, Handler handler) {
        this.context = context;
    }

    public void addItems(List<UserInfo> more) {
        persons.addAll(more);
        notifyDataSetChanged();
    }

    /**
     * The live list is returned, so changes made through it show only after the next redraw.
     */
    public List<UserInfo> getItems() {
        return persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The one-line layout's root is itself a TextView, so the cast holds for both new and
        // recycled rows.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getNick());
        return row;
    }
}
