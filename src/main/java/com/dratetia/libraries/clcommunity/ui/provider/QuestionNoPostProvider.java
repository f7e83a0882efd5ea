/*
 * Renders the placeholder of a question thread that has no answers yet. The tip text depends on
 * whether the signed-in uid from UserSession matches the uid stored on the ForumOwnerItem. Tapping
 * the row posts a CommentEvent on the default EventBus.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.CommentEvent;
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem;
import com.dratetia.libraries.clui.multitype.ItemProvider;

import org.greenrobot.eventbus.EventBus;

import account.core.data.user.session.UserSession;

/**
 * 问答板块，占位提示和点击评论
 */
public class QuestionNoPostProvider extends ItemProvider<ForumOwnerItem, QuestionNoPostProvider.QuestionTipsHolder> {

    @NonNull
    @Override
    protected QuestionTipsHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_question_no_post_layout, parent, false);
        return new QuestionTipsHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuestionTipsHolder holder, @NonNull ForumOwnerItem item) {
        String uid = UserSession.getUid(holder.itemView.getContext());
        // item.uid is the receiver of equals, so it must be non-null; a null session uid simply
        // compares unequal. The matching owner is told answerers are being notified, and everyone
        // else is invited to answer.
        if (item.uid.equals(uid)) {
            holder.tipsText.setText("正在通知老司机前来回答问题");
        } else {
            holder.tipsText.setText("特邀您来解答");
        }
        // Replaced on each bind, so a reused holder carries a single listener.
        holder.itemView.setOnClickListener(view -> EventBus.getDefault().post(new CommentEvent()));

    }


    static class QuestionTipsHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once from tvTips in the constructor.
         */
        TextView tipsText;

        QuestionTipsHolder(View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.tvTips);
        }
    }
}
