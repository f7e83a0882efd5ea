/*
 * Lists vote notifications in a RecyclerView built on FooterAdapter, which supplies content rows
 * from voteList. Each row looks up the voting user in a map that the caller fills through
 * putUserInfos. When the user is found, the row shows the avatar and a profile link. The row also
 * shows the formatted creation time and the text. Tapping a row opens the item's jump URL in the
 * in-app browser.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.VoteMeModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.widget.TopicUserView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.DateHelper;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.annotation.ResourceId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteMeAdapter extends FooterAdapter {

    /**
     * Accumulates across calls. A later putUserInfos with the same uid key replaces the earlier
     * entry.
     */
    private Map<String, UserInfo> userInfoMap = new HashMap<>();

    /**
     * Stored as given, so the caller's later changes to this list become visible once the adapter
     * is refreshed.
     */
    private List<VoteMeModel> voteList;

    private Context context;

    public VoteMeAdapter(List<VoteMeModel> voteList, Context context) {
        this.voteList = voteList;
        this.context = context;
    }

    public void putUserInfos(Map<String, UserInfo> userInfos) {
        userInfoMap.putAll(userInfos);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int type) {
        View view = View.inflate(context, R.layout.dratetia_remind_votelist_item, null);
        return new VoteMeViewHolder(view);
    }

    @Override
    public int getContentCount() {
        return voteList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoteMeViewHolder) {
            VoteMeViewHolder mHolder = (VoteMeViewHolder) holder;
            VoteMeModel voteItem = voteList.get(position);
            // The user is keyed by admin_id. A missing entry still goes to setUser as null, and
            // the avatar branch below handles it.
            final UserInfo userInfo = userInfoMap.get(voteItem.admin_id);
            mHolder.userView.setUser(userInfo);
            if (userInfo != null) {
                mHolder.headImageView.setVisibility(View.VISIBLE);
                mHolder.headImageView.loadAvatar(userInfo.getAvatar(), false);
                mHolder.headImageView.setOnClickListener(v -> PersonCenterActivity.launch(context, userInfo.getUid()));
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space, so rows without a user stay
                // aligned. The stale click listener is also removed.
                mHolder.headImageView.setVisibility(View.INVISIBLE);
                mHolder.headImageView.setOnClickListener(null);
            }
            // created must be a numeric string, or Long.parseLong throws NumberFormatException.
            // The parsed value is formatted as month-day hour:minute.
            mHolder.timeView.setText(DateHelper.formatTimestamp(Long.parseLong(voteItem.created), "MM-dd HH:mm"));
            mHolder.titleView.setText(voteItem.content);
            // mHolder.itemView is the holder's own field, which hides
            // RecyclerView.ViewHolder.itemView. The tag and click therefore go to the inner
            // item_layout view, not the row root.
            mHolder.itemView.setTag(voteItem);
            mHolder.itemView.setOnClickListener((View v) -> {
                // The item is read back from the tag, so the click opens whichever item was bound
                // last to this view.
                VoteMeModel voteItem2 = (VoteMeModel) v.getTag();
                Intent intent = new Intent(context, CommonBrowserActivity.class);
                intent.putExtra("news_url", voteItem2.jump_url);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getContentItemType(int position) {
        // Every content row uses the same type, so a single holder kind is created.
        return 1;
    }

    static class VoteMeViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        // ID R.id.head_image
        @ResourceId(R.id.head_image)
        public PersonHeadImageView headImageView;
        public TextView titleView;
        // ID R.id.content
        @ResourceId(com.google.android.material.R.id.content)
        public TextView contentView;
        // ID R.id.time
        @ResourceId(R.id.time)
        public TextView timeView;
        // ID R.id.reply
        @ResourceId(R.id.reply)
        public TextView replyView;
        // ID R.id.count
        @ResourceId(R.id.count)
        public TextView countView;
        // ID R.id.view_user
        @ResourceId(R.id.view_user)
        public TopicUserView userView;

        public VoteMeViewHolder(View root) {
            super(root);
            // This itemView assignment fills the subclass field. The base ViewHolder keeps root as
            // its own itemView.
            itemView = root.findViewById(R.id.item_layout);
            headImageView = root.findViewById(R.id.head_image);
            // titleView has no ResourceId annotation and is found only by this lookup.
            titleView = root.findViewById(R.id.title);
            contentView = root.findViewById(com.google.android.material.R.id.content);
            timeView = root.findViewById(R.id.time);
            replyView = root.findViewById(R.id.reply);
            countView = root.findViewById(R.id.count);
            userView = root.findViewById(R.id.view_user);
        }
    }
}
