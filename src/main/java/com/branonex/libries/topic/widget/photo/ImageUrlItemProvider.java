/*
 * Binds one PhotoItem.ImageUrlItem row of a composer block in a RecyclerView. It loads the item's
 * display path through the image loader into the thumbnail and wires the delete button back to the
 * owning adapter.
 */
package com.branonex.libries.topic.widget.photo;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.adapter.ForumSendContentImgsAdapter;
import com.branonex.libries.topic.model.PhotoItem;

import java.io.File;

/** A picture of a composer block: its thumbnail and the delete button that takes it out. */
public class ImageUrlItemProvider extends ItemProvider<PhotoItem.ImageUrlItem, ImageUrlItemProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cs_row_forum_send_content_img, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final PhotoItem.ImageUrlItem item) {
        String shown = item.getDisplayPath();
        if (shown != null && !shown.startsWith("http")) {
            shown = Uri.fromFile(new File(shown)).toString();
        }
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(shown);
        builder.into(holder.imageView);
        ImageLoader.displayImage(holder.itemView.getContext(), builder.build());
        holder.deleteView.setOnClickListener(v -> {
            // The delete only works when the provider's adapter is a ForumSendContentImgsAdapter;
            // under any other adapter the tap does nothing. The bound item object is passed to
            // removeItem, not a position.
            if (adapter instanceof ForumSendContentImgsAdapter) {
                ((ForumSendContentImgsAdapter) adapter).removeItem(item);
            }
        });
    }

    /**
     * Holds the thumbnail and delete views found in cs_row_forum_send_content_img.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View deleteView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cs_send_content_img);
            deleteView = itemView.findViewById(R.id.cs_send_content_img_del);
        }
    }
}
