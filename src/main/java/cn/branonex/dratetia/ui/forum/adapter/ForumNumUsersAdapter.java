package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Issued numbers with the member holding each (UsedForumNumUsersActivity); the members come in a
 * map by uid beside the numbers.
 */
public class ForumNumUsersAdapter extends HolderAdapter<ForumNumModel, ForumNumUsersAdapter.ViewHolder> {

    private final Map<String, UserInfo> users = new HashMap<>();

    @Layout(R.layout.forum_num_item)
    public static class ViewHolder {
        @ResourceId(R.id.forum_num_no)
        public TextView number;
        @ResourceId(R.id.forum_num_user)
        public TextView user;
    }

    public ForumNumUsersAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    public void putUsers(Map<String, UserInfo> users) {
        this.users.putAll(users);
    }

    /** The member holding the number at this row, a bare one with the number's uid when the map lacks it. */
    public UserInfo getUserInfo(int position) {
        String uid = getItem(position).getUid();
        UserInfo user = users.get(uid);
        if (user == null) {
            user = new UserInfo();
            user.setUid(uid);
        }
        return user;
    }

    /** The screens add a page and expect the list to show it. */
    @Override
    public void addItems(Collection<? extends ForumNumModel> items) {
        super.addItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, ForumNumModel item, ViewHolder holder) {
        holder.number.setText(item.getNo());
        UserInfo user = users.get(item.getUid());
        holder.user.setText(user == null ? "" : user.getBeizName());
    }
}
