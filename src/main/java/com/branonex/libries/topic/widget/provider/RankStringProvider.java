/*
 * Binds each String option of a vote being edited to a row showing its 1-based number, its text
 * and a delete button. A delete tap reads the row's current adapter position and hands it to the
 * remove listener given at construction. It then reports the adapter's item count to the rank
 * change listener, if one is set. Row taps go to the optional click listener.
 */
package com.branonex.libries.topic.widget.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.widget.SendRankView;
import com.branonex.libries.topic.widget.adapter.EditRankAdapter;

/**
 * A text option of the vote being edited: its number (1-based), its text and the delete button;
 * deleting tells the adapter's remove listener and the rank listener the new count.
 */
public class RankStringProvider extends ItemProvider<String, RankStringProvider.ViewHolder> {

    private final EditRankAdapter.OnItemRemoveListener removeListener;
    private SendRankView.RankChangeListener rankChangeListener;
    private View.OnClickListener clickListener;

    public RankStringProvider(EditRankAdapter.OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setRankChangeListener(SendRankView.RankChangeListener listener) {
        this.rankChangeListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cs_send_view_text_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull String item) {
        // The number is worked out at bind time from the adapter position: position 0 shows "1.",
        // position 2 shows "3.".
        holder.indexView.setText(String.format("%s.", holder.getAdapterPosition() + 1));
        holder.contentView.setText(item);
        // When no click listener was set, this passes null and so clears any earlier row click
        // handler.
        holder.itemView.setOnClickListener(clickListener);
        holder.deleteView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, because rows shift
            // after earlier removals. NO_POSITION means the row is no longer in the adapter, and
            // the tap is then ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (removeListener != null) {
                removeListener.onItemRemove(position);
            }
            // The count is read after onItemRemove. With 4 options, a listener that removes the
            // item at once leads to 3 being reported.
            if (rankChangeListener != null && adapter != null) {
                rankChangeListener.onRankChanged(adapter.getItemCount());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView indexView;
        final TextView contentView;
        final ImageView deleteView;

        ViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.cs_forum_send_view_title);
            contentView = itemView.findViewById(R.id.cs_forum_send_view_content);
            deleteView = itemView.findViewById(R.id.cs_forum_send_view_del);
        }
    }
}
