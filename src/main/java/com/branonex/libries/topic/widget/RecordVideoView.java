/*
 * Runs a hold-to-record video screen: pressing the record button starts the camera recorder and a
 * countdown, sliding off the button cancels, and releasing on it saves the clip.
 * dispatchTouchEvent sees every touch first and drives startRecording, stopRecording and
 * cancelRecording, which share the recording flag and videoPath. refreshViews then switches the
 * controls and animations to match that flag. onEvent reacts to EventBus action codes by swapping
 * the recorder preview, the history list and a plugin-loading panel in and out of this layout. A
 * saved clip is announced as an ActionEvent of type 3006 that carries its path.
 */
package com.branonex.libries.topic.widget;

import cn.branonex.dratetia.ui.forum.video.widget.GesturesSurfaceView;
import cn.branonex.dratetia.ui.forum.video.widget.GradientCircleView;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.libraries.clvideo.CameraPreview2;
import com.dratetia.libraries.clvideo.RecordingPreview;
import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.branonex.libries.send.R;
import com.branonex.libries.send.util.RecordFileUtils;
import com.branonex.libries.topic.widget.event.ActionEvent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Child panels are detached and re-attached with removeView and addView rather than hidden, so
 * every panel stays held in a field while it is off screen.
 */
public class RecordVideoView extends RelativeLayout {

    public static final String TAG = RecordVideoView.class.getSimpleName();
    private View progressLayout;
    private View recordTimeLayout;
    private View recordTipView;
    private View bottomLayout;
    private View recordPreviewLayout;
    private View loadingLayout;
    private View loadingIndicator;
    private ImageView historyImage;
    private ImageView closeButton;
    private ImageView changeCameraButton;
    private ImageView upCancelView;
    private GradientCircleView recordButton;
    private SurfaceView surfaceView;
    private TextView recordTimeText;
    private TextView cancelText;
    private TextView tipsText;
    private TextView loadingTipsText;
    private RecordHistoryView historyView;
    /**
     * Set only between startRecording and a stop or cancel; touch handling ignores move and up
     * events unless it is true.
     */
    private boolean recording;
    /**
     * Path of the file for the current or last recording; cancelRecording deletes this file.
     */
    private String videoPath;
    /**
     * Built in playTipAnimation and started in refreshViews when recording ends, to undo the
     * record button's fade and 1.5x growth.
     */
    private ObjectAnimator resetAnimator;
    /**
     * Restarts itself from its end listener, so it loops until onDetachedFromWindow removes the
     * listener and cancels it.
     */
    private ObjectAnimator tipBlinkAnimator;
    private RecordCountDownTimer recordTimer;
    private CameraPreview2 videoRecorder;
    private GesturesSurfaceView previewSurface;
    private VideoFocusView focusView;

