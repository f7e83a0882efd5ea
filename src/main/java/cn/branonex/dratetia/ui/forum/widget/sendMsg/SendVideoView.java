/*
 * Shows one attached video for a forum post and keeps the add and take buttons disabled while a
 * video is attached. A video arrives as an EventBus event while the view is attached to a window,
 * or through setSourcePath. showVideoFile and showRecordTask both dim the buttons and post type
 * 3007 with data 1, and the delete control undoes this and posts 3007 with data 0. Callers read
 * the result through getPath, which holds only paths shown by showVideoFile, or through
 * getTransPath, which reports the transcoding state of the item view.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.event.ForumEvent;
import cn.branonex.dratetia.ui.forum.FullScreenPlayerActivity;
import cn.branonex.dratetia.ui.forum.LocalVideoActivity;
import cn.branonex.dratetia.ui.forum.video.widget.RecordVideoItemView;
import cn.branonex.dratetia.ui.forum.video.widget.exception.VideoException;
import cn.branonex.dratetia.ui.forum.video.widget.model.HistoryVideo;
import cn.branonex.dratetia.ui.forum.video.widget.model.RecordTask;
import cn.branonex.dratetia.utils.ToastUtils;

import cn.branonex.dratetia.widget.CenterDrawableText;
import com.dratetia.libraries.clvideo.VideoPlayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendVideoView extends RelativeLayout {

    /**
     * Set only by showVideoFile and cleared by the delete control; showing a RecordTask leaves it
     * as it was.
     */
    private String currentPath = null;
    private String sourcePath = null;

    private RecordVideoItemView videoView;
    private CenterDrawableText addButton;
    private CenterDrawableText takeButton;

    public SendVideoView(Context context) {
        this(context, null);
    }

    public SendVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SendVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.forum_send_record_video_view, this);
        addButton = (CenterDrawableText) findViewById(R.id.send_video_add);
        takeButton = (CenterDrawableText) findViewById(R.id.send_video_take);
        videoView = (RecordVideoItemView) findViewById(R.id.send_video_view_layout);
        // Undoes what showVideoFile and showRecordTask set so that another video can be added;
        // sourcePath is left as it is.
        videoView.deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addButton.setClickable(true);
                addButton.setAlpha(1f);
                takeButton.setClickable(true);
                takeButton.setAlpha(1f);
                videoView.setVisibility(View.GONE);
                // tell listeners that no video is attached any more
                EventBus.getDefault().post(new ForumEvent().setType(3007).setData(0));
                currentPath = null;
                videoView.reset();
            }
        });

        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts nothing itself: it posts type 3004 for other subscribers and logs an
                // analytics event.
                EventBus.getDefault().post(new ForumEvent().setType(3004));
                Analytics.onEvent(getContext(), "329_v_video", "录制");
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the path from showVideoFile. When that is null or empty it asks
                // getTransPath, whose exceptions are only printed, so a transcoding or failed item
                // opens no player. Example: a RecordTask still transcoding leaves currentPath
                // null, getTransPath throws with code 0, path stays null and nothing starts.
                String path = getPath();
                if (TextUtils.isEmpty(path)) {
                    try {
                        path = getTransPath();
                    } catch (VideoException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(path)) {
                    Intent intent = new Intent(getContext(), FullScreenPlayerActivity.class);
                    intent.putExtra("path", path);
                    getContext().startActivity(intent);
                }
            }
        });
        takeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LocalVideoActivity.class);
                getContext().startActivity(intent);
                Analytics.onEvent(getContext(), "329_v_video", "本地");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only while attached, so events posted while the view is detached are not seen
        // here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The three type checks are separate ifs, each casting event.data to what that type carries: a
     * path String for 3006, a HistoryVideo for 3003 and a RecordTask for 13001.
     */
    @Subscribe
    public void onEvent(ForumEvent event) {
        if (event.type == 3006) {
            String path = (String) event.data;
            // A path is accepted only if the player reports a time above zero for it; zero or less
            // shows a failure toast and leaves the view unchanged.
            if (VideoPlayManager.getInstance().getTime(path) >
                    0) {
                HistoryVideo f = new HistoryVideo();
                f.setPath(path);
                showVideoFile(f);
            } else {
                ToastUtils.showMessage(getContext(), "视频录制失败,格式不正确");
            }
        }

        if (event.type == 3003) {
            showVideoFile((HistoryVideo) event.data);
        }

        if (event.type == 13001) {

            showRecordTask((RecordTask) event.data);
        }
    }

    private void showVideoFile(HistoryVideo video) {
        // Both show methods disable the buttons at half opacity, so they cannot start another pick
        // until the delete control restores them.
        videoView.setVisibility(View.VISIBLE);
        addButton.setClickable(false);
        addButton.setAlpha(0.5f);
        takeButton.setClickable(false);
        takeButton.setAlpha(0.5f);
        // tell listeners that a video is attached
        EventBus.getDefault().post(new ForumEvent().setType(3007).setData(1));
        currentPath = video.getPath();
        videoView.setFile(video);

    }

    /**
     * Unlike showVideoFile it leaves currentPath as it is, so for a record task the video click
     * depends on getTransPath.
     */
    private void showRecordTask(RecordTask video) {
        videoView.setVisibility(View.VISIBLE);
        addButton.setClickable(false);
        addButton.setAlpha(0.5f);
        takeButton.setClickable(false);
        takeButton.setAlpha(0.5f);
        EventBus.getDefault().post(new ForumEvent().setType(3007).setData(1));
        videoView.bindItem(video);

    }

    public void setSourcePath(String sourcePath) {
        // Null or empty paths are ignored; otherwise the file is shown at once, which also posts
        // type 3007 with data 1.
        if (!TextUtils.isEmpty(sourcePath)) {
            this.sourcePath = sourcePath;
            showSourceFile();
        }
    }

    private void showSourceFile() {
        HistoryVideo historyVideo = new HistoryVideo();
        historyVideo.setPath(sourcePath);
        showVideoFile(historyVideo);
    }


    public String getPath() {
        return currentPath;
    }

    /**
     * Returns the transcoded path only when the item view is not transcoding, reports no error and
     * is done. An error is thrown in either branch, with its message and its type as code, and a
     * transcode still running without an error throws code 0. Example: not transcoding, no error
     * and not done gives null.
     */
    public String getTransPath() throws VideoException {
        if (videoView.isTranscoding()) {
            if (videoView.getErrorInfo() != null) {
                throw new VideoException(videoView.getErrorInfo().message).setCode(videoView.getErrorInfo().type);
            }
            throw new VideoException("正在转码中，请稍后").setCode(0);
        } else {
            if (videoView.getErrorInfo() != null) {
                throw new VideoException(videoView.getErrorInfo().message).setCode(videoView.getErrorInfo().type);
            }

            if (videoView.isTranscodeDone()) {
                return videoView.getTransPath();
            }
        }
        return null;
    }

    public void resetVideoView(){
        // Resets only the item view; button state, visibility and currentPath stay as they are.
        videoView.reset();
    }
}
