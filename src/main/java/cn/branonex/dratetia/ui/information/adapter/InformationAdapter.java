/*
 * Holds the rows of an information list, together with the user and publisher maps its pages
 * carry. Pages are appended with addTopics and the maps merged with setUsers and setInfoUsers,
 * while clear empties all three for a fresh first page. None of these calls notifies the list, so
 * callers call notifyDataSetChanged after them, as the list fragment does.
 */
package cn.branonex.dratetia.ui.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.information.Information;
import cn.branonex.dratetia.model.information.InformationNum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an information list (the hot and essence lists, the follows of others, a
 * publisher's list): one row a topic, showing its title. The users and publishers that the pages
 * name are kept beside the rows.
 */
public class InformationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Information> items = new ArrayList<>();
    /**
     * Merged across pages with putAll, so an entry from a later page replaces one with the same
     * key.
     */
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, InformationNum> infoUsers = new HashMap<>();
    private boolean showHeader = true;

    public InformationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Also drops the user and publisher maps, so a reload starts with no stale entries.
     */
    public void clear() {
        items.clear();
        users.clear();
        infoUsers.clear();
    }

    /**
     * A null list adds nothing.
     */
    public void addTopics(List<Information> topics) {
        if (topics != null) {
            items.addAll(topics);
        }
    }

    public void setUsers(Map<String, UserInfo> users) {
        if (users != null) {
            this.users.putAll(users);
        }
    }

    public void setInfoUsers(Map<String, InformationNum> infoUsers) {
        if (infoUsers != null) {
            this.infoUsers.putAll(infoUsers);
        }
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes the rows.
     */
    public List<Information> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Information getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row view is inflated only once and then reused; each bind sets only the title.
            convertView = inflater.inflate(R.layout.row_information, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.information_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
