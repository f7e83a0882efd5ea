/*
 * Shows join requests from a list of users that appendItems extends. Each row names the one group
 * held in groupName, which setGroupName changes for all rows at once. Rows are inflated from
 * row_join_request, and only their two texts are set on each bind.
 */
package cn.branonex.dratetia.ui.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests to join a group: one row a user, with the group the request is for.
 */
public class JoinRequestAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final TipDialog tipDialog;
    private final List<UserInfo> users = new ArrayList<>();
    private String groupName;

    public JoinRequestAdapter(Context context, TipDialog tipDialog, String groupName) {
        this.inflater = LayoutInflater.from(context);
        this.tipDialog = tipDialog;
        this.groupName = groupName;
    }

    public void setGroupName(String groupName) {
        // Notifies, so the rows already shown pick up the new name.
        this.groupName = groupName;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and not notified; otherwise the users are added after those already
     * held, with no check for ones already shown.
     */
    public void appendItems(List<UserInfo> items) {
        if (items != null) {
            users.addAll(items);
            notifyDataSetChanged();
        }
    }

    /** No row starts a screen for a result yet, so nothing comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On each bind the nick and the hint are set. With no group name the hint is generic; a
        // name such as "Runners" gives "申请加入 Runners".
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_join_request, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.join_user_nick)).setText(getItem(position).getNick());
        ((TextView) convertView.findViewById(R.id.join_group_hint))
                .setText(groupName == null ? "申请加入群组" : "申请加入 " + groupName);
        return convertView;
    }
}
