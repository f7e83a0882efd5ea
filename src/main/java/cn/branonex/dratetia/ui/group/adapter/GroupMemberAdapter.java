/*
 * Holds a member list that callers fill with clear and appendItems, or their aliases clearMembers
 * and addMembers, and then notify themselves; removeMember and updateMember notify on their own.
 * Rows reuse the group list row layout, and a single constant header id puts all rows under one
 * header.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A group's members, one row each: the group nick (else the nick) and the member's part in the
 * group (identity 2 owner, 1 manager), under one header counting them.
 */
public class GroupMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final List<UserInfo> members = new ArrayList<>();
    private String groupId;
    private int identity;
    private boolean fromManager;

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    public GroupMemberAdapter(Context context, StickyListHeadersListView listView) {
        this(context);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The reader's own identity in the group. */
    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setFromManager(boolean fromManager) {
        this.fromManager = fromManager;
    }

    /**
     * Does not notify; the caller calls notifyDataSetChanged after refilling, as the search page
     * does.
     */
    public void clear() {
        members.clear();
    }

    public void clearMembers() {
        clear();
    }

    /**
     * Does not notify either, and a null list throws from addAll.
     */
    public void appendItems(List<UserInfo> list) {
        members.addAll(list);
    }

    public void addMembers(List<UserInfo> list) {
        appendItems(list);
    }

    public UserInfo getMember(int position) {
        return members.get(position);
    }

    public void removeMember(UserInfo member) {
        members.remove(member);
        notifyDataSetChanged();
    }

    /** Puts the changed member in place of the one with the same uid. */
    public void updateMember(UserInfo member) {
        // A null member skips the loop but still notifies; each row with the same uid is replaced,
        // and TextUtils.equals counts two null uids as equal.
        for (int i = 0; member != null && i < members.size(); i++) {
            if (TextUtils.equals(members.get(i).getUid(), member.getUid())) {
                members.set(i, member);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns Object, as the base adapter declares it; getMember gives the typed member.
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the group row layout: its name field takes the member's name and its
            // description field the member's part.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group_list, parent, false);
        }
        UserInfo member = members.get(position);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(
                TextUtils.isEmpty(member.getGroup_nick()) ? member.getNick() : member.getGroup_nick());
        // Identity 2 shows "群主", 1 shows "管理员", and any other value leaves the line empty.
        String part = member.getGroup_identity() == 2 ? "群主" : member.getGroup_identity() == 1 ? "管理员" : "";
        ((TextView) convertView.findViewById(R.id.group_desc)).setText(part);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header text counts all members, not a section: with 12 members it reads "群成员 (12)".
        // It is set on each call, so a recycled header stays current.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_section_header, null);
        }
        ((TextView) convertView.findViewById(R.id.userinfo_item_section_text)).setText("群成员 (" + getCount() + ")");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for each position places every row under the one header.
        return 0;
    }
}
