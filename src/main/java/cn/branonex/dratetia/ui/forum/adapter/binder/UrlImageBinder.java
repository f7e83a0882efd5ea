/*
 * Shows each String item, which is a local path or an url, in an image row through ImageLoader.
 * When the row's delete button is tapped, it hands that same string to the OnDeleteListener so the
 * listener can remove the matching entry.
 */
package cn.branonex.dratetia.ui.forum.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * An image of the old composer's row (a local path or an url) with its delete button.
 */
public class UrlImageBinder extends ItemProvider<String, UrlImageBinder.ViewHolder> {

    public interface OnDeleteListener {
        void onDelete(String uri);
    }

    private final OnDeleteListener deleteListener;

    public UrlImageBinder(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.row_forum_send_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final String item) {
        // The request loads the string into this holder's image view with animation turned off, so
        // rebinding a recycled row swaps the picture straight away.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(item);
        builder.into(holder.imageView);
        builder.dontAnimate();
        ImageLoader.displayImage(holder.itemView.getContext(), builder.build());
        // The listener is set again on every bind and captures this item's string, so a recycled
        // holder deletes the image it now shows, not the one it showed before.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(item);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View deleteView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.send_image);
            deleteView = itemView.findViewById(R.id.send_image_delete);
        }
    }
}
