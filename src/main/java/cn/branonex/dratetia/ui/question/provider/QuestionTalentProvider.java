/*
 * Binds the ranking header row. The row has an entry to the ranking screen, a strip of up to six
 * top masters, and an identity entry that opens the model's identity_auth value in the common
 * browser through the courier client. populateMasters rebuilds the strip from the model's list on
 * each bind. It gives each master a fixed rank badge and an equal share of the screen width.
 * Tapping a master's avatar opens the same ranking screen as the rank entry.
 */
package cn.branonex.dratetia.ui.question.provider;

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
import cn.branonex.dratetia.model.question.QuestionBannerModel;
import cn.branonex.dratetia.model.question.QuestionTalentModel;
import cn.branonex.dratetia.ui.question.QuestionRankActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;

public class QuestionTalentProvider extends ItemProvider<QuestionTalentModel, QuestionTalentProvider.ViewHolder> {

    /**
     * Looked up once per provider; the identity click does nothing when it is null.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = LayoutInflater.from(root.getContext())
                .inflate(R.layout.vw_question_ranking_head_item, root, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull final ViewHolder holder, @NonNull final QuestionTalentModel dataBean) {

        holder.rankEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionRankActivity.start(holder.itemView.getContext());
            }
        });

        populateMasters(holder, holder.masterContainer, dataBean.getList());

        holder.identityEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCourierClient client = courierClient;
                if (client != null) {
                    client.enterCommonBrowserActivity(holder.itemView.getContext(), dataBean.getIdentity_auth());
                }
            }
        });
    }

    /**
     * A null or empty list returns before removeAllViews, so the strip keeps the masters from the
     * previous bind.
     */
    private void populateMasters(final ViewHolder holder,
                                 ViewGroup masterContainer,
                                 List<QuestionBannerModel.DataBean.MasterRankBean> masters) {
        if (masters != null && !masters.isEmpty()) {
            // Capped at six to match the six badges in rankRes, e.g. 8 masters show the first 6.
            int size = Math.min(masters.size(), 6);
            masterContainer.removeAllViews();

            int[] rankRes = new int[]{
                    R.drawable.cl_question_header_frist,
                    R.drawable.cl_question_header_second,
                    R.drawable.cl_question_header_third,
                    R.drawable.cl_question_header_forth,
                    R.drawable.cl_question_header_fifth,
                    R.drawable.cl_question_header_sixth,
            };

            // Index x picks both the master and its badge, so badge x always follows list order.
            for (int x = 0; x < size; x++) {
                View view = LayoutInflater.from(holder.itemView.getContext())
                        .inflate(R.layout.vw_question_item_learder_item, masterContainer, false);
                final TextView nickname = view.findViewById(R.id.vw_header_leader_nickname);
                final ImageView rank = view.findViewById(R.id.vw_header_leader_rank);
                PersonHeadImageView headImageView = view.findViewById(R.id.vw_header_leader_user_icon);
                final QuestionBannerModel.DataBean.MasterRankBean master = masters.get(x);

                nickname.setText(master.getNick());
                rank.setImageResource(rankRes[x]);

                // six masters share the screen width
                float width = ScreenUtils.getScreenWidth(view.getContext()) / 6f;
                // The width is always a sixth of the screen, whatever the count, e.g. a 1080px
                // screen gives 180px per master. Height is fixed at 84dp.
                RecyclerView.LayoutParams recyclerParams = new RecyclerView.LayoutParams(
                        (int) width,
                        DensityUtils.dip2px(84)
                );
                view.setLayoutParams(recyclerParams);
                headImageView.loadAvatar(master.getAvatar(), master.getAuth() == 1);
                // Opens the ranking screen, not the master's profile; the captured master is used
                // only for the null check.
                headImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (master != null) {
                            QuestionRankActivity.start(holder.itemView.getContext());
                        }
                    }
                });

                masterContainer.addView(view);
            }
        }
    }


    /**
     * Caches the strip container and the two entry views once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout masterContainer;

        private final RelativeLayout rankEntry;
        private final RelativeLayout identityEntry;

        public ViewHolder(View itemView) {
            super(itemView);
            masterContainer = itemView.findViewById(R.id.vw_question_header_master_container);


            rankEntry = itemView.findViewById(R.id.question_header_rank_entry);
            identityEntry = itemView.findViewById(R.id.question_header_identity_entry);
        }
    }

}
