/*
 * Renders the no-post placeholder row for a ForumOwnerItem without reading any of the item's
 * fields. A tap anywhere on the row posts a new CommentEvent on the default EventBus, for
 * whichever subscriber handles commenting.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.CommentEvent;
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem;
import com.dratetia.libraries.clui.multitype.ItemProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * 无帖子占位提示，点击时发送评论事件
 */
public class NoPostProvider extends ItemProvider<ForumOwnerItem, NoPostProvider.NoPostHolder> {


    @NonNull
    @Override
    protected NoPostHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.clcom_no_post_layout, parent, false);
        return new NoPostHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull NoPostHolder holder, @NonNull ForumOwnerItem item) {
        // Set on every bind. setOnClickListener replaces the listener left on a reused holder, so
        // one tap posts exactly one event.
        holder.itemView.setOnClickListener(view -> {
            EventBus.getDefault().post(new CommentEvent());
        });
    }

    /**
     * Keeps no view references, since binding touches only itemView.
     */
    static class NoPostHolder extends RecyclerView.ViewHolder {

        NoPostHolder(View itemView) {
            super(itemView);
        }
    }
}
