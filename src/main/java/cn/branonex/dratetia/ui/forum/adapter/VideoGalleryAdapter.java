/*
 * RecyclerView adapter for a gallery of local videos, where each cell is a bare ImageView showing
 * the item's thumbnail. The item list is kept by reference, so changes the caller makes to it show
 * up once the adapter is notified. Tapping a thumbnail either posts an ActionEvent carrying the
 * video on the default EventBus or shows an alert about the 200M limit.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.branonex.libries.topic.widget.video.VideoItem;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频库数据适配器
 */

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ThumbHolder> {
    private Context context;
    private List<VideoItem> items;

    public VideoGalleryAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ThumbHolder(View view) {
            super(view);
            // The inflated layout root is itself the ImageView, so the holder just casts it.
            thumbnail = (ImageView) view;
        }
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        final VideoItem item = items.get(position);

        // load thumb
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(item.getThumb());
        builder.into(holder.thumbnail);
        builder.placeholderRes(R.drawable.video_item_placeholder);
        builder.centerCrop();
        ImageRequest request = builder.build();
        ImageLoader.load(context, request);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = item.getPath();
                File file = new File(path);
                // The limit is 200 * 1024 * 1024 = 209,715,200 bytes and the comparison is
                // strictly less than; a missing file also goes to the alert.
                if (file.exists() && file.length() < 200 * 1024 * 1024) {
                    // post event
                    EventBus bus = EventBus.getDefault();
                    ActionEvent event = new ActionEvent();
                    // The event carries type 13001 and the VideoItem for any subscriber to
                    // ActionEvent.
                    event.setType(13001);
                    event.setVideo(item);
                    bus.post(event);
                } else {
                    // The dialog has one button that only dismisses it, and it can also be
                    // cancelled.
                    AlertDialogs.create(context).setMessage("暂不支持发表大于200M的视频").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).create().show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ImageView thumbnail = (ImageView) inflater.inflate(R.layout.item_video_gallery_thumb, parent, false);

        // adjust thumbnail's size dynamically
        int width = context.getResources().getDisplayMetrics().widthPixels / 3;
        // Cells are a third of the screen width with a 4:3 shape; with integer division, a 1080 px
        // wide screen gives 360 x 270.
        int height = width * 3 / 4;
        // The size is applied only when the inflated view already has layout params, which
        // inflating with the parent normally supplies.
        if (thumbnail.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = thumbnail.getLayoutParams();
            lp.width = width;
            lp.height = height;
            thumbnail.setLayoutParams(lp);
        }
        return new ThumbHolder(thumbnail);
    }
}
