/*
 * Composite video player view that inflates a layout holding a cover image, the video surface, a
 * top bar and a control bar, and drives a ClVideoView from clicks, seek-bar drags and touches.
 * Play requests pass a network check: off Wi-Fi, a reusable dialog decides whether startPlayback
 * runs, reset runs, or a CheckWifiListener is told. Player events come back through
 * WeakPlayerListener into the protected callbacks, which update the spinner, play icon and
 * progress, while HideControlsHandler hides the controls three seconds after they are shown. The
 * url, listPosition and startTime fields describe the current item and are cleared by reset;
 * VideoScrollListener moves the view with a RecyclerView and releases it once its row leaves the
 * screen.
 */
package cn.branonex.dratetia.ui.main.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.main.widget.video.agent.VideoAgentListener;
import cn.branonex.dratetia.ui.main.widget.video.player.PlayerControl;
import com.dratetia.libraries.clcommunity.utils.TimeFormatter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.NetworkUtils;

import com.dratetia.support.clmedia.video.listener.CheckWifiListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClVideoPlayerView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView coverImage;
    private ClVideoView videoView;
    private LinearLayout topBar;
    private TextView titleText;
    private ImageView backButton;
    private LinearLayout controlBar;
    private ImageView playButton;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private ImageView fullscreenButton;
    private ProgressBar loadingBar;
    private ProgressBar bottomProgressBar;
    private RelativeLayout overlayLayout;
    /**
     * Saved when switching to landscape so portrait can put them back; while still null, a
     * portrait switch leaves the current params in place.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private String url;
    /**
     * Adapter row the video belongs to when started from a list, or -1 when no row;
     * VideoScrollListener only follows the scroll at -1 and never releases.
     */
    private int listPosition = -1;
    /**
     * Wall-clock millis of the first start since the last reset; 0 means not started yet.
     */
    private long startTime = 0L;
    /**
     * Seek target applied on the next resume; only values above zero are used, and it becomes -1
     * once applied.
     */
    private int pendingSeekPosition;
    /**
     * Video length in ms, cached by onPlayProgress; startPlayback zeroes it so each new video
     * re-reads its own length.
     */
    private int duration;
    private HideControlsHandler hideHandler;
    private Context context;
    /**
     * When true, completion releases the player; when false, completion leaves the replay controls
     * on screen.
     */
    private boolean autoPlay = true;
    /**
     * In portrait, true keeps the top bar in layout (VISIBLE or INVISIBLE), false removes it with
     * GONE.
     */
    private boolean portraitInfoVisible = false;
    /**
     * Built once on the first prompt and reused for later prompts.
     */
    private AlertDialog mobileDialog;
    private VideoAgentListener playbackAgent;
    private CheckWifiListener checkWifiListener;

    /**
     * Two-argument constructor used for XML inflation; it delegates so init runs in one place.
     */
    public ClVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Finds every child view before wiring listeners, since the listeners touch them. The player
     * listener and hide handler hold this view only through WeakReferences.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.cl_layer_video_player, this);
        playButton = findViewById(R.id.re_video_play);
        loadingBar = findViewById(R.id.re_video_loading);
        bottomProgressBar = findViewById(R.id.re_video_progress);
        fullscreenButton = findViewById(R.id.re_video_fullscreen);
        seekBar = findViewById(R.id.re_video_seek);
        currentTimeText = findViewById(R.id.re_video_current_time);
        durationText = findViewById(R.id.re_video_time);
        controlBar = findViewById(R.id.re_video_control);
        titleText = findViewById(R.id.re_video_title);
        backButton = findViewById(R.id.re_video_back);
        topBar = findViewById(R.id.re_video_top_bar);
        coverImage = findViewById(R.id.re_video_center_img);
        overlayLayout = findViewById(R.id.rl_video_overlay);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        controlBar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        videoView = findViewById(R.id.re_video_void);
        videoView.setMediaPlayerListener(new WeakPlayerListener(this));
        hideHandler = new HideControlsHandler(this);
    }

    /**
     * On Wi-Fi playback starts at once; on any other network the dialog's outcome decides.
     */
    private void playWithNetworkCheck() {
        if (!NetworkUtils.isWifi(getContext())) {
            showMobileDataDialog();
        } else {
            startPlayback();
        }
    }

    /**
     * Drops any queued hide message so it cannot fire again after this. Landscape keeps the top
     * bar's space (INVISIBLE); portrait follows portraitInfoVisible; any other requested
     * orientation leaves the top bar as it is. The thin bottom progress bar stands in for the
     * hidden control bar.
     */
    private void hideControls() {
        hideHandler.removeMessages(0);
        // The context must be an Activity here; any other context throws ClassCastException on
        // this cast.
        int requestedOrientation = ((Activity) getContext()).getRequestedOrientation();
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                topBar.setVisibility(INVISIBLE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (portraitInfoVisible) {
                    topBar.setVisibility(INVISIBLE);
                } else {
                    topBar.setVisibility(GONE);
                }
                break;
        }
        controlBar.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(VISIBLE);
        playButton.setVisibility(INVISIBLE);
    }

    /**
     * Only the top bar is handled here; callers set the control bar, play button and progress bars
     * themselves. In portrait the title stays hidden even when the bar shows, and applyOrientation
     * shows it again in landscape.
     */
    private void showControls() {
        int requestedOrientation = ((Activity) getContext()).getRequestedOrientation();
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                topBar.setVisibility(VISIBLE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (portraitInfoVisible) {
                    topBar.setVisibility(VISIBLE);
                    titleText.setVisibility(INVISIBLE);
                } else {
                    topBar.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * Resets the view for a fresh start before handing the url to the video view.
     */
    private void startPlayback() {
        setVisibility(VISIBLE);
        // Removing and re-adding the overlay at index 0 moves it to the bottom of the drawing
        // order, so the other children draw over it.
        removeView(overlayLayout);
        addView(overlayLayout, 0);
        // A zero duration makes the next onPlayProgress fetch the new video's length.
        duration = 0;
        updateProgress(0, 0, duration);
        setProgressBuffered(0);
        if (videoView != null) {
            // The spinner is made visible before showControlsTemporarily, so that call leaves the
            // play button INVISIBLE while loading.
            loadingBar.setVisibility(VISIBLE);
            showControlsTemporarily();
            videoView.play(this.url);
            setKeepScreenOn(true);
        }
    }

    /**
     * Clears item state and hides the controls; the video view keeps its player until release()
     * runs. Any throwable from dismiss is swallowed so the rest of the reset always runs.
     */
    public void reset() {
        if (mobileDialog != null && mobileDialog.isShowing()) {
            try {
                mobileDialog.dismiss();
            } catch (Throwable ignored) {
            }
        }
        playButton.setImageResource(R.drawable.selector_video_play_hd);
        playButton.setVisibility(GONE);
        controlBar.setVisibility(GONE);
        // A null url lets shouldLoad accept the same address again and makes the play button show
        // the empty-address toast.
        url = null;
        listPosition = -1;
        startTime = 0L;
    }

    private void updatePlayIcon() {
        if (videoView.isPlaying()) {
            playButton.setImageResource(R.drawable.selector_video_pause_hd);
        } else {
            playButton.setImageResource(R.drawable.selector_video_play_hd);
        }
    }

    /**
     * Restarts the three-second auto-hide: removing message 0 first keeps one hide pending, so
     * taps at 0 s and 2 s hide the controls at 5 s. The play button shows only when the spinner
     * does not.
     */
    private void showControlsTemporarily() {
        hideHandler.removeMessages(0);
        showControls();
        controlBar.setVisibility(VISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
        playButton.setVisibility(loadingBar.getVisibility() != VISIBLE ? VISIBLE : INVISIBLE);
        hideHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    /**
     * The agent is notified on every prompt request, even when the dialog is not shown below.
     */
    private void showMobileDataDialog() {
        if (playbackAgent != null) {
            playbackAgent.onMobileNetworkPrompt();
        }
        if (mobileDialog == null) {
            // A final AtomicBoolean serves as a mutable flag the anonymous listeners can capture;
            // the buttons only record the choice and onDismiss acts on it.
            final AtomicBoolean continuePlayback = new AtomicBoolean(false);
            mobileDialog = AlertDialogs.create(context)
                    .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                    .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            continuePlayback.set(false);
                        }
                    })
                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            continuePlayback.set(true);
                        }
                    })
                    .setCancelable(true)
                    .create();
            mobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // getAndSet(false) also clears the choice, so the reused dialog defaults to
                    // stop next time; cancelling with back or outside touch never sets it and
                    // takes the reset branch.
                    if (continuePlayback.getAndSet(false)) {
                        if (checkWifiListener != null) {
                            checkWifiListener.onContinue();
                        } else {
                            startPlayback();
                        }
                    } else {
                        reset();
                        if (checkWifiListener != null) {
                            checkWifiListener.onCancel();
                        }
                    }
                }
            });
        }
        // The dialog is shown only for a live Activity; isDestroyed exists from API 17, hence the
        // version check. When skipped, no dismiss happens, so neither reset nor the listener runs.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        mobileDialog.show();
    }

    /**
     * Negative percentages are ignored; both bars show the same buffered amount.
     */
    private void setProgressBuffered(int percent) {
        if (percent >= 0) {
            seekBar.setSecondaryProgress(percent);
            bottomProgressBar.setSecondaryProgress(percent);
        }
    }

    /**
     * Cover and spinner are shown while buffering; the bottom bar shows only when the control bar
     * is hidden, so the two never show together.
     */
    protected void onBufferingStart() {
        playButton.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
        bottomProgressBar.setVisibility(controlBar.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        coverImage.setVisibility(VISIBLE);
    }

    /**
     * Called when the player reports a start. The auto-hide timer is rearmed only if the controls
     * are currently shown.
     */
    protected void onVideoResumed() {
        if (pendingSeekPosition > 0) {
            videoView.seekTo(pendingSeekPosition);
            pendingSeekPosition = -1;
        }
        updatePlayIcon();
        if (controlBar.getVisibility() == VISIBLE) {
            hideHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    /**
     * Cancelling the hide keeps the controls on screen for as long as playback is paused.
     */
    protected void onVideoPaused() {
        updatePlayIcon();
        hideHandler.removeMessages(0);
    }

    /**
     * Returns 0 until the player is prepared, so callers can poll it at any time.
     */
    public int getCurrentPosition() {
        if (!videoView.isPrepared()) {
            return 0;
        }
        return videoView.getCurrentPosition();
    }

    public int getPos() {
        return listPosition;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Does nothing unless playing; letting the screen sleep matches the keep-on set in
     * startPlayback and resume.
     */
    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setKeepScreenOn(false);
        }
    }

    /**
     * The agent is released first, then item state is cleared, then the underlying player.
     */
    public void release() {
        if (playbackAgent != null) {
            playbackAgent.release();
        }
        reset();
        if (videoView != null) {
            videoView.release();
        }
        setKeepScreenOn(false);
    }

    /**
     * Only a landscape request is turned back to portrait; other requested orientations are left
     * alone.
     */
    public void exitFullscreen() {
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).getRequestedOrientation() ==
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * All three checks must hold, so this restarts only a paused, prepared player and not one that
     * is idle or completed.
     */
    public void resume() {
        if (videoView.isPrepared() && !videoView.isPlaying() && videoView.isPaused()) {
            videoView.start();
            setKeepScreenOn(true);
        }
    }

    /**
     * Play toggles a prepared player or goes through the network check for an unprepared one.
     * Fullscreen swaps the requested orientation; back returns to portrait from landscape and
     * finishes the Activity from portrait. Requested orientations other than these two make both
     * buttons do nothing. The control bar is registered too, but no branch matches it.
     */
    @Override
    public void onClick(View v) {
        if (v == playButton) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), "视频地址为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (videoView == null) {
                return;
            }
            if (videoView.isPrepared()) {
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            } else {
                playWithNetworkCheck();
            }
        } else if (v == fullscreenButton) {
            if (getContext() instanceof Activity) {
                int requestedOrientation = ((Activity) getContext()).getRequestedOrientation();
                switch (requestedOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        } else if (v == backButton) {
            if (getContext() instanceof Activity) {
                int requestedOrientation = ((Activity) getContext()).getRequestedOrientation();
                switch (requestedOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        ((Activity) getContext()).finish();
                        break;
                }
            }
        }
    }

    /**
     * Only user drags update the time label, so it previews the target. With max 100, progress 25
     * and duration 200000 ms, the label shows 50000 ms formatted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float percent = progress * 1f / seekBar.getMax();
            currentTimeText.setText(TimeFormatter.format((int) (duration * percent)));
        }
    }

    /**
     * Pausing stops progress callbacks from moving the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (videoView.isPrepared()) {
            videoView.pause();
        }
    }

    /**
     * Seeks and then always starts, so a drag from a paused state resumes playback. With progress
     * 40 of 100 on a 300000 ms video the seek goes to 120000 ms. An unprepared player ignores the
     * drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float percent = seekBar.getProgress() * 1f / seekBar.getMax();
        if (videoView.isPrepared()) {
            videoView.seekTo((int) (percent * duration));
            videoView.start();
        }
    }

    /**
     * Each ACTION_DOWN toggles the controls. Returning true only in landscape means that in
     * portrait the rest of the gesture is not delivered here and can reach other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = getContext() instanceof Activity &&
                ((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (controlBar.getVisibility() == VISIBLE) {
                hideControls();
            } else {
                showControlsTemporarily();
            }
        }
        return handled;
    }

    public void setAgentListener(VideoAgentListener agent) {
        this.playbackAgent = agent;
    }

    /**
     * Spinner replaces the play button while the player loads.
     */
    protected void showLoading() {
        playButton.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * startTime is kept across restarts until reset zeroes it. The play button copies the control
     * bar's visibility so it appears only with the controls.
     */
    protected void onVideoStarted() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        loadingBar.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        playButton.setVisibility(controlBar.getVisibility());
    }

    /**
     * Forces the bars to 100 and both labels to the full length, and leaves fullscreen before
     * deciding what comes next.
     */
    protected void onVideoCompleted() {
        if (playbackAgent != null) {
            playbackAgent.onComplete();
        }
        updateProgress(100, videoView.getDuration(), videoView.getDuration());
        exitFullscreen();
        if (autoPlay) {
            release();
        } else {
            playButton.setImageResource(R.drawable.selector_video_play_hd);
            playButton.setVisibility(VISIBLE);
            controlBar.setVisibility(VISIBLE);
            // The control bar was just made VISIBLE, so this always hides the bottom bar.
            bottomProgressBar.setVisibility(controlBar.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Duration is read lazily on the first tick after a start. Position 30000 of 120000 ms gives
     * 25 percent.
     */
    protected void onPlayProgress(int currentPosition) {
        if (duration == 0) {
            duration = videoView.getDuration();
        }
        updateProgress((int) (100f * currentPosition / duration), currentPosition, duration);
    }

    /**
     * Sets up the item without playing: stores url and autoPlay, sets the title, applies the scale
     * type unless null, and loads the cover with a gray placeholder.
     */
    public void loadVideo(String videoUrl, String title, String coverUrl,
                          ImageView.ScaleType scaleType, boolean autoPlay) {
        this.url = videoUrl;
        titleText.setText(title);
        this.autoPlay = autoPlay;
        if (scaleType != null) {
            coverImage.setScaleType(scaleType);
        }
        Context context = getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.placeholder(Placeholders.grayDrawable);
        builder.url(coverUrl);
        builder.into(coverImage);
        ImageLoader.display(context, builder.build());
    }

    /**
     * With a listener, the mobile-data prompt hands the user's choice to it instead of starting
     * playback itself.
     */
    public void setCheckWifiListener(CheckWifiListener listener) {
        this.checkWifiListener = listener;
    }

    /**
     * Loads and plays a video with its title and cover. wifiConfirmed skips the mobile-data
     * prompt, for a restart after the user accepted it; the duration label comes from the video.
     */
    public void startPlay(String videoUrl, String title, String coverUrl, int videoDuration, boolean wifiConfirmed) {
        // autoPlay false means completion keeps the replay controls instead of releasing; a null
        // scale type keeps the cover's current one.
        loadVideo(videoUrl, title, coverUrl, null, false);
        if (wifiConfirmed) {
            startPlayback();
        } else {
            playWithNetworkCheck();
        }
    }

    /**
     * List entry point: a repeat of the current url, or no network, returns early, so rebinding
     * the same row does not restart playback. The row position is stored for VideoScrollListener.
     */
    public void playVideo(String videoUrl, String coverUrl, int position, boolean autoPlay) {
        if (!shouldLoad(videoUrl)) {
            return;
        }
        loadVideo(videoUrl, "", coverUrl, ImageView.ScaleType.CENTER_CROP, autoPlay);
        this.listPosition = position;
        playWithNetworkCheck();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null url is refused while the view holds
     * none.
     */
    private boolean shouldLoad(String videoUrl) {
        if (TextUtils.equals(url, videoUrl)) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToast(getContext(), "网络连接失败，请检查您的网络设置");
            return false;
        }
        return true;
    }

    /**
     * Landscape saves the current params and swaps in match-parent FrameLayout params with no
     * margins or padding, shows back, title and top bar, and sets the minimize icon. Portrait
     * restores the saved params, applies the same top-bar rule as showControls and sets the
     * full-screen icon.
     */
    public void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            originalLayoutParams = getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
            setPadding(0, 0, 0, 0);
            backButton.setVisibility(VISIBLE);
            titleText.setVisibility(VISIBLE);
            topBar.setVisibility(VISIBLE);
            fullscreenButton.setImageResource(R.drawable.selector_video_minimize_hd);
            ((Activity) getContext()).getWindow().setFlags(1024, 1024);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (originalLayoutParams != null) {
                setLayoutParams(originalLayoutParams);
            }
            if (portraitInfoVisible) {
                topBar.setVisibility(VISIBLE);
                titleText.setVisibility(INVISIBLE);
            } else {
                topBar.setVisibility(GONE);
            }
            fullscreenButton.setImageResource(R.drawable.selector_video_full_hd);
            ((Activity) getContext()).getWindow().clearFlags(1024);
        }
    }

    /**
     * progress is a percentage for both bars; the two times are in ms and go to the labels.
     */
    private void updateProgress(int progress, int currentPosition, int duration) {
        seekBar.setProgress(progress);
        bottomProgressBar.setProgress(progress);
        currentTimeText.setText(TimeFormatter.format(currentPosition));
        durationText.setText(TimeFormatter.format(duration));
    }

    /**
     * Same rule as setProgressBuffered: negative values leave the buffered amount unchanged.
     */
    protected void updateBufferedProgress(int percent) {
        if (percent >= 0) {
            seekBar.setSecondaryProgress(percent);
            bottomProgressBar.setSecondaryProgress(percent);
        }
    }

    /**
     * Called when the player reports idle: the spinner goes and the play button follows the
     * control bar.
     */
    protected void showPausedState() {
        playButton.setVisibility(controlBar.getVisibility());
        loadingBar.setVisibility(INVISIBLE);
    }

    /**
     * Only message 0 is used, meaning hide the controls. The no-argument Handler binds to the
     * Looper of the thread that creates it, here the one that runs init. The weak reference lets a
     * queued message run with no effect once the view is gone.
     */
    private static class HideControlsHandler extends Handler {
        private WeakReference<ClVideoPlayerView> viewRef;

        public HideControlsHandler(ClVideoPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hideControls();
            }
        }
    }

    /**
     * The delegate hears each scroll first; the view then moves with the content and is released
     * and hidden once its row is off screen. It needs FrameLayout params on the view and a
     * LinearLayoutManager on the list.
     */
    public static class VideoScrollListener extends RecyclerView.OnScrollListener {
        WeakReference<ClVideoPlayerView> viewRef;
        WeakReference<RecyclerView.OnScrollListener> scrollDelegate;

        public VideoScrollListener() {
        }

        /** Keeps the player over its row while the list scrolls; the delegate also hears the scroll. */
        public VideoScrollListener(ClVideoPlayerView view, RecyclerView.OnScrollListener delegate) {
            viewRef = new WeakReference<>(view);
            scrollDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (scrollDelegate != null && scrollDelegate.get() != null) {
                scrollDelegate.get().onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollDelegate != null && scrollDelegate.get() != null) {
                scrollDelegate.get().onScrolled(recyclerView, dx, dy);
            }

            if (viewRef == null) {
                return;
            }

            ClVideoPlayerView view = viewRef.get();
            if (view == null) {
                return;
            }

            // 播放器跟随列表滚动
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Shifting the top margin by -dy tracks the row: topMargin 400 with dy 150 becomes
            // 250.
            layoutParams.setMargins(layoutParams.leftMargin,
                    layoutParams.topMargin - dy,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            view.setLayoutParams(layoutParams);

            // With no row the player only follows the scroll and is never released here.
            int playerIndex = view.listPosition;
            if (playerIndex == -1) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Scrolling down checks whether the first visible row is past the player's row;
            // scrolling up checks whether the last visible row is above it. For row 3, a first
            // visible row of 4 releases it.
            if (dy > 0) {
                if (layoutManager.findFirstVisibleItemPosition() > playerIndex) {
                    view.release();
                    view.setVisibility(GONE);
                }
            } else {
                if (layoutManager.findLastVisibleItemPosition() < playerIndex) {
                    view.release();
                    view.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Forwards each player event to the view's matching method, with onVideoStart going to
     * onVideoResumed and onPlayerIdle to showPausedState. Size changes and state codes cause no UI
     * change.
     */
    public static class WeakPlayerListener implements PlayerEventListener {
        WeakReference<ClVideoPlayerView> viewRef;

        public WeakPlayerListener(ClVideoPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onPlayerIdle() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.showPausedState();
                }
            }
        }

        @Override
        public void onLoadingStart() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.showLoading();
                }
            }
        }

        @Override
        public void onVideoStart() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.onVideoResumed();
                }
            }
        }

        @Override
        public void onPlaybackPaused() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.onVideoPaused();
                }
            }
        }

        @Override
        public void onBufferProgress(int percent) {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.updateBufferedProgress(percent);
                }
            }
        }

        @Override
        public void onPlayProgress(int currentPosition) {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.onPlayProgress(currentPosition);
                }
            }
        }

        @Override
        public void onBufferingStart() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.onBufferingStart();
                }
            }
        }

        @Override
        public void onVideoStarted() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.onVideoStarted();
                }
            }
        }

        @Override
        public void onVideoCompleted() {
            if (viewRef != null) {
                ClVideoPlayerView view = viewRef.get();
                if (view != null) {
                    view.onVideoCompleted();
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onPlayerStateChanged(int state, int error) {
        }
    }
}
