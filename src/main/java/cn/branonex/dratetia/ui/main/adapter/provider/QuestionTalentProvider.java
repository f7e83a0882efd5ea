/*
 * Shows a ranking entry as a title above a row of user cells built from the entry's users,
 * followed by one extra "more" cell. The first three users get medal images. Tapping the container
 * or any avatar opens the entry's link in the in-app browser. The cells are rebuilt from scratch
 * on each bind.
 */
package cn.branonex.dratetia.ui.main.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.profile.QuestionMasterRankItemModel;
import cn.branonex.dratetia.model.profile.QuestionMasterRankModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 达人榜
 */
public class QuestionTalentProvider extends ItemProvider<QuestionMasterRankModel, QuestionTalentProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // The row inflates through the parent's context rather than the inflater it is given.
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cl_item_question_talent, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull QuestionMasterRankModel item) {
        holder.rankContainer.setOnClickListener(v -> CommonBrowserActivity.startBrowser(holder.itemView.getContext(), item.getLink()));
        bindTalents(holder, holder.talentList, item);

    }

    private void bindTalents(ViewHolder holder, ViewGroup talentListView, final QuestionMasterRankModel item) {
        List<QuestionMasterRankItemModel> recomTalentList = item.getUsers();
        // For null or empty users it returns before the title is set and before the list is
        // cleared, leaving both as they were.
        if (recomTalentList == null || recomTalentList.isEmpty()) {
            return;
        }
        holder.title.setText(item.getTitle());
        int size = recomTalentList.size();
        // Clearing matters because a recycled row would otherwise build up cells from earlier
        // binds.
        talentListView.removeAllViews();
        // The array holds three medal images, indexed by rank 0 to 2.
        final int[] rankImages = {R.drawable.cl_question_master_rank_1, R.drawable.cl_question_master_rank_2, R.drawable.cl_question_master_rank_3};
        // The loop runs size + 1 times, and the last index is the "more" cell. For example, 5
        // users give cells 0 to 4 for users plus cell 5 for "more", 6 views in all.
        for (int index = 0; index < size + 1; ++index) {
            View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.cl_item_question_talent_item, talentListView, false);
            TextView nickView = view.findViewById(R.id.nickView);
            ImageView rankImage = view.findViewById(R.id.rankImage);
            SimpleDraweeView avatarView = view.findViewById(R.id.avatarView);
            if (index == size) {
                // The "more" cell sets only its avatar image, so its nickname and medal keep the
                // layout defaults.
                avatarView.setImageResource(R.drawable.cl_question_master_rank_more);
            } else {
                QuestionMasterRankItemModel useritem = recomTalentList.get(index);
                nickView.setText(useritem.getNick());
                // The index <= 2 check keeps the lookup inside the three-entry medal array. Users
                // after the third show no medal image from this code.
                if (index <= 2) {
                    rankImage.setImageResource(rankImages[index]);
                }
                avatarView.setImageURI(useritem.getAvatar());
            }
            // Every cell, including "more", opens the same ranking link rather than a page for
            // each user.
            avatarView.setOnClickListener(v -> CommonBrowserActivity.startBrowser(v.getContext(), item.getLink()));
            talentListView.addView(view);
        }
    }

    /**
     * The holder keeps the list container, the clickable container and the title, each looked up
     * once per row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout talentList;
        private final RelativeLayout rankContainer;
        private final TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            talentList = (LinearLayout) itemView.findViewById(R.id.talentList);
            rankContainer = (RelativeLayout) itemView.findViewById(R.id.rankContainer);
            title = itemView.findViewById(R.id.title);
        }
    }
}
