/*
 * Lists recorded video files with a trailing add tile that can be hidden, and turns taps into
 * playback or events on the default EventBus. Positions 0 to size - 1 map to the caller's file
 * list, which the adapter holds and edits in place; when shown, the add tile takes the extra last
 * position with view type 2. Tapping a file starts its playback and stops the one started before,
 * a tap on a file that is playing posts action 3003 with that file, and tapping the add tile posts
 * action 3002. Delete icons show only while the add tile is hidden, and deleting removes the file
 * from disk and the list.
 */
package com.branonex.libries.topic.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.branonex.libries.send.R;
import com.branonex.libries.topic.widget.RecordHistoryItemView;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.branonex.libries.topic.widget.model.RecordFileItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class RecordHistoryAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RecordFileItem> files;
    /**
     * The view last started playing, kept so starting another file can stop it.
     */
    private RecordHistoryItemView selectedItem;
    private boolean addButtonHidden = false;

    public RecordHistoryAdapter(Context context, List<RecordFileItem> fileItems) {
        this.files = fileItems;
        this.context = context;
    }

    private RecordFileItem getItem(int position) {
        return files.get(position);
    }

    /**
     * Counts before flipping the flag: with 3 files and the tile shown the count is 4, so hiding
     * removes index 3; showing from 3 files inserts at index 3.
     */
    public void toggleAddButton() {
        int index = getItemCount();
        addButtonHidden = !addButtonHidden;
        if (addButtonHidden) {
            index -= 1;
            notifyItemRemoved(index);
        } else {
            notifyItemInserted(index);
        }
    }

    @Override
    public int getItemCount() {
        if (addButtonHidden) {
            return files.size();
        } else {
            return files.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the add tile; onCreateViewHolder treats any type other than 1 as the tile.
        if (!addButtonHidden && position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            RecordHistoryItemView itemView = (RecordHistoryItemView) holder.itemView;
            itemView.setFile(getItem(position));
            // Reset on each bind because a reused view may still carry another file's state.
            itemView.setSelected(false);
            itemView.deleteIcon.setVisibility(addButtonHidden ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RecordHistoryItemView selectedItem = (RecordHistoryItemView) v;
                    // A file that isn't playing starts playback; tapping it again while it plays
                    // posts the 3003 event instead.
                    if (!selectedItem.isPlaying()) {

                        selectedItem.startPlayback();

                        // The previous item is stopped only when it is a different view, so the
                        // view just started doesn't stop itself.
                        if (RecordHistoryAdapter.this.selectedItem != null && RecordHistoryAdapter.this.selectedItem != v) {
                            RecordHistoryAdapter.this.selectedItem.stopPlayback();
                        }

                        RecordHistoryAdapter.this.selectedItem = selectedItem;
                    } else if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ActionEvent event = new ActionEvent();
                        event.setAction(3003);

                        event.setFile(getItem(holder.getAdapterPosition()));
                        EventBus.getDefault().post(event);
                    }
                }
            });

            itemView.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so the index matches the list after earlier deletions; a
                    // row already removed is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The file on disk is deleted before the list entry is dropped.
                    File file = new File(files.get(position).getPath());
                    file.delete();
                    files.remove(position);
                    RecordHistoryAdapter.this.notifyItemRemoved(position);
                    // All remaining rows are rebound, not just the ones after the removed row.
                    RecordHistoryAdapter.this.notifyItemRangeChanged(0, getItemCount());
                }
            });
        } else {
            RecordHistoryItemView itemView = (RecordHistoryItemView) holder.itemView;
            // The add tile uses the same item view class, so the thumbnail is set to the add image
            // and the playback, delete and time parts are turned off.
            itemView.thumbnail.setImageResource(R.drawable.cs_video_history_add);
            itemView.thumbnail.setVisibility(View.VISIBLE);
            itemView.stopPlayback();
            itemView.deleteIcon.setVisibility(View.GONE);
            itemView.timeLayout.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus eventBus = EventBus.getDefault();
                    ActionEvent event = new ActionEvent();
                    event.setAction(3002);
                    eventBus.post(event);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecordHistoryItemView itemView = new RecordHistoryItemView(context);
        itemView.setBackgroundColor(Color.TRANSPARENT);

        if (viewType != 1) {
            return new AddViewHolder(itemView);
        } else {
            return new FileViewHolder(itemView);
        }
    }

    /**
     * Counts before setting the flag: hiding with 3 files removes index 3 (count 4 minus 1), and
     * showing inserts at the old count of 3.
     */
    public void setAddButtonHidden(boolean addButtonHidden) {
        int index = getItemCount();
        this.addButtonHidden = addButtonHidden;
        if (addButtonHidden) {
            notifyItemRemoved(index - 1);
        } else {
            notifyItemInserted(index);
        }
    }

    /**
     * New files go to the top of the caller's list; every row is then rebound because the
     * positions of all earlier files shifted by one.
     */
    public void addFile(RecordFileItem file) {
        files.add(0, file);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {

        public FileViewHolder(View itemView) {
            super(itemView);
        }
    }
}
