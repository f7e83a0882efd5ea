/*
 * Lists recommended users, adding a follow toggle and an origin line to the base fan row. The sign
 * view is reused to say whether the user came from the phone book, using a uid-to-remark map, or
 * from system recommendation. A long press on a row below the limit asks to remove the
 * recommendation. Confirming deletes the user from the local contacts store and from the list,
 * using a DAO created on first use.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.chatdb.ContactsDao;
import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clui.dialog.AlertDialogs;

import java.util.Map;

public class RecommendListAdapter extends FanAdapter {

    /**
     * Rows at an index at or above this value cannot be removed by long press. It defaults to 0,
     * so no row is removable until setLimit is called.
     */
    private int limit;
    private Map<String, String> remarks;

    public RecommendListAdapter(Context con) {
        super(con);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void bindView(final int position, View convertView, ViewGroup parent, final UserInfo userInfo, FanHolder holder) {
        super.bindView(position, convertView, parent, userInfo, holder);
        if (userInfo.getIs_following() == 0) {
            holder.followButton.setImageResource(R.drawable.ic_friends_follow);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userInfo.getIs_following() == 0) {
                        follow(userInfo);
                    }
                }
            });
        } else {
            holder.followButton.setImageResource(R.drawable.ic_friends_followed);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the follow branch, this calls unfollow without checking the flag
                    // again at click time.
                    unfollow(userInfo);
                }
            });
        }

        //签名这里显示备注信息
        holder.signView.setVisibility(View.VISIBLE);
        // remarks is keyed by uid, and its value is appended to the phone-book text. A null map or
        // a missing uid gives the system-recommendation text.
        if(remarks!=null&&remarks.containsKey(userInfo.getUid())){
            holder.signView.setText("来自通讯录好友"+remarks.get(userInfo.getUid()));
        }else {
            holder.signView.setText("来自系统推荐车友");
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With limit 5, positions 0 to 4 show the dialog and position 5 shows nothing.
                // Returning true consumes the press either way.
                if (position >= limit) {
                    return true;
                }
                // Created lazily on the first removable long press, then reused for later
                // removals.
                if (recommendCache == null) {
                    recommendCache = new ContactsDao(getContext());
                }
                AlertDialog.Builder builder = AlertDialogs.create(getContext()).setMessage("确定从推荐好友中移除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes from the local store first, then from the list, and redraws.
                        recommendCache.deleteRecommendFriend(userInfo.getUid());
                        getList().remove(userInfo);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null);
                if (!TextUtils.isEmpty(userInfo.getBeizName())) {
                    builder.setTitle(userInfo.getBeizName());
                }
                builder.show();
                return true;
            }
        });
    }

    public void setRemarks(Map<String, String> map) {
        this.remarks = map;
    }

    /**
     * Lazily created by the long-press handler and null until then.
     */
    private ContactsDao recommendCache;
}
