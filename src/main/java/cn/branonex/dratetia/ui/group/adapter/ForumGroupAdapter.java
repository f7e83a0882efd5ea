/*
 * Extends the sticky-header group list with a per-group join state. A screen updates that state
 * through changeJoinState after a join or quit, and getView shows it by overriding the row's
 * description.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.group.GroupModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A forum's groups, paged in; a row of a group the reader joined says so, and follows join and quit. */
public class ForumGroupAdapter extends MyGroupAdapter {

    public ForumGroupAdapter(Context context, StickyListHeadersListView listView) {
        super(context, listView);
    }

    public void clearGroups() {
        clearData();
    }

    public void addGroups(List<GroupModel> groups, String forumId, boolean isManager) {
        addData(groups);
    }

    /** State 1 marks the group joined, 0 not. */
    public void changeJoinState(int state, String groupId) {
        // Every row with a non-null id equal to groupId changes, so duplicates all change; a null
        // groupId matches none.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() != null && getItem(i).getId().equals(groupId)) {
                getItem(i).setIs_join(state);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The parent's getView sets the description on each bind, so a recycled row does not keep
        // "已加入" from a joined group.
        if (getItem(position).getIs_join() == 1) {
            ((TextView) view.findViewById(R.id.group_desc)).setText("已加入");
        }
        return view;
    }
}
