/*
 * Shows a forum post's video on a single TextureView made in the constructor and kept for the
 * view's life. The silent, looping player is started and stopped on that texture's surface.
 * startPlayback needs three things: a Surface, a downloaded file and an initialized video manager.
 * The playing flag stops it from starting twice, so it can be tried from every source: surface
 * availability, download completion, taps, scroll checks and the bus event. The last of these to
 * arrive is the one that starts playback. checkVideoState decides whether the file is present by
 * comparing its length with a size parsed from the URL.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.ui.forum.FullScreenPlayerActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.libraries.clvideo.callback.SimpleCallBack;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadError;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.downloader.status.DownloadStatus;
import com.branonex.libries.topic.widget.event.ActionEvent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps one TextureView for its whole life, with one Surface per texture it supplies, and
 * starts or stops the player on them, instead of rebuilding the texture as ForumVideoView does.
 */
public class ForumVideoViewV2 extends RelativeLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * Shared download manager, used for download status and for the local file of videoUrl.
     */
    private DownloadManager downloader = DownloadManager.getInstance();
    /**
     * Registered on attach and removed on detach.
     */
    ScrollListener scrollListener = new ScrollListener();

    private ImageView thumbnail;
    private View loadingView;
    private View playButton;
    private TextureView textureView;

    /**
     * Id from playForeverSilence; -1 once stopped.
     */
    private int playerId = -1;
    private String videoUrl;
    private String topicId;
    /**
     * Set by checkVideoState or by a finished download; playback and stopping both require it.
     */
    private File videoFile;
    /**
     * Created from each available SurfaceTexture; startPlayback does nothing while it is
     * null.
     */
    private Surface surface;
    /**
     * True from a started play call until stopPlayback or surface destruction. It keeps
     * startPlayback from starting a second player and lets stopPlayback skip when nothing runs.
     */
    private boolean playing;

    public ForumVideoViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumVideoViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.layout_forum_video, this);
        this.thumbnail = (ImageView) findViewById(R.id.thumbnail);
        this.playButton = findViewById(R.id.play);
        this.loadingView = findViewById(R.id.t_loadingView);
        bindClickListeners();

        // Created once here and never replaced; its surface callbacks bring playback up and down
        // as the texture comes and goes.
        textureView = new TextureView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        // Index 0 keeps the thumbnail, play button and loading view drawn above the video.
        addView(textureView, 0);
    }

    private void startDownload() {
        // An empty URL starts no download.
        if (!TextUtils.isEmpty(videoUrl)) {
            DownloadManager.getInstance().download(this.videoUrl, new DownloadListener2(this));
        }
    }

    private void bindClickListeners() {
        thumbnail.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    private boolean isInViewport() {
        int[] location = new int[2];
        getLocationInWindow(location);
        if (location[0] >= 0 &&  // left
                location[1] > 0 - getHeight() &&  // top
                location[0] <= ScreenUtils.getScreenWidth(getContext()) &&  // right
                location[1] <= ScreenUtils.getScreenHeight(getContext()) && // bottom
                !TextUtils.isEmpty(videoUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Holds the view weakly, and each callback ignores downloads whose URL no longer matches the
     * view's videoUrl.
     */
    private static class DownloadListener2 extends DownloadListener {

        WeakReference<ForumVideoViewV2> viewRef;

        public DownloadListener2(ForumVideoViewV2 view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            ForumVideoViewV2 view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.playButton.setVisibility(INVISIBLE);
                view.loadingView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onComplete(DownloadInfo downloadInfo, File file) {
            ForumVideoViewV2 view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.loadingView.setVisibility(INVISIBLE);
                view.videoFile = file;
                // startPlayback plays only if a surface already exists and nothing is playing;
                // otherwise onSurfaceTextureAvailable starts it later.
                view.startPlayback();
            }
        }

        @Override
        public void onPause(DownloadInfo downloadInfo) {
            ForumVideoViewV2 view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.loadingView.setVisibility(INVISIBLE);
                view.playButton.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, DownloadError error) {
            ForumVideoViewV2 view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.playButton.setVisibility(VISIBLE);
                view.loadingView.setVisibility(INVISIBLE);
            }
        }
    }

    class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        @Override
        public void onScrollChanged() {
            if (isInViewport()) {
                // Each scroll change while visible re-runs the file check; startPlayback returns
                // early if already playing.
                autoPlay();
            } else {
                // stopPlayback would return anyway without a file; this check skips the call.
                if (videoFile != null) {
                    stopPlayback();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        if (scrollListener != null) {
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playButton || v == thumbnail) {
            // STATE_INVALID does nothing here, though the tracking event is still logged.
            int videoState = checkVideoState();
            if (videoState == STATE_EXISTS) {
                startPlayback();
            } else if (videoState == STATE_NOT_EXISTS) {
                startDownload();
            }
            EventTracker.logEventWithValueDebug(getContext(), "329_v_video", "3G/4G下手动播放");
        } else if (v == textureView) {
            Intent intent = new Intent(getContext(), FullScreenPlayerActivity.class);
            // A tap on the texture opens the full-screen player with the local path and topic id.
            intent.putExtra("path", videoFile.getAbsolutePath());
            intent.putExtra("show", true);
            intent.putExtra("tid", topicId);
            getContext().startActivity(intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        // stopPlayback returns early unless a file is set and playing is true.
        stopPlayback();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A surface left from an earlier texture is released before wrapping the new one.
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = new Surface(surface);
        // May start playback right away when the file was found before the texture became
        // available.
        startPlayback();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (VideoPlayManager.getInstance().checkInit()) {
            VideoPlayManager.getInstance().stopPlay(this.playerId);
            this.playerId = -1;
        }
        playing = false;
        thumbnail.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only stops the player; the texture stays, and a later scroll check can restart playback.
        if((visibility == View.GONE || visibility == View.INVISIBLE) && videoFile != null) {
            stopPlayback();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at three quarters of the width: 720 wide gives 540 high.
        int heightSize = (int) (widthSize / 4.0f * 3);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Only events of type 23002 are handled; an in-view, verified file is played, and an
     * out-of-view one is stopped.
     */
    @Subscribe public void onSoEvent(ActionEvent event) {
        if (event.type != 23002) {
            return;
        }
        if(isInViewport()) {
            if (checkVideoState() == STATE_EXISTS) {
                startPlayback();
            }
        } else {
            if (videoFile != null) {
                stopPlayback();
            }
        }
    }

    private void startPlayback() {
        // Any missing precondition makes this a no-op, so callers need not check them first.
        if (playing || surface == null || videoFile == null) {
            return;
        }
        if (VideoPlayManager.getInstance().checkInit()) {
            // Set before the call so a second caller during start-up sees playback as already
            // begun.
            playing = true;
            playerId = VideoPlayManager.getInstance().playForeverSilence(surface, videoFile.getAbsolutePath(), new SimpleCallBack() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onFrame() {
                    if (thumbnail.getVisibility() != View.INVISIBLE) {
                        thumbnail.setVisibility(INVISIBLE);
                    }
                    if (loadingView.getVisibility() != View.INVISIBLE) {
                        loadingView.setVisibility(INVISIBLE);
                    }
                    if (playButton.getVisibility() != View.INVISIBLE) {
                        playButton.setVisibility(INVISIBLE);
                    }
                }
            });
        } else {
            // playing stays false here, so a later call can start the player once initialization
            // has finished.
            VideoPlayManager.getInstance().loadAndInit(getContext());
            loadingView.setVisibility(VISIBLE);
            playButton.setVisibility(INVISIBLE);
        }
    }

    private void stopPlayback() {
        if (videoFile == null || !playing) {
            return;
        }
        if (VideoPlayManager.getInstance().checkInit()) {
            VideoPlayManager.getInstance().stopPlay(playerId);
            playerId = -1;
        }
        // Cleared even when the manager is not initialized, so the view never stays marked as
        // playing.
        playing = false;
    }

    /**
     * Runs on each visible scroll change. A verified file is played, and the Wi-Fi autoplay event
     * is logged only when playing moves from false to true, not on every scroll. A missing file
     * shows loading while a download waits or runs, starts one on Wi-Fi, or shows the play button
     * otherwise.
     */
    private void autoPlay() {
        int state = checkVideoState();
        if (state == STATE_EXISTS) {
            boolean wasPlaying = playing;
            startPlayback();
            if (!wasPlaying && playing && videoFile != null) {
                EventTracker.logEventWithValueDebug(getContext(), "329_v_video", "WIFI下自动播放");
            }
        } else if (state == STATE_NOT_EXISTS) {
            if (downloader.getStatus(videoUrl) == DownloadStatus.WAITING ||
                    downloader.getStatus(videoUrl) == DownloadStatus.RUNNING) {
                playButton.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                if (NetworkUtils.isWifi(getContext())) {
                    startDownload();
                    EventTracker.logEventWithValueDebug(getContext(), "329_v_video", "WIFI下自动播放");
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Results of checkVideoState; INVALID means no size parts could be parsed from the URL.
     */
    private static final int STATE_INVALID = -1;
    private static final int STATE_EXISTS = 2;
    private static final int STATE_NOT_EXISTS = 3;

    /**
     * Checks the local file against params[1] of the URL's size parts, read as the full byte
     * count. If params[1] is "52430" and the file holds 52430 bytes, videoFile is set and EXISTS
     * is returned. A 40000-byte file is deleted and NOT_EXISTS is returned. A non-numeric
     * params[1] makes Integer.valueOf throw NumberFormatException.
     */
    private int checkVideoState() {
        File file = DownloadManager.getInstance().getFile(this.videoUrl);
        String[] params = ImageUrlUtils.parseSizeParts(this.videoUrl);
        if (params != null &&
                params.length != 0) {
            if (file != null && file.exists() && file.isFile()) {
                int totalSize = Integer.valueOf(params[1]);
                if (totalSize == file.length()) {
                    videoFile = file;
                    return STATE_EXISTS;
                } else {
                    // incomplete or stale file: drop it so it is downloaded again
                    file.delete();
                }
            }
            // Also returned when no file exists yet.
            return STATE_NOT_EXISTS;
        } else {
            return STATE_INVALID;
        }
    }
}
