/*
 * Lists members through HolderAdapter, filling each annotated holder field with the member's name
 * and sign. appendItems adds a page and redraws, and a tap on a row opens that member's profile.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.List;

/**
 * The rows of the simple member list (MemberListActivity): each member's name and sign; a tap
 * opens the member's profile.
 */
public class MemberAdapter extends HolderAdapter<UserInfo, MemberAdapter.ViewHolder> {

    private int memberType;
    private boolean certified;
    private String forumId;

    @Layout(R.layout.forum_user_item)
    public static class ViewHolder {
        @ResourceId(R.id.user_name)
        public TextView name;
        @ResourceId(R.id.user_sign)
        public TextView sign;
    }

    public MemberAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    /**
     * Each call appends after the rows already shown, so pages build up in the order they load.
     */
    public void appendItems(List<UserInfo> users) {
        addItems(users);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, final UserInfo item, ViewHolder holder) {
        holder.name.setText(item.getBeizName());
        holder.sign.setText(item.getSign());
        // The listener is set again on every bind, so a reused row opens the member it now shows
        // and not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches through the base class's context and passes only the member's uid.
                PersonCenterActivity.launch(getContext(), item.getUid());
            }
        });
    }
}
