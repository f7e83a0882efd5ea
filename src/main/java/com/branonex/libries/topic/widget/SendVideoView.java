package com.branonex.libries.topic.widget;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.support.permission.PermissionManager;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.event.SendEvent;
import com.branonex.libries.topic.event.VideoPickedEvent;
import com.branonex.libries.topic.exception.TranscodeException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

/**
 * The video of the post being written: a tap (after the camera and microphone are allowed) opens
 * the recorder; a recorded or picked video shows its cover and length, and the delete view drops
 * it. The post sends the smaller copy when one was made, else the file itself.
 */
public class SendVideoView extends RelativeLayout {

    /** True while the post has a video. */
    public boolean hasVideo;

    private String path;
    private String originalPath;
    private String transPath;
    private boolean transcodeFailed;
    private String videoInfo;

    private ImageView coverView;
    private TextView durationView;
    private View deleteView;
    private View addView;

    public SendVideoView(Context context) {
        this(context, null);
    }

    public SendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cs_send_video_view, this, true);
        coverView = findViewById(R.id.cs_send_video_cover);
        durationView = findViewById(R.id.cs_send_video_duration);
        deleteView = findViewById(R.id.cs_send_video_delete);
        addView = findViewById(R.id.cs_send_video_add);
        addView.setOnClickListener(v -> PermissionManager.request(getContext(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new SendVideoPermissionCallback(this, getContext())));
        deleteView.setOnClickListener(v -> clearVideo());
        show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /** A video recorded in the recorder. */
    @Subscribe(sticky = true)
    public void onSendEvent(SendEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        setVideo(event.path, null);
        setDuration(event.duration);
    }

    /** A video picked from the device. */
    @Subscribe(sticky = true)
    public void onVideoPicked(VideoPickedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.video != null) {
            setVideo(event.video.getPath(), null);
            setDuration(event.video.getDuration());
        }
    }

    /** Only one video per post: another is recorded only when there is none. */
    public boolean canRecord() {
        return !hasVideo;
    }

    public void setVideo(String path, String info) {
        this.path = path;
        this.videoInfo = info;
        this.transPath = null;
        this.transcodeFailed = false;
        this.hasVideo = !TextUtils.isEmpty(path);
        show();
    }

    public void setOriginalVideo(String path) {
        this.originalPath = path;
    }

    /** The transcoded (smaller) copy of the video, made by the recorder's transcoder. */
    public void setTransPath(String transPath, boolean failed) {
        this.transPath = transPath;
        this.transcodeFailed = failed;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath == null ? path : originalPath;
    }

    /** The smaller copy, or null when none was made; throws when making it failed. */
    public String getTransPath() throws TranscodeException {
        if (transcodeFailed) {
            throw new TranscodeException("视频处理失败");
        }
        return transPath;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void clearVideo() {
        setVideo(null, null);
        originalPath = null;
    }

    private void setDuration(long millis) {
        long seconds = millis / 1000;
        durationView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    private void show() {
        coverView.setVisibility(hasVideo ? VISIBLE : GONE);
        durationView.setVisibility(hasVideo ? VISIBLE : GONE);
        deleteView.setVisibility(hasVideo ? VISIBLE : GONE);
        addView.setVisibility(hasVideo ? GONE : VISIBLE);
        if (hasVideo && path != null) {
            coverView.setImageURI(Uri.fromFile(new File(path)));
        }
    }
}
