/*
 * Shows a whole List of ForumInfo as one row holding a nested horizontal RecyclerView, with one
 * ForumProvider cell per forum. FeatureLiveAdapter routes a list here because it types list rows
 * by their first element.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;
import com.dratetia.libraries.clcommunity.ui.feature.util.LiveForumItemDecoration;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;
import com.dratetia.libraries.clui.multitype.ItemProvider;

import java.util.List;

public class ForumRowProvider extends ItemProvider<List<ForumInfo>, ForumRowProvider.ForumRowHolder> {


    @NonNull
    @Override
    protected ForumRowHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ForumRowHolder(inflater.inflate(R.layout.clcom_row_feature_chelunhui, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull ForumRowHolder holder, @NonNull List<ForumInfo> forumInfos) {
        // The nested adapter, layout manager and item decoration are made only on a holder's first
        // bind. Later binds of a recycled holder just replace the data, so the decoration is not
        // added a second time.
        RecyclerView.Adapter adapter = holder.recycler.getAdapter();
        if (adapter == null) {
            ForumAdapter forumAdapter = new ForumAdapter();
            holder.recycler.setAdapter(forumAdapter);
            forumAdapter.replaceData(forumInfos);
            holder.recycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            holder.recycler.addItemDecoration(new LiveForumItemDecoration());
        } else {
            ((ForumAdapter) adapter).replaceData(forumInfos);
        }
    }

    /**
     * Looks up its two views directly by id when created, rather than through ResourceName fields.
     */
    static class ForumRowHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recycler;

        public ForumRowHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            recycler = itemView.findViewById(R.id.recyclerContent);
        }
    }

    /**
     * Nested adapter for the strip; its single registered provider draws each ForumInfo.
     */
    private class ForumAdapter extends BaseMultiAdapter<ForumInfo> {
        ForumAdapter() {
            register(ForumInfo.class, new ForumProvider());
        }
    }
}
