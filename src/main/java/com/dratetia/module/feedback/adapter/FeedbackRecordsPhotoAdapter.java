/*
 * Shows a record's image URLs as thumbnails and opens a full-size preview when one is tapped. Each
 * bind loads a non-empty URL into the row's ImageView through ImageLoader, using an ImageRequest
 * built from the URL and target view; empty or null URLs hide the row's container. The preview
 * Dialog is created on the first tap and then reused for every photo in this adapter, each tap
 * reloading the tapped URL into the dialog's ImageView before showing it.
 */
package com.dratetia.module.feedback.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.R;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class FeedbackRecordsPhotoAdapter extends RecyclerView.Adapter<FeedbackRecordsPhotoAdapter.PhotoViewHolder> {

    private Context context;
    private List<String> photoUrls;
    /**
     * Created lazily on the first tap and shared by all rows of this adapter instance.
     */
    private Dialog previewDialog;

    public FeedbackRecordsPhotoAdapter(Context context, List<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
    }

    private String getItem(int position) {
        return photoUrls.get(position);
    }

    @Override
    public int getItemCount() {
        if (photoUrls == null) return 0;
        else return photoUrls.size();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_feedback_record_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        final String photoUrl = getItem(position);

        // TextUtils.isEmpty treats null and an empty string alike, so both hide the container.
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.container.setVisibility(View.VISIBLE);
            ImageRequest.ImageRequestBuilder smallImageRequestBuilder = new ImageRequest.ImageRequestBuilder();
            smallImageRequestBuilder.setUrl(photoUrl);
            smallImageRequestBuilder.setImageView(holder.photoView);
            ImageRequest smallImageRequest = smallImageRequestBuilder.build();
            ImageLoader.displayImage(context, smallImageRequest);

            // The listener captures photoUrl, so the preview shows the URL of the row as of its
            // last bind.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewDialog == null) {
                        previewDialog = new Dialog(context, R.style.clfb_NoBackDialog);
                        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        previewDialog.setContentView(R.layout.clfb_dialog_show_photo);
                        // Tapping anywhere on the preview's root layout dismisses the dialog; this
                        // listener is attached once, when the dialog is built.
                        LinearLayout layout = previewDialog.findViewById(R.id.fb_feedback_photo_review_ll);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewDialog.dismiss();
                            }
                        });
                    }

                    // Runs on every tap, so the reused dialog always loads the image that was just
                    // tapped rather than keeping the previous one.
                    ImageView previewView = previewDialog.findViewById(R.id.fb_feedback_photo_review_iv);
                    ImageRequest.ImageRequestBuilder bigImageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                    bigImageRequestBuilder.setUrl(photoUrl);
                    bigImageRequestBuilder.setImageView(previewView);
                    ImageRequest bigImageRequest = bigImageRequestBuilder.build();
                    ImageLoader.displayImage(context, bigImageRequest);
                    previewDialog.show();
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the thumbnail's wrapper layout, which is hidden for empty URLs, and the ImageView that
     * receives both the image and the click.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fb_feedback_record_photo_ll);
            photoView = itemView.findViewById(R.id.fb_feedback_record_photo_iv);
        }
    }
}
