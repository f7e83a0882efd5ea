package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A forum's friend forums (友情车轮会) in their order, one name a row; the connected-forums
 * screen drags a row to a new place, flings it aside, or adds a searched forum.
 */
public class ConnectForumAdapter extends BaseAdapter {

    private final Context context;
    private final List<ForumModel> items = new ArrayList<>();
    /** The row last picked; cleared when a row is removed. */
    public ForumModel selectedItem;

    public ConnectForumAdapter(Context context) {
        this.context = context;
    }

    public List<ForumModel> getItems() {
        return items;
    }

    public void setItems(Collection<ForumModel> forums) {
        items.clear();
        items.addAll(forums);
        notifyDataSetChanged();
    }

    /** Takes the forum out when it is in the list, else adds it at the end. */
    public void toggleItem(ForumModel forum) {
        if (!items.remove(forum)) {
            items.add(forum);
        } else {
            selectedItem = null;
        }
        notifyDataSetChanged();
    }

    public void insertItem(ForumModel forum, int position) {
        items.add(position, forum);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ForumModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getName());
        return row;
    }
}
