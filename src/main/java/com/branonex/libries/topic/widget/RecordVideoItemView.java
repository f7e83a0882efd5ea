/*
 * Shows one video as a thumbnail tile and transcodes the chosen file to a new path, tracking
 * progress in an atomic state that is 0, transcoding, error or ready. bind stores the item, picks
 * an output path, loads the source thumbnail and, for existing files under 200 MB, starts
 * VideoTranscoder, whose callbacks post ActionEvents on the default EventBus. Every attached item
 * view receives every ActionEvent, so postOwnEvent records what it posts and onEvent acts only on
 * those, updating the progress bar, the transcoded thumbnail or the error info on the main thread.
 * reset clears the binding so a later completion callback is dropped.
 */
package com.branonex.libries.topic.widget;

import cn.branonex.dratetia.ui.forum.video.TransVideoProgress;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.support.image.CacheStrategy;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.branonex.libries.send.R;
import com.branonex.libries.send.util.RecordFileUtils;
import com.branonex.libries.topic.util.VideoTranscoder;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.branonex.libries.topic.widget.model.RecordFileItem;
import com.branonex.libries.topic.widget.video.VideoItem;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoItemView extends RelativeLayout {

    public ImageView deleteButton;
    public ImageView thumbnail;
    public ImageView logoView;
    public TextView tipsView;

    public TransVideoProgress progressBar;
    /**
     * Values stored in state; reset writes 0, which matches none of them, so isTranscodeReady and
     * isTranscoding both return false afterwards.
     */
    private static final int STATE_TRANSCODING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_TRANSCODE_READY = 3;
    /**
     * Output path of the current transcode; the completion callback compares it with the path it
     * started with to discard results of an earlier binding.
     */
    private String transPath = null;
    private VideoTranscoder videoGenerator;
    private VideoItem recordItem = null;
    private AtomicInteger state = new AtomicInteger(0);
    private ErrorInfo errorInfo = null;
    /**
     * Identity-based, so an event counts as this view's own only when it is the very object posted
     * here, whatever equals ActionEvent defines; synchronized because postOwnEvent may run from
     * transcoder callbacks while onEvent removes entries on the main thread.
     */
    private final Set<ActionEvent> postedEvents =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<ActionEvent, Boolean>()));

    public RecordVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.cs_layout_video_choose_layout, this);
        deleteButton = findViewById(R.id.cs_item_del);
        thumbnail = findViewById(R.id.cs_item_img);
        logoView = findViewById(R.id.cs_video_logo);
        tipsView = findViewById(R.id.cs_item_tips);
        progressBar = findViewById(R.id.cs_send_video_trans_progress);
    }

    public boolean isTranscodeReady() {
        return state.get() == STATE_TRANSCODE_READY;
    }

    public boolean isTranscoding() {
        return state.get() == STATE_TRANSCODING;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getTransPath() {
        return transPath;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release is called on the transcoder, but the field keeps the object, so a later
        // startTranscode reuses it rather than building a new one.
        if (videoGenerator != null) {
            videoGenerator.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * These codes go through the default bus with no sender attached, so each item view only
     * reacts to the events that its own transcode posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent event) {
        // Removing rather than only checking means each posted event is handled at most once, and
        // events from other item views or other senders fall through.
        if (!postedEvents.remove(event)) {
            return;
        }

        if (event.code == 13002) {
            progressBar.setVisibility(VISIBLE);
            logoView.setVisibility(GONE);
        }

        if (event.code == 13003) {
            // value holds a percentage already scaled in onGenerateProgress, e.g. progress 0.374
            // arrives as 37.
            progressBar.setProgress((int) event.value);
        }

        // The null check skips the thumbnail when reset has cleared transPath between posting and
        // delivery.
        if (event.code == 13005 && transPath != null) {
            loadThumbnail();
        }

        if (event.code == 13004) {
            progressBar.setVisibility(GONE);
            logoView.setVisibility(VISIBLE);
            errorInfo = new ErrorInfo("暂不支持发表此格式的视频");
            errorInfo.type = 3;
        }

    }

    private void postOwnEvent(ActionEvent event) {
        postedEvents.add(event);
        EventBus.getDefault().post(event);
    }

    public void setFile(RecordFileItem fileItem) {
        // An empty path leaves the tile untouched, including any earlier thumbnail and progress
        // state.
        if (TextUtils.isEmpty(fileItem.getPath())) {
            return;
        }
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(Uri.fromFile(new File(fileItem.getPath())).toString());
        // Caching is off, so the image is loaded from the file each time.
        builder.cacheStrategy(CacheStrategy.NONE);
        builder.into(thumbnail);
        builder.placeholder(R.drawable.cs_video_history_item_default_pic);
        builder.centerCrop();
        ImageLoader.displayImage(getContext(), builder.build());

        progressBar.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the item ready without running a transcode, for an output that already exists at path.
     */
    public void setTransPath(String path) {
        transPath = path;
        state.set(STATE_TRANSCODE_READY);
    }

    public void bind(VideoItem info) {

        recordItem = info;
        // A new output path is chosen on each bind, which is what lets onGenerateComplete tell a
        // stale callback from the current one.
        transPath = RecordFileUtils.newTransFilePath(getContext());
        Context context = thumbnail.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(info.getThumbnail());
        builder.into(thumbnail);
        builder.placeholder(new ColorDrawable(0xFFE9E9E9));
        builder.centerCrop();
        ImageLoader.displayImage(context, builder.build());

        File file = new File(info.getPath());
        // The limit is 200 * 1024 * 1024 = 209,715,200 bytes; a missing file also lands in the
        // error branch with type 1.
        if (file.exists() && file.length() < 200 * 1024 * 1024) {
            startTranscode(info.getPath());
        } else {
            state.set(STATE_ERROR);
            progressBar.setVisibility(GONE);
            logoView.setVisibility(VISIBLE);
            errorInfo = new ErrorInfo("暂不支持发表大于200M的视频");
            errorInfo.type = 1;
        }

    }

    private void loadThumbnail() {
        progressBar.setVisibility(View.GONE);

        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(Uri.fromFile(new File(transPath)).toString());
        builder.into(thumbnail);
        builder.placeholder(R.drawable.cs_video_history_item_default_pic);
        builder.centerCrop();
        ImageLoader.displayImage(getContext(), builder.build());

        logoView.setVisibility(View.VISIBLE);
    }

    private void startTranscode(final String path) {

        // Relies on bind having set recordItem and transPath; without them the state stays
        // unchanged and no event is posted.
        if (recordItem == null || TextUtils.isEmpty(transPath)) {
            return;
        }

        state.set(STATE_TRANSCODING);
        progressBar.setVisibility(View.VISIBLE);
        logoView.setVisibility(GONE);
        if (videoGenerator == null) {
            videoGenerator = new VideoTranscoder();
        }
        ActionEvent startEvent = new ActionEvent();
        startEvent.setCode(13002);
        postOwnEvent(startEvent);
        // Captured at start so the completion check compares the path this run writes to against
        // whatever transPath holds when the run ends.
        final String outPath = transPath;
        videoGenerator.transcode(getContext(), transPath, path, new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                ActionEvent event = new ActionEvent();
                event.setCode(13003);
                event.setValue(Math.round(progress * 100));
                postOwnEvent(event);
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                // After reset transPath is null and after a rebind it is a different path; either
                // way equals fails and the result is ignored.
                if (!outPath.equals(transPath)) {
                    return;
                }
                // A retCode of 0 is success; any other value is treated as an unsupported format
                // with error type 3, the same info onEvent sets again when the 13004 event
                // arrives.
                if (result.retCode == 0) {
                    state.set(STATE_TRANSCODE_READY);
                    ActionEvent event = new ActionEvent();
                    event.setCode(13005);
                    postOwnEvent(event);
                } else {
                    state.set(STATE_ERROR);
                    ActionEvent event = new ActionEvent();
                    event.setCode(13004);
                    postOwnEvent(event);
                    progressBar.setVisibility(GONE);
                    logoView.setVisibility(VISIBLE);
                    errorInfo = new ErrorInfo("暂不支持发表此格式的视频");
                    errorInfo.type = 3;
                }
            }
        });
    }

    public void reset() {
        // closeTranscodeMP4File is only called while a transcode is in progress and the play
        // manager reports it has been initialised.
        if (VideoPlayManager.getInstance().checkInit() && isTranscoding()) {
            VideoPlayManager.getInstance().closeTranscodeMP4File();
        }
        state.set(0);
        recordItem = null;
        transPath = null;
        errorInfo = null;
    }

    public static class ErrorInfo {

        /**
         * type is 1 for oversize files and 3 for failed transcodes in this class.
         */
        public String message;
        public int type;

        public ErrorInfo(String message) {
            this.message = message;
        }
    }
}
