/*
 * Shows a forum post's video as a thumbnail that turns into a silent, looping player once the file
 * is downloaded and the view is on screen. setVideo stores the URL, loads the thumbnail and calls
 * updateState, which asks the download manager for the file's status. A finished file gets a
 * TextureView, a running or waiting download shows the loading view, and anything else starts a
 * download on Wi-Fi or shows the play button on other networks. Playback begins only in
 * onSurfaceTextureAvailable, after the texture has been added and its surface is ready. Scroll
 * changes and the event bus re-run these checks, and leaving the viewport or detaching calls
 * stopVideo, which removes the texture and stops the player.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.ui.forum.FullScreenPlayerActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.libraries.clvideo.callback.SimpleCallBack;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadError;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.listener.DownloadListener;
import com.dratetia.support.downloader.status.DownloadStatus;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.branonex.libries.topic.widget.event.ActionEvent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumVideoView extends RelativeLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * Shared download manager; statuses and files are looked up by videoUrl.
     */
    private DownloadManager downloader = DownloadManager.getInstance();
    /**
     * Added to the ViewTreeObserver on attach and removed on detach, so scroll checks run only
     * while the view is in a window.
     */
    ScrollListener scrollListener = new ScrollListener();

    private ImageView thumbnail;
    private View loadingView;
    private View playButton;
    private TextureView textureView;

    /**
     * Id returned by playForeverSilence and passed to stopPlay; -1 means no player is running.
     */
    private int playerId = -1;
    private String videoUrl;
    private String topicId;
    /**
     * Set from the download manager or from a finished download; startPlayback returns without
     * playing while it is null.
     */
    private File videoFile;
    /**
     * Wraps the current SurfaceTexture for the player and is released when that texture is
     * destroyed.
     */
    private Surface playSurface;

    public ForumVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.layout_forum_video, this);
        this.thumbnail = (ImageView) findViewById(R.id.thumbnail);
        this.playButton = findViewById(R.id.play);
        this.loadingView = findViewById(R.id.t_loadingView);
        bindClickListeners();

    }

    private void bindClickListeners() {
        thumbnail.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * Uses window coordinates against the screen size. The top may sit up to the view's height
     * above the screen: with a height of 300, a top of -250 counts as visible and -300 does not. A
     * view with an empty videoUrl never counts as visible, so unbound views never download or
     * play.
     */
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

    private void startDownload() {
        // Each call registers a new listener, which holds only a weak reference to this view.
        DownloadManager.getInstance().download(this.videoUrl, new DownloadListener2(this));
    }

    /**
     * The weak reference lets the view be collected while a download is still running. Each
     * callback acts only when the finished URL still equals the view's current videoUrl, so a
     * download started before setVideo bound another URL cannot change the new content.
     */
    private static class DownloadListener2 extends DownloadListener {

        WeakReference<ForumVideoView> viewRef;

        public DownloadListener2(ForumVideoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
            ForumVideoView view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.playButton.setVisibility(INVISIBLE);
                view.loadingView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onComplete(DownloadInfo downloadInfo, File file) {
            ForumVideoView view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.loadingView.setVisibility(INVISIBLE);
                view.videoFile = file;
                // recreateVideoView adds a texture only if the view is still in the viewport;
                // otherwise the file waits for the next scroll check.
                view.recreateVideoView();
            }
        }

        @Override
        public void onPause(DownloadInfo downloadInfo) {
            ForumVideoView view = this.viewRef.get();
            if (view != null && (!TextUtils.isEmpty(view.videoUrl) && TextUtils.equals(view.videoUrl, downloadInfo.getUrl()))) {
                view.loadingView.setVisibility(INVISIBLE);
                view.playButton.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onError(DownloadInfo downloadInfo, DownloadError error) {
            ForumVideoView view = this.viewRef.get();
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
                updateState();
            } else {
                // Stops only when a file is known, because there is nothing playing without one.
                if (videoFile != null) {
                    stopVideo();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so the view
        // receives bus events only while attached.
        EventBus.getDefault().register(this);
        if(scrollListener!=null) {
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the thumbnail or play button plays a finished download at once, or otherwise
        // starts one. The tracking event is logged in both cases.
        if (v == playButton || v == thumbnail) {
            if (this.downloader.getStatus(videoUrl) == DownloadStatus.COMPLETED) {
                videoFile = this.downloader.getFile(videoUrl);
                recreateVideoView();
            } else {
                startDownload();
            }
            EventTracker.logEventWithValueDebug(getContext(), "329_v_video", "3G/4G下手动播放");
        } else if (v == textureView) {
            // A tap on the playing texture opens the full-screen player with the local file path
            // and the topic id.
            Intent intent = new Intent(getContext(), FullScreenPlayerActivity.class);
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
        // Stops playback when the view leaves the window, so a detached view holds no player.
        stopVideo();
    }

    /**
     * Chooses from the download status: a completed file is shown, waiting or running shows the
     * loading view, and any other status downloads on Wi-Fi or waits for a tap.
     */
    private void updateState() {
        if (this.downloader.getStatus(this.videoUrl) == DownloadStatus.COMPLETED) {
            this.videoFile = this.downloader.getFile(this.videoUrl);
            ensureVideoView();
        } else if (this.downloader.getStatus(this.videoUrl) == DownloadStatus.WAITING ||
                this.downloader.getStatus(this.videoUrl) == DownloadStatus.RUNNING) {
            playButton.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            if (NetworkUtils.isWifi(getContext())) {
                startDownload();
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps a texture that is already a child of this view, so repeated scroll checks do not
     * restart playback. It drops a texture attached to some other parent. A new one is created
     * only when none exists and the view is in the viewport.
     */
    private void ensureVideoView() {
        if (textureView != null && textureView.getParent() != null &&
                textureView.getParent() != this) {
            removeVideoView();
        }
        if (!isInViewport() || textureView != null) {
            return;
        }
        playButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        textureView = new TextureView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        // Index 0 puts the texture first among the children, so the thumbnail, play button and
        // loading view draw above it.
        addView(textureView, 0);
    }

    /**
     * Unlike ensureVideoView, this removes any attached texture first, so the new TextureView
     * brings a new surface and playback starts again with the current videoFile.
     */
    private void recreateVideoView() {
        if (textureView != null &&
                textureView.getParent() != null) {
            removeVideoView();
        }
        if (!isInViewport() || textureView != null) {
            return;
        }
        playButton.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        textureView = new TextureView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        addView(textureView, 0);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback waits for this callback because the player needs a Surface built from a live
        // SurfaceTexture.
        this.startPlayback(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (VideoPlayManager.getInstance().checkInit()) {
            VideoPlayManager.getInstance().stopPlay(this.playerId);
            this.playerId = -1;
        }
        if (playSurface != null) {
            playSurface.release();
            playSurface = null;
        }
        thumbnail.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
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
        // Hiding the view removes the texture; showing it again relies on a later scroll or event
        // check to rebuild it.
        if(visibility == View.GONE || visibility == View.INVISIBLE) {
            removeVideoView();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always three quarters of the offered width: a width of 1080 gives a height
        // of 810, measured exactly.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = (int) (widthSize / 4.0f * 3);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        );
    }

    /**
     * Removes the texture from whichever parent holds it, then clears its listeners and the field
     * so that the next ensure or recreate call builds a fresh one.
     */
    private void removeVideoView() {
        if (textureView != null &&
                textureView.getParent() != null) {
            ViewGroup parent = (ViewGroup) textureView.getParent();
            parent.removeView(textureView);
            textureView.setSurfaceTextureListener(null);
            textureView.setOnClickListener(null);
            textureView = null;
        }
    }

    public void stopVideo() {
        removeVideoView();
        // stopPlay is called only when the video manager is initialized; playerId keeps its value
        // otherwise.
        if (VideoPlayManager.getInstance().checkInit()) {
            VideoPlayManager.getInstance().stopPlay(playerId);
            playerId = -1;
        }
    }

    public void setVideo(String thumbnail, String topicId, int seconds) {
        // The first parameter is stored as the video URL; removing the old texture keeps the
        // previous post's video from showing for the new one.
        this.videoUrl = thumbnail;
        this.topicId = topicId;
        removeVideoView();
        loadThumbnail();
    }

    public void loadThumbnail() {
        if (!TextUtils.isEmpty(this.videoUrl)) {
            Context context = getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            // The thumbnail URL swaps ".mp4" for ".jpg": ".../a.mp4" becomes ".../a.jpg".
            // String.replace changes every occurrence.
            builder.url(this.videoUrl.replace(".mp4", ".jpg"));
            builder.into(this.thumbnail);
            builder.dontAnimate();
            builder.placeholder(Placeholders.grayDrawable);
            ImageLoader.display(context, builder.build());
            // Runs after the thumbnail request, so each setVideo call also starts the download and
            // play decision for the new URL.
            updateState();
        }
    }

    /**
     * When the video manager is not initialized, this starts loadAndInit and shows the loading
     * view instead of playing. Playback then needs a later call, such as recreateVideoView from
     * onSoEvent.
     */
    private void startPlayback(SurfaceTexture surface) {
        if (VideoPlayManager.getInstance().checkInit()) {
            if (videoFile == null) {
                return;
            }
            playSurface = new Surface(surface);
            // onFrame hides the overlays once frames arrive, so the thumbnail stays on screen
            // until real video replaces it. Each check skips a redundant setVisibility call.
            playerId = VideoPlayManager.getInstance().playForeverSilence(playSurface, videoFile.getAbsolutePath(), new SimpleCallBack() {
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
            VideoPlayManager.getInstance().loadAndInit(getContext());
            loadingView.setVisibility(VISIBLE);
            playButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Acts only on events of type 23002. In the viewport it rebuilds the texture for a completed
     * download; out of it, it stops playback.
     */
    @Subscribe public void onSoEvent(ActionEvent event) {
        if (event.type != 23002) {
            return;
        }
        if(isInViewport()) {
            if (downloader.getStatus(videoUrl) == DownloadStatus.COMPLETED) {
                videoFile = this.downloader.getFile(this.videoUrl);
                recreateVideoView();
            }
        } else {
            stopVideo();
        }
    }
}