    public RecordVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    public RecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cs_layout_record_video, this);
        progressLayout = findViewById(R.id.cs_video_layout_progress);
        recordTimeLayout = findViewById(R.id.cs_video_record_time_layout);
        recordTipView = findViewById(R.id.cs_video_record_tip);
        bottomLayout = findViewById(R.id.cs_video_layout_bottom);
        recordPreviewLayout = findViewById(R.id.cs_video_record_view);
        loadingLayout = findViewById(R.id.cs_video_loading_layout);
        loadingIndicator = findViewById(R.id.cs_video_loading);
        historyImage = (ImageView) findViewById(R.id.cs_video_history_img);
        closeButton = (ImageView) findViewById(R.id.cs_video_close);
        changeCameraButton = (ImageView) findViewById(R.id.cs_video_change_camera);
        upCancelView = (ImageView) findViewById(R.id.cs_video_up_cancel);
        loadingTipsText = (TextView) findViewById(R.id.cs_video_loading_tips);
        recordButton = (GradientCircleView) findViewById(R.id.cs_video_record_btn);
        surfaceView = (SurfaceView) findViewById(R.id.cs_video_layout_surface);
        previewSurface = (GesturesSurfaceView) findViewById(R.id.cs_video_preview_surface);
        recordTimeText = (TextView) findViewById(R.id.cs_video_record_time);
        cancelText = (TextView) findViewById(R.id.cs_video_cancel);
        tipsText = (TextView) findViewById(R.id.cs_video_tips);
        historyView = (RecordHistoryView) findViewById(R.id.cs_video_history);
        focusView = (VideoFocusView) findViewById(R.id.cs_video_focus_view);

        // The 10 is the tick interval in milliseconds; the total length of 20000 ms is fixed
        // inside RecordCountDownTimer.
        recordTimer = new RecordCountDownTimer(10, this);

        int screenWidth = ScreenUtils.getScreenSize(getContext()).first;
        // Gives a 4:3 preview area across the full screen width, e.g. a width of 1080 gives a
        // height of 810.
        int previewSurfaceHeight = (int) (screenWidth / 4f * 3);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewSurface.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = previewSurfaceHeight;
        previewSurface.setLayoutParams(layoutParams);

        // The preview's container gets the same height, so the 4:3 area is not clipped or padded.
        View parent = (View) previewSurface.getParent();
        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        parentLayoutParams.height = previewSurfaceHeight;
        parent.setLayoutParams(parentLayoutParams);

        videoRecorder = new RecordingPreview(getContext(), previewSurface) {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                super.surfaceCreated(holder);
                // camera is inherited from RecordingPreview and is still null if the camera could
                // not be opened. The toast asks the user to allow camera and microphone access in
                // settings, and hiding the record button blocks any recording attempt.
                if (camera == null) {
                    TipToast.show(RecordVideoView.this.getContext(), "请在手机设置选项中，允许访问摄像头和麦克风");
                    recordButton.setVisibility(GONE);
                }
            }
        };
        // The same recorder also serves as the surface callback for surfaceView.
        surfaceView.getHolder().addCallback(videoRecorder);
        EventBus.getDefault().register(this);
        // Until the video plugin is initialised, only the loading panel stays attached. Otherwise
        // the loading panel is dropped and the thumbnail and history list are filled.
        if (!VideoPlayManager.getInstance().checkInit()) {
            removeView(recordPreviewLayout);
            removeView(historyView);
        } else {
            removeView(loadingLayout);
            showHistoryThumbnail();
            historyView.loadHistory();
        }
    }

    private void initListeners() {
        setClickable(true);
        closeButton.setOnClickListener(v -> hideRecordView());
        changeCameraButton.setOnClickListener(v -> videoRecorder.switchCamera());
        // The camera-switch button is wired but always hidden.
        changeCameraButton.setVisibility(GONE);
        // The history list is given the preview's current size and takes the preview's place in
        // the layout. It is added only when detached, because adding a view that already has a
        // parent throws.
        historyImage.setOnClickListener(v -> {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) historyView.getLayoutParams();
            layoutParams.width = recordPreviewLayout.getWidth();
            layoutParams.height = recordPreviewLayout.getHeight();
            historyView.setLayoutParams(layoutParams);
            historyView.setVisibility(VISIBLE);
            if (historyView.getParent() == null) {
                addView(historyView);
            }
            removeView(recordPreviewLayout);
        });

        previewSurface.setOnTouchListener(new GesturesSurfaceView.TouchListener() {
            @Override
            public void onDoubleTap() {
                // Each double tap toggles between zoom 0 and 20.
                if (videoRecorder.getZoom() == 0) {
                    videoRecorder.setZoom(20);
                } else {
                    videoRecorder.setZoom(0);
                }
            }

            @Override
            public void onTouch(MotionEvent e) {
                focusView.reset();
                int x;
                int y;
                // With two or more pointers, focus follows the second finger (index 1) rather than
                // the first.
                if (e.getPointerCount() >= 2) {
                    x = (int) e.getX(1);
                    y = (int) e.getY(1);
                } else {
                    x = (int) e.getX();
                    y = (int) e.getY();
                }

                int width = focusView.getWidth();
                int height = focusView.getHeight();

                // Centres the focus ring on the touch point, e.g. a touch at (300, 200) with a
                // 100x100 ring places the ring at (250, 150).
                focusView.setX(x - width / 2);
                focusView.setY(y - height / 2);
                focusView.startFocus();
                videoRecorder.focusAt(null, new Point(x, y), focusView, previewSurface);
            }
        });

        // Tapping the loading panel retries plugin loading, which also serves as the reload after
        // a failure reported by event 23003.
        loadingLayout.setOnClickListener(v -> {
            VideoPlayManager.getInstance().loadAndInit(getContext());
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancel, because cancel fires onAnimationEnd, whose listener
        // would start the blink loop again.
        if (tipBlinkAnimator != null) {
            tipBlinkAnimator.removeAllListeners();
            tipBlinkAnimator.cancel();
        }
        // Balances the register call in initViews so the bus stops delivering events to a detached
        // view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        // Event codes 3002, 23002 and the ready path of 3004 re-attach the preview and drop the
        // history list.
        if (event.type == 3002) {
            if (recordPreviewLayout.getParent() == null) {
                addView(recordPreviewLayout);
            }
            removeView(historyView);
            showHistoryThumbnail();
        }
        if (event.type == 3003) {
            hideRecordView();
        }
        if (event.type == 3004) {
            // Event 3004 shows this view. If the plugin is not ready, it starts loading and shows
            // the loading panel at the preview's natural size, which comes from an unspecified
            // measure.
            if (VideoPlayManager.getInstance().checkInit()) {
                if (recordPreviewLayout.getParent() == null) {
                    addView(recordPreviewLayout);
                }
                removeView(historyView);
                removeView(loadingLayout);
            } else {
                VideoPlayManager.getInstance().loadAndInit(getContext());
                recordPreviewLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                LayoutParams layoutParams =
                        (LayoutParams) loadingLayout.getLayoutParams();
                layoutParams.width = recordPreviewLayout.getMeasuredWidth();
                layoutParams.height = recordPreviewLayout.getMeasuredHeight();
                loadingLayout.setLayoutParams(layoutParams);
                loadingLayout.setVisibility(VISIBLE);
                if (loadingLayout.getParent() == null) {
                    addView(loadingLayout);
                    removeView(historyView);
                    removeView(recordPreviewLayout);
                }
            }
            setVisibility(VISIBLE);
        }

        if (event.type == 3005) {
            hideRecordView();
        }
        // Event 23002 also drops the loading panel and reloads history, so the recorder becomes
        // usable once loading completes.
        if (event.type == 23002) {

            if (recordPreviewLayout.getParent() == null) {
                addView(recordPreviewLayout);
            }
            historyView.loadHistory();
            removeView(historyView);
            removeView(loadingLayout);
            showHistoryThumbnail();
        }
        // Event 23003 stops the loading indicator and tells the user that loading failed and that
        // tapping retries.
        if (event.type == 23003) {
            loadingIndicator.setVisibility(INVISIBLE);
            loadingTipsText.setText("插件加载失败,请检查您的网络设置\n若网络已打开，点击重新加载");
        }

        // Event 23001 puts the loading panel back in place of the preview and history, with the
        // spinner and a loading message.
        if (event.type == 23001) {
            if (loadingLayout.getParent() == null) {
                addView(loadingLayout);
                removeView(historyView);
                removeView(recordPreviewLayout);
            }
            loadingIndicator.setVisibility(VISIBLE);
            loadingTipsText.setText("正在加载小视频插件");
        }
    }

    /**
     * Shows the history button only when the video directory exists and holds at least one file.
     * It then loads the last entry of listFiles as the thumbnail, and that order comes from the
     * file system, not from any sort.
     */
    private void showHistoryThumbnail() {
        File file = RecordFileUtils.getVideoDir(getContext());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                historyImage.setVisibility(View.VISIBLE);

                Context context = getContext();

                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.setUrl(Uri.fromFile(files[files.length - 1]).toString());
                builder.into(historyImage);
                builder.setPlaceholder(R.drawable.cs_video_history_item_default_pic);
                builder.applyDefaultOptions();
                ImageLoader.display(context, builder.build());
            } else {
                historyImage.setVisibility(View.GONE);
            }
        } else {
            historyImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while this view is visible; otherwise it passes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            hideRecordView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each gesture is inspected here before children see it, and super.dispatchTouchEvent is
     * always called, so buttons and the preview still get their own events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchInView(recordButton, event)) {
                    startRecording();
                    Log.w(TAG, "开始录制");
                    tipsText.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Dragging outside both the record button and the bottom bar turns the
                    // progress bar red and shows the cancel text; moving back restores the normal
                    // background.
                    if (!isTouchInView(recordButton, event) && !isTouchInView(bottomLayout, event)) {
                        cancelText.setVisibility(VISIBLE);
                        upCancelView.setVisibility(GONE);
                        tipsText.setVisibility(GONE);
                        progressLayout.setBackgroundColor(Color.parseColor("#ff4646"));
                    } else {
                        cancelText.setVisibility(GONE);
                        tipsText.setVisibility(GONE);
                        upCancelView.setVisibility(VISIBLE);
                        progressLayout.setBackgroundResource(R.drawable.cs_video_progress_background);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    // The release point decides the outcome: outside the button and bottom bar it
                    // cancels, inside it saves, subject to the minimum length in stopRecording.
                    if (!isTouchInView(recordButton, event) && !isTouchInView(bottomLayout, event)) {
                        cancelRecording();
                        Log.w(TAG, "取消录制");
                    } else {
                        stopRecording();
                        Log.w(TAG, "录制完成");
                    }
                }
                progressLayout.setBackgroundResource(R.drawable.cs_video_progress_background);
                break;
            // A second finger landing away from the controls is forwarded to the preview surface,
            // so pinch gestures can start while the first finger holds the record button.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!isPointInView(recordButton, new Point((int) event.getX(1), (int) event.getY(1)))
                        && !isPointInView(bottomLayout, new Point((int) event.getX(1), (int) event.getY(1)))) {
                    previewSurface.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.w(TAG, event.toString());
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Uses pointer index 0 and the hit rectangle of v, which is in the coordinates of v's parent.
     * A GONE view never counts as hit.
     */
    private boolean isTouchInView(View v, MotionEvent event) {
        if (v.getVisibility() ==GONE) return false;
        Rect touchHitRect = new Rect();
        v.getHitRect(touchHitRect);
        return touchHitRect.contains((int) event.getX(), (int) event.getY());
    }


    /**
     * Unlike isTouchInView, this ignores visibility and tests an explicit point, such as a second
     * pointer.
     */
    private boolean isPointInView(View v, Point point) {
        Rect touchHitRect = new Rect();
        v.getHitRect(touchHitRect);
        return touchHitRect.contains(point.x, point.y);
    }

    private void startRecording() {
        // The flag must be set before refreshViews, which reads it to choose the recording layout
        // and start the animations and timer.
        recording = true;

        refreshViews();
        videoPath = RecordFileUtils.createVideoPath(getContext());
        videoRecorder.startRecording(videoPath);
    }

    /**
     * Fades the record button out while growing it to 1.5x, and prepares resetAnimator as the
     * exact reverse. It then loops the tip blink and starts the countdown.
     */
    private void playTipAnimation() {

        PropertyValuesHolder holder0 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1, 1.5f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1, 1.5f);
        ObjectAnimator.ofPropertyValuesHolder(recordButton, holder0, holder1, holder2).start();

        PropertyValuesHolder holder00 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder holder11 = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1);
        PropertyValuesHolder holder22 = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1);

        resetAnimator = ObjectAnimator.ofPropertyValuesHolder(recordButton, holder00, holder11, holder22);

        tipBlinkAnimator = ObjectAnimator.ofFloat(recordTipView, "alpha", 1f, 0f, 1f);

        // The start delay is set after the first start, so the first blink runs at once and only
        // the restarts from the end listener wait 1000 ms.
        tipBlinkAnimator.start();
        tipBlinkAnimator.setStartDelay(1000);
        tipBlinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipBlinkAnimator.start();
            }
        });
        recordTimer.startTimer();
    }

    private void stopRecording() {
        // Recordings shorter than two seconds are discarded
        if (recordTimer.getElapsedTime() < 2000) {
            showTipDelayed();
            cancelRecording();
        } else {
            // The flag is cleared before refreshViews so the non-recording branch resets the
            // animations and timer.
            recording = false;
            videoRecorder.stop();
            refreshViews();

            if (!TextUtils.isEmpty(videoPath)) {
                // The view is hidden before the 3006 event with the new path is posted. The clip
                // is then appended to the history list and used as the thumbnail directly, without
                // rescanning the directory.
                hideRecordView();
                EventBus eventBus = EventBus.getDefault();
                ActionEvent event = new ActionEvent();
                event.setType(3006);
                event.setPath(videoPath);
                eventBus.post(event);
                historyView.addRecord(videoPath);

                Context context = getContext();
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.setUrl(Uri.fromFile(new File(videoPath)).toString());
                builder.into(historyImage);
                builder.setPlaceholder(R.drawable.cs_video_history_item_default_pic);
                builder.applyDefaultOptions();
                ImageLoader.display(context, builder.build());
            }
        }
    }

    /**
     * After 300 ms, shows the tip text at full opacity, then fades it out over 400 ms after a
     * further 3000 ms.
     */
    private void showTipDelayed() {
        tipsText.postDelayed(() -> {
            tipsText.setAlpha(1);
            tipsText.setVisibility(VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(tipsText, "alpha", 1.0f, 0.0f).setDuration(400);
            animator.setStartDelay(3000);
            animator.start();
        }, 300);
    }

    /** Lets the recorder go when the screen closes; an unfinished recording is dropped. */
    public void release() {
        if (recording) {
            cancelRecording();
        } else {
            videoRecorder.release();
        }
    }

    /**
     * Deletes the partial file and resets the views, then releases the recorder.
     */
    private void cancelRecording() {
        recording = false;
        if (!TextUtils.isEmpty(videoPath)) {
            new File(videoPath).delete();
        }
        refreshViews();
        videoRecorder.release();
    }

    private void refreshViews() {
        // The history button hides while recording and whenever the video directory is missing or
        // empty, even when not recording.
        historyImage.setVisibility(recording ? View.GONE : View.VISIBLE);

        File file = RecordFileUtils.getVideoDir(getContext());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                historyImage.setVisibility(View.GONE);
            }
        } else {
            historyImage.setVisibility(View.GONE);
        }
        closeButton.setVisibility(recording ? View.GONE : View.VISIBLE);
        recordTimeLayout.setVisibility(recording ? VISIBLE : GONE);
        cancelText.setVisibility(View.GONE);
        upCancelView.setVisibility(recording ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
        if (recording) {
            playTipAnimation();
        } else {
            // resetAnimator exists here only after playTipAnimation has run, which every path that
            // records goes through before this branch.
            resetAnimator.start();
            recordTimer.cancel();
            resetViewState(progressLayout);
        }
    }

    /**
     * Puts alpha, scale, translation and rotation back to their defaults, and the pivot at the
     * centre of the measured size, e.g. 400x20 gives a pivot of (200, 10). This undoes the scaleX
     * shrink applied by the countdown.
     */
    public static void resetViewState(View view) {
        androidx.core.view.ViewCompat.setAlpha(view, 1);
        androidx.core.view.ViewCompat.setScaleY(view, 1);
        androidx.core.view.ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        androidx.core.view.ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Also clears any interpolator left on the view's ViewPropertyAnimator.
        ViewCompat.animate(view).setInterpolator(null);
    }

    // Counts down the 20 second recording limit and updates the progress bar and time text
    private static class RecordCountDownTimer extends CountDownTimer {

        /**
         * The weak reference keeps the timer from holding the view; once the view is gone, ticks
         * and finish do nothing.
         */
        private WeakReference<RecordVideoView> viewRef;
        /**
         * Taken just after super.start() so getElapsedTime measures from the real countdown start.
         */
        private long startTime;

        public RecordCountDownTimer(long millisInFuture, RecordVideoView view) {
            // Total length is 10 * 2000 = 20000 ms, and the constructor argument becomes the tick
            // interval.
            super(10 * 2000, millisInFuture);
            viewRef = new WeakReference<>(view);
        }

        public long getElapsedTime() {
            return SystemClock.elapsedRealtime() - startTime;
        }

        public void startTimer() {
            super.start();
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFinish() {
            if (viewRef != null && viewRef.get() != null) {
                RecordVideoView view = viewRef.get();
                view.progressLayout.setScaleX(0f);
                view.recordTimeText.setText(String.valueOf(0));
                view.videoRecorder.stop();
            }
            Log.w(RecordVideoView.TAG, "onFinish");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (viewRef != null && viewRef.get() != null) {
                RecordVideoView view = viewRef.get();
                // Shrinks the bar in proportion to the time left and shows whole seconds rounded
                // up, e.g. 14500 ms left gives scaleX 0.725 and the text 15.
                view.progressLayout.setScaleX(millisUntilFinished / (10 * 2000f));
                view.recordTimeText.setText(String.valueOf(millisUntilFinished / 1000 + 1));
            }
        }
    }

    /**
     * Removes every child, including the controls. Only the panels that onEvent or the history
     * click add back return after this.
     */
    private void hideRecordView() {
        setVisibility(GONE);
        removeAllViews();
    }
}
