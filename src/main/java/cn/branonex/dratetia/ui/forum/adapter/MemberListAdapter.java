package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.forum.ForumDispatchPermissionActivity;
import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.List;

/**
 * The members who may become vice chairmen (ForumAddViceChairManActivity). A tap opens the
 * permission screen for the member with the default rights (handle type 1), whose answer comes
 * back to the screen under request code 1001, as a picked search result does.
 */
public class MemberListAdapter extends HolderAdapter<UserInfo, MemberListAdapter.ViewHolder> {

    private final String fid;

    @Layout(R.layout.forum_user_item)
    public static class ViewHolder {
        @ResourceId(R.id.user_name)
        public TextView name;
        @ResourceId(R.id.user_sign)
        public TextView sign;
    }

    public MemberListAdapter(Context context, String fid) {
        super(context, ViewHolder.class);
        this.fid = fid;
    }

    public void appendItems(List<UserInfo> users) {
        addItems(users);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, final UserInfo item, ViewHolder holder) {
        holder.name.setText(item.getBeizName());
        holder.sign.setText(item.getSign());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ForumDispatchPermissionActivity.class);
                intent.putExtra("tag_fid", fid);
                intent.putExtra("tag_u_id", item);
                intent.putExtra("tag_handle_type", 1);
                ((Activity) getContext()).startActivityForResult(intent, 1001);
            }
        });
    }
}
