/*
 * Shows a list of forums in Android's built-in two-line item, with the name on the first line and
 * a member label on the second. setData replaces the whole list and redraws.
 */
package cn.branonex.dratetia.ui.chelunhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.model.forum.ForumModel;

/** The rows of a user's forums: each forum's name and its member count. */
public class ForumListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ForumModel> forums = new ArrayList<>();

    public ForumListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ForumModel> data) {
        forums.clear();
        // A null list empties the adapter instead of failing, so the rows show nothing.
        if (data != null) {
            forums.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public Object getItem(int position) {
        return forums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because every row uses the same built-in layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ForumModel forum = forums.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(forum.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText("成员 " + forum.getMembers());
        return view;
    }
}
