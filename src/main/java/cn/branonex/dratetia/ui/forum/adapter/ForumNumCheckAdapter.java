/*
 * Shows pending number requests with the requester's name. Numbers come in pages through addItems,
 * and the users behind them come separately through setUserMap, keyed by uid. Each bind looks the
 * row's uid up in that map. Either call may arrive first and each one redraws, so names fill in
 * once their users are known.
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
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.ui.forum.forumnum.ForumNumDetailActivity;
import cn.branonex.dratetia.utils.HolderAdapter;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Members' requests for a forum number (ForumNumCheckActivity): the number asked for and the
 * member; a tap opens the member's number card in this forum, where the manager handles it.
 */
public class ForumNumCheckAdapter extends HolderAdapter<ForumNumModel, ForumNumCheckAdapter.ViewHolder> {

    private final Context context;
    private final String forumId;
    /**
     * Grows by merging and is never cleared in this class, so users from earlier pages stay
     * available for later ones.
     */
    private final Map<String, UserInfo> userMap = new HashMap<>();

    @Layout(R.layout.forum_num_item)
    public static class ViewHolder {
        @ResourceId(R.id.forum_num_no)
        public TextView number;
        @ResourceId(R.id.forum_num_user)
        public TextView user;
    }

    public ForumNumCheckAdapter(Context context, String forumId, TipDialog tipDialog) {
        super(context, ViewHolder.class);
        this.context = context;
        this.forumId = forumId;
    }

    public void setUserMap(Map<String, UserInfo> users) {
        // A null map adds nothing but still redraws.
        if (users != null) {
            userMap.putAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(Collection<? extends ForumNumModel> items) {
        super.addItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, final ForumNumModel item, ViewHolder holder) {
        holder.number.setText(item.getNo());
        UserInfo user = userMap.get(item.getUid());
        // A uid not yet in the map shows a blank name instead of failing.
        holder.user.setText(user == null ? "" : user.getBeizName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context and forum id kept at construction with the requester's uid, so
                // the card opens for that member in this forum.
                ForumNumDetailActivity.enter(context, forumId, item.getUid());
            }
        });
    }
}
