/*
 * Tile for one recorded video: shows the thumbnail and duration of the RecordFileItem set by
 * setFile, and can play the clip in place. startPlayback inserts a SurfaceView behind the other
 * children, grows it by 10dp over 500ms through the "wh" property and setWh, then starts playback
 * through VideoPlayManager and hides the thumbnail; stopPlayback undoes all of this and frees the
 * surface. While attached the view is registered on the default EventBus, where ActionEvent codes
 * toggle the delete icon.
 */
package com.branonex.libries.topic.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clvideo.VideoPlayManager;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.image.ImageLoadManager;
import com.dratetia.support.image.ImageRequest;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.branonex.libries.topic.widget.model.RecordFileItem;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecordHistoryItemView extends RelativeLayout {
    public ImageView deleteIcon;
    public ImageView thumbnail;
    public TextView timeText;
    public TextView tipsText;
    public View timeLayout;
    public SurfaceView surfaceView;

    private boolean playing;

    private RecordFileItem file;

    /**
     * Handle returned by VideoPlayManager for the current playback, -1 when none was started.
     */
    private int playHandle = -1;
    /**
     * Size already added by setWh during the current animation, reset to 0 on each startPlayback
     * so growth is measured from the base size.
     */
    private int curW = 0;
    private int curH = 0;

    /**
     * The thumbnail's size, captured on the first startPlayback; stopPlayback restores the surface
     * to it.
     */
    private RelativeLayout.LayoutParams baseLayoutParams = null;

    private ObjectAnimator playingAnimator;

    public RecordHistoryItemView(Context context) {
        this(context, null);
    }

    public RecordHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }


    private void initViews() {
        View.inflate(getContext(), R.layout.cs_layout_record_history_item, this);
        deleteIcon = (ImageView) this.findViewById(R.id.cs_item_del);
        thumbnail = (ImageView) this.findViewById(R.id.cs_item_img);
        timeText = (TextView) this.findViewById(R.id.cs_item_time);
        tipsText = (TextView) this.findViewById(R.id.cs_item_tips);
        timeLayout = this.findViewById(R.id.cs_video_record_time_layout);
        Pair<Integer, Integer> screenSizePairs = ScreenUtils.getScreenSize(getContext());
        // The thumbnail takes a third of the screen width minus 30dp, at 4:3; a 1080px screen with
        // 30dp = 90px gives 330 × 247px, the float height 247.5 being truncated.
        float width = (screenSizePairs.first - DensityUtils.dp2px(30)) / 3.f;
        float height = width / 4.f * 3;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        params.width = (int) width;
        params.height = (int) height;
        thumbnail.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // When no layout params exist yet, new ones are made a third by a quarter of the screen
        // width, e.g. 360 × 270 on a 1080px screen.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(screenSizePairs.first / 3, screenSizePairs.first / 4);
        } else {
            layoutParams.width = screenSizePairs.first / 3;
            layoutParams.height = screenSizePairs.first / 4;
        }
        setLayoutParams(layoutParams);

    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlayback() {
        // Nothing happens without a file or while the thumbnail still has zero width, e.g. before
        // its first layout.
        if (file == null || thumbnail.getWidth() == 0) {
            return;
        }
        if (baseLayoutParams == null) {
            baseLayoutParams = new RelativeLayout.LayoutParams(thumbnail.getLayoutParams());
        }
        // The surface gets the same computed size as the thumbnail and is centred in this view.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            Pair<Integer, Integer> screenSizePairs = ScreenUtils.getScreenSize(getContext());
            float width = (screenSizePairs.first - DensityUtils.dp2px(30)) / 3.f;
            float height = width / 4.f * 3;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            surfaceView.setLayoutParams(params);
            surfaceView.setBackgroundResource(R.drawable.cs_video_surface_corner);
        }
        // A surface still attached elsewhere must be detached first, because addView throws for a
        // child that already has a parent.
        if (surfaceView.getParent() != null && surfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        // Index 0 puts the surface first among the children, so it is drawn beneath the thumbnail
        // and overlays.
        addView(surfaceView, 0);
        curW = 0;
        curH = 0;
        if (playingAnimator == null) {
            // "wh" drives setWh(int) through reflection
            playingAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    this,
                    PropertyValuesHolder.ofInt("wh", 0, DensityUtils.dp2px(10))
            );
            playingAnimator.setDuration(500);
        }
        // Playback and thumbnail hiding wait until the growth animation finishes.
        playingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playHandle = VideoPlayManager.getInstance().playForeverSilence(surfaceView.getHolder().getSurface(), file.getPath(), null);
                thumbnail.setVisibility(INVISIBLE);
                tipsText.setVisibility(VISIBLE);
            }
        });
        playingAnimator.start();
        playing = true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so events arrive only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Playback is stopped on detach only when a file was set.
        if (file == null) {
            return;
        }
        stopPlayback();
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        System.out.println("event = [" + timeLayout.getVisibility() + "]");
        // Events are ignored unless timeLayout is visible; then action 3001 hides the delete icon,
        // 3000 shows it, and other actions change nothing.
        if (timeLayout.getVisibility() == VISIBLE) {
            switch (event.action) {
                case 3001:
                    deleteIcon.setVisibility(GONE);
                    break;

                case 3000:
                    deleteIcon.setVisibility(VISIBLE);
                    break;
            }
        }
    }


    public void setFile(RecordFileItem file) {
        this.file = file;
        Context context = getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(Uri.fromFile(new File(file.getPath())).toString());
        builder.into(thumbnail);
        builder.placeholder(R.drawable.cs_video_history_item_default_pic);
        builder.dontAnimate();
        ImageLoadManager.display(context, builder.build());
        int duration = VideoPlayManager.getInstance().getTime(file.getPath());
        // Integer division truncates, so 65900 from getTime shows as "65".
        long durationSec = duration / 1000;
        timeText.setText(String.valueOf(durationSec));

    }

    public void stopPlayback() {
        thumbnail.setVisibility(VISIBLE);
        tipsText.setVisibility(INVISIBLE);
        if (playingAnimator != null) {
            // Listeners go before cancel, since cancelling still ends the animation and would
            // otherwise start playback.
            playingAnimator.removeAllListeners();
            playingAnimator.cancel();
        }

        VideoPlayManager.getInstance().stopPlay(playHandle);
        playHandle = -1;
        if (surfaceView != null) {
            // Before removal the surface is shrunk back to the size in baseLayoutParams, which
            // startPlayback sets before any surface is created.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = baseLayoutParams.width;
            params.height = baseLayoutParams.height;
            surfaceView.setLayoutParams(params);
            removeView(surfaceView);
            surfaceView.getHolder().getSurface().release();
            // Clearing the field makes the next startPlayback build a fresh SurfaceView.
            surfaceView = null;
        }
        playing = false;
    }

    public void setWh(int wh) {
        // Expects surfaceView to be non-null, as it is while the animator from startPlayback runs.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // Sizes grow by the change since the last frame: with curW 8 and curH 6, a frame at wh 12
        // adds 4 to the width and 9 − 6 = 3 to the height.
        params.width = params.width + wh - curW;

        float newH = (float) wh / 4.f * 3;
        float newAddH = newH - curH;

        params.height += newAddH;
        surfaceView.setLayoutParams(params);
        curW = wh;
        curH = (int) newH;

        params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        params.width = params.width + wh - curW;
        params.height += newH - curH;
        thumbnail.setLayoutParams(params);

    }

}
