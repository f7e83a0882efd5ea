package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.friends.invite.UserSectionAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The friends' sections of the group invite, as the friends list shows them; a friend already in
 * the group is greyed and a selected one is marked.
 */
public class FriendSelectAdapter extends UserSectionAdapter {

    public FriendSelectAdapter(Context context, StickyListHeadersListView listView) {
        super(context, listView);
    }

    public void clearSections() {
        sections.clear();
        notifyDataSetChanged();
    }

    public UserInfo getUser(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        UserInfo user = getItem(position);
        if (user.getIs_member() != 0) {
            view.setBackgroundColor(0xffdddddd);
        } else if (user.isSelected()) {
            view.setBackgroundColor(0xffd6ecff);
        }
        view.setSelected(user.isSelected());
        return view;
    }
}
