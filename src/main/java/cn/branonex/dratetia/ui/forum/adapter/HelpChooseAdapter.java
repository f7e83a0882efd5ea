/*
 * A plain BaseAdapter over a growing list of topics. add appends a page and redraws, and getView
 * fills the platform's two-line row with each topic's title and text.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.ui.detail.TopicItem;

/** The help-choose topics of a series, one row each: the topic's title over its text. */
public class HelpChooseAdapter extends BaseAdapter {

    private final Context context;
    private final List<TopicItem> items = new ArrayList<>();

    public HelpChooseAdapter(Context context) {
        this.context = context;
    }

    /** Appends a page of topics. */
    public void add(List<TopicItem> page) {
        items.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TopicItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. This stays consistent because add only appends and never
        // reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the two-line layout, so only its texts are replaced.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        TopicItem item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getContent());
        return row;
    }
}
