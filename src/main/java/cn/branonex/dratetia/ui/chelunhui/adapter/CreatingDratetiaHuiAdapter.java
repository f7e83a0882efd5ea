/*
 * Backs a list of clubs being created with one inflated row_group_list row each, showing the name
 * and a support line built from the supporter count and the needed count. setData replaces the
 * rows and redraws; clearData, clear and addData only change the list, so callers must call
 * notifyDataSetChanged themselves.
 */
package cn.branonex.dratetia.ui.chelunhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.chelunhui.CreatingDratetiaHuiModel;
import cn.branonex.dratetia.ui.chelunhui.widget.CreatingJiayouAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * Car clubs being created, one row each: the name and how many of the needed supporters it has.
 */
public class CreatingDratetiaHuiAdapter extends BaseAdapter {

    private final Context context;
    private final List<CreatingDratetiaHuiModel> clubs = new ArrayList<>();

    public CreatingDratetiaHuiAdapter(Context context) {
        this.context = context;
    }

    public CreatingDratetiaHuiAdapter(Context context, CreatingJiayouAnimView animView) {
        this(context);
    }

    public void clearData() {
        clubs.clear();
    }

    /**
     * Same as clearData; like it, this does not notify the list.
     */
    public void clear() {
        clearData();
    }

    /**
     * Appends after the rows already held, for example for a further page.
     */
    public void addData(List<CreatingDratetiaHuiModel> list) {
        clubs.addAll(list);
    }

    public void setData(List<CreatingDratetiaHuiModel> list) {
        clubs.clear();
        clubs.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    @Override
    public CreatingDratetiaHuiModel getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against parent with attachToRoot false so the row gets the list's layout params
        // without being added to it twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group_list, parent, false);
        }
        CreatingDratetiaHuiModel club = clubs.get(position);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(club.getName());
        ((TextView) convertView.findViewById(R.id.group_desc)).setText(
                "已有" + club.getFuel_users_count() + "人支持，需" + club.getFull_fueling() + "人");
        return convertView;
    }
}
