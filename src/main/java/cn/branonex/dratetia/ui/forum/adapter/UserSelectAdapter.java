/*
 * Adapter for choosing forum members: each UserInfo row shows a name, signature, avatar and a
 * check view driven by the model's selected flag. Tapping a row flips that flag, reports the
 * change to ChooseForumMemberListActivity when that is the context, and refreshes the list.
 * setSelectedByUid and getSelectedUsers read and write the same flags on the adapter's data list.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.forum.message.ChooseForumMemberListActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

public class UserSelectAdapter extends cn.branonex.dratetia.utils.HolderAdapter<UserInfo, UserSelectAdapter.UserSelectHolder> {

    private Context context;


    public UserSelectAdapter(Context context) {
        super(context, UserSelectHolder.class);
        this.context = context;
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, final UserInfo model, UserSelectHolder holder) {
        holder.nameView.setText(model.getBeizName());
        holder.signView.setText(model.getSign());
        // The second argument is true only when getAuth() returns 1.
        holder.avatarView.loadAvatar(model.getAvatar(),model.getAuth() == 1);

        holder.selectView.setSelected(model.isSelected());
        // A new listener replaces the old one on each bind, so a recycled row always acts on the
        // model it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelected(!model.isSelected());

                if (context instanceof ChooseForumMemberListActivity){
                    if (model.isSelected()) {
                        ((ChooseForumMemberListActivity) context).addSelectedUser(model);
                    }else{
                        ((ChooseForumMemberListActivity) context).removeSelectedUser(model);
                    }
                }

                // Rebinding every row makes the check view pick up the new flag.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the flag on the first user whose uid matches, then stops; an unknown uid changes
     * nothing. It does not refresh the views.
     */
    public void setSelectedByUid(String uid,boolean selected){
        List<UserInfo> list = getDataList();
        for (UserInfo userInfo : list) {
            if (userInfo.getUid().equals(uid)) {
                userInfo.setSelected(selected);
                return;
            }
        }
    }

    /** The users whose flag is set, in list order. */
    public List<UserInfo> getSelectedUsers() {
        List<UserInfo> selected = new java.util.ArrayList<>();
        for (UserInfo userInfo : getDataList()) {
            if (userInfo.isSelected()) {
                selected.add(userInfo);
            }
        }
        return selected;
    }

    @Layout(R.layout.item_user_select)
    public static class UserSelectHolder {
        @ResourceId(R.id.uimg)
        PersonHeadImageView avatarView;
        @ResourceId(R.id.uname)
        TextView nameView;
        @ResourceId(R.id.usign)
        TextView signView;
        @ResourceId(R.id.user_select_check)
        ImageView selectView;
    }
}
