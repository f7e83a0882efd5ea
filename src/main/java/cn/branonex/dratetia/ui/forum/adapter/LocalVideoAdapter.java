/*
 * Shows the device's videos in a RecyclerView grid. Each cell loads the video's thumbnail through
 * ImageLoader and prints its duration as minutes and seconds. The list is whatever setData last
 * handed in. A tap posts two events on the default EventBus: the first carries the chosen video
 * and the second only a code.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.event.ForumEvent;
import cn.branonex.dratetia.ui.forum.video.widget.model.RecordTask;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the device's videos. A tap hands the video to the composer (ForumEvent 13001, which
 * SendVideoView attaches) and closes the list (BusEvent 13001).
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.VideoHolder> {

    private final Context context;
    private List<RecordTask> videos = new ArrayList<>();

    public LocalVideoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RecordTask> videos) {
        // The given list is kept, not copied. It must not be null, since getItemCount calls size
        // on it.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.cs_video_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        final RecordTask video = videos.get(position);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setImageView(holder.imageView);
        builder.setUrl(video.getThumbUrl());
        builder.asVideoThumbnail();
        ImageLoader.load(context, builder.build());
        // Duration is in milliseconds and only whole seconds are kept, so 125,900 ms gives 125 s
        // and shows 02:05. Minutes are not wrapped into hours, so 3,725 s shows 62:05.
        long seconds = video.getDuration() / 1000;
        holder.timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures this bind's final video, so a recycled cell always
                // posts the video it currently shows.
                EventBus.getDefault().post(new ForumEvent().setType(13001).setData(video));
                EventBus.getDefault().post(new BusEvent().setCode(13001));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once when the holder is made, so binds do not search the view
         * tree again.
         */
        final ImageView imageView;
        final TextView timeView;

        VideoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_img);
            timeView = itemView.findViewById(R.id.video_time);
        }
    }
}
