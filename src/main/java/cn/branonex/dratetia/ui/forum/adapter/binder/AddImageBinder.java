/*
 * A RecyclerView item provider for the add tile that ends a row of picked images. On a tap it
 * reports the tile's adapter position to the OnAddListener, and that position equals the number of
 * images placed before the tile.
 */
package cn.branonex.dratetia.ui.forum.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumSendContentImgAddModel;

import com.dratetia.libraries.clui.multitype.ItemProvider;

/**
 * The add tile at the end of a row of the old composer; a tap asks for more images, telling how
 * many the row shows before the tile.
 */
public class AddImageBinder extends ItemProvider<ForumSendContentImgAddModel, AddImageBinder.ViewHolder> {

    public interface OnAddListener {
        void onAdd(int count);
    }

    private final OnAddListener addListener;

    public AddImageBinder(OnAddListener addListener) {
        this.addListener = addListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.row_forum_send_image_add, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull ForumSendContentImgAddModel item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, because the tile
                // moves as images are added or deleted; with three images before it, the tile sits
                // at position 3 and onAdd(3) is called.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer placed in the adapter, so the tap is
                // dropped.
                if (addListener != null && position != RecyclerView.NO_POSITION) {
                    addListener.onAdd(position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
