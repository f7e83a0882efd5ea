/*
 * Binds a HeaderItem into the hot-comment title row, setting the title and info texts and deciding
 * whether the info line shows. When the item's type is an OperateExtra, its extra is handed to
 * OperateHelper.load as an Operate. The two callbacks then toggle tvInfo: it is hidden only when
 * the loaded content is non-empty, and shown on empty content or when the second callback runs.
 * Any other type shows the info line at once.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.base.OperateHelper;
import com.dratetia.libraries.clcommunity.model.dratetia.HeaderItem;
import com.dratetia.libraries.clcommunity.model.dratetia.Operate;
import com.dratetia.libraries.clcommunity.model.dratetia.OperateExtra;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;

// 帖子回复页的热门评论标题

public class HotCommentTitleProvider extends ItemProvider<HeaderItem, HotCommentTitleProvider.HotCommentTitleHolder> {


    @NonNull
    @Override
    protected HotCommentTitleHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clcom_row_reply_hot_comment_title, parent, false);
        return new HotCommentTitleHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull HotCommentTitleHolder holder, @NonNull HeaderItem item) {
        holder.infoView.setText(item.getInfo());
        holder.titleView.setText(item.getTitle());
        // getExtra() is cast to Operate without a check, so this branch requires the extra to hold
        // an Operate.
        if (item.getType() instanceof OperateExtra) {
            OperateHelper.Companion.load(((Operate) ((OperateExtra) item.getType()).getExtra()), content -> {
                if (content.isEmpty()) {
                    holder.infoView.setVisibility(View.VISIBLE);
                } else {
                    holder.infoView.setVisibility(View.GONE);
                }
                // The callbacks are Kotlin function types reached through Companion. Java
                // satisfies their Unit result by returning null.
                return null;
            }, onBack -> {
                holder.infoView.setVisibility(View.VISIBLE);
                return null;
            });
        } else {
            // Visibility is set on every path. A recycled holder whose info line was hidden is
            // therefore shown again when it is bound to an item without an OperateExtra.
            holder.infoView.setVisibility(View.VISIBLE);
        }

    }


    static class HotCommentTitleHolder extends BaseHolder {

        TextView titleView;
        TextView infoView;

        HotCommentTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            infoView = itemView.findViewById(R.id.tvInfo);
        }
    }
}
