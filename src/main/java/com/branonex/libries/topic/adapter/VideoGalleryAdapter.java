/*
 * Grid adapter of local videos for choosing one to post. Each cell loads a video thumbnail, shows
 * the clip's length, and sizes itself to a square quarter of the screen width. Tapping a cell
 * checks the clip against a five-minute limit and a 200 MiB file-size limit, and then checks that
 * InitStateHolder reports initialisation. Only then does it post a sticky VideoPickedEvent, call
 * the OnVideoChosenListener, and post PickFinishedEvent. setListener should be called before any
 * cell is tapped, and setVideos before the list is shown.
 */
package com.branonex.libries.topic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.event.PickFinishedEvent;
import com.branonex.libries.topic.event.VideoPickedEvent;
import com.branonex.libries.topic.model.InitStateHolder;
import com.branonex.libries.topic.util.VideoDividerGridItemDecoration;
import com.branonex.libries.topic.widget.video.VideoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.VideoGalleryViewHolder> {

    /**
     * The duration in milliseconds is formatted as if it were a time of day. The constructor pins
     * both formatters to UTC so that zero milliseconds reads as 00:00 and the local time-zone
     * offset is not added.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormatHours = new SimpleDateFormat("HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormatMinutes = new SimpleDateFormat("mm:ss");

    private Context context;

    /**
     * The stored context is used to inflate cells and to show the rejection dialogs and the toast.
     * Binding uses each item view's own context for image loading.
     */
    public VideoGalleryAdapter(Context context) {
        this.context = context;
        timeFormatHours.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormatMinutes.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private List<VideoItem> videos = new ArrayList<>();
    private OnVideoChosenListener listener;

    public void setListener(OnVideoChosenListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return videos.size();
    }

    @Override public void onBindViewHolder(@NonNull VideoGalleryViewHolder holder, int position) {
        final VideoItem videoItem = videos.get(position);
        Context context = holder.itemView.getContext();
        ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
        requestBuilder.setImageView(holder.imageView);
        requestBuilder.setUrl(videoItem.getThumbnailUrl());
        requestBuilder.asVideoThumbnail();
        requestBuilder.setErrorDrawable(R.drawable.cs_video_load_failed);
        ImageLoader.load(context, requestBuilder.build());

        // The checks run in a fixed order: duration first, then file existence and size, then
        // initialisation state. Each failure shows a message and stops, so the events and the
        // listener fire only for a clip that passes all three.
        holder.itemView.setOnClickListener(view -> {
            String path = videoItem.getPath();
            // 300000 ms is five minutes, so a clip of exactly 5:00 is still accepted.
            if (videoItem.getDuration() > 300000) {
                AlertDialogs.create(this.context).setMessage("暂不支持超过5分钟的视频")
                    .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                        .setCancelable(true)
                    .create().show();
            } else {
                File file = new File(path);
                // The limit is 200 * 1024 * 1024 = 209715200 bytes. A missing file also falls into
                // the else branch and gets the same size message.
                if (file.exists() && file.length() < 200 * 1024 * 1024) {
                    if (InitStateHolder.INSTANCE.isInit()) {
                        // Posting sticky keeps the picked video on EventBus, so a subscriber that
                        // registers later still receives it. PickFinishedEvent is posted as a
                        // normal event after the listener runs.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new VideoPickedEvent(videoItem));
                        listener.onVideoChosen();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PickFinishedEvent());
                    } else {
                        TipToast.show(this.context, "资源加载失败");
                    }
                } else {
                    AlertDialogs.create(this.context)
                            .setMessage("暂不支持发表大于200M的视频")
                            .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                            .setCancelable(true)
                            .create().show();
                }
            }
        });
        // Clips under one hour use mm:ss, and longer ones use HH:mm:ss. For example, 125000 ms
        // gives 125 s and shows "02:05". 3700000 ms gives 3700 s, which is not under 3600, so it
        // shows "01:01:40".
        if (videoItem.getDuration() / 1000 < 3600) {
            holder.durationView.setText(timeFormatMinutes.format(videoItem.getDuration()));
        } else {
            holder.durationView.setText(timeFormatHours.format(videoItem.getDuration()));
        }
    }

    @NonNull
    @Override public VideoGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        View view =
            LayoutInflater.from(context).inflate(R.layout.cs_video_gallery_item, parent, false);
        return new VideoGalleryViewHolder(view);
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }

    /**
     * Holds the thumbnail and duration views. The constructor also resizes the cell once when it
     * is created, not on each bind.
     */
    static class VideoGalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView durationView;

        VideoGalleryViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.video_img);
            durationView = itemView.findViewById(R.id.video_time);

            // square cell: four columns separated by three dividers and two edges
            int w = (ScreenUtils.getScreenWidth(itemView.getContext())
                    - VideoDividerGridItemDecoration.spacing * 3
                    - VideoDividerGridItemDecoration.edgeSpacing * 2) / 4;
            // Layout params come from inflating with the parent, and the null check skips resizing
            // if none were set. For example, a 1080 px screen with spacing 6 and edge spacing 12
            // gives (1080 - 18 - 24) / 4 = 259 px per side, using integer division.
            if (itemView.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = w;
                layoutParams.height = w;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public interface OnVideoChosenListener {
        void onVideoChosen();
    }
}
