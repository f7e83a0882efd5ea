/*
 * Voice-message bubble that shows a play icon or a loading indicator, a duration label, and a
 * width that grows with clip length. setMedia is the entry point: it stores the Media, picks the
 * label time, resizes the bubble and chooses the icon state from the media's state code. When
 * VoicePlayState says the clip is playing in this view, setMedia also registers the view as its
 * playingView. The other overrides implement MediaPlayerView, letting the holder of that interface
 * toggle loading, animation, time text and visibility, and read an id and a strong-reference flag.
 */
package cn.branonex.dratetia.ui.forum.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.AudioTimeUtils;

import cn.branonex.dratetia.R;
import com.branonex.libries.send.model.Media;
import com.dratetia.support.clutils.utils.DensityUtils;

public class MediaView extends RelativeLayout implements MediaPlayerView {
    private ImageView playerIcon;
    private View loadingView;
    public TextView timeView;
    private View contentView;
    /**
     * A single AnimationDrawable per view: it is put into playerIcon while playing, and replaced
     * by a fixed image when stopped.
     */
    AnimationDrawable playingAnimation;
    /**
     * Refreshed on every measure pass; it stays 0 until the first one.
     */
    public int measuredHeight;
    /**
     * Smallest bubble width in pixels: 50dp converted for the current density.
     */
    public int minWidth;
    private Media media;
    private String viewId;
    private boolean strongRef;

    public MediaView(Context context) {
        super(context);
        initView(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.row_media_view_item, this, true);
        playerIcon = (ImageView) contentView.findViewById(R.id.voice_player);
        loadingView = contentView.findViewById(R.id.loading_voice);
        timeView = (TextView) contentView.findViewById(R.id.voice_time);
        playingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anima_voice_player);
        setBackgroundResource(R.drawable.voice_player_bg);
        minWidth = DensityUtils.dp2px(context, 50.0F);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
    }

    @Override
    public void setMedia(int maxWidth, Media media, VoicePlayState voicePlayState) {
        // A null media returns early and leaves the view showing whatever it showed before.
        if (media == null) {
            return;
        }
        this.media = media;
        // state 1 is loading, state 4 is playing
        if (media.getState() == 4 && voicePlayState.isPlayingIn(media, this)) {
            // Only when the clip plays in this very view does the label use the running
            // getTempTime and the state record this view; every other case shows the full sound
            // time.
            voicePlayState.playingView = this;
            int sec = AudioTimeUtils.toSeconds(media.getTempTime());
            timeView.setText(sec + "″");
        } else {
            int sec = AudioTimeUtils.toSeconds(media.getSound_time());
            timeView.setText(sec + "″");
        }
        // Width always follows the full clip length, not the running time, so the bubble keeps its
        // size during playback.
        updateBubbleWidth(AudioTimeUtils.toSeconds(media.getSound_time()), maxWidth);
        // States 0, 2 and 3 show the idle icon and 1 shows loading. State 4 animates only if
        // VoicePlayState places the clip in this view; a 4 playing elsewhere, or any other code,
        // also ends with the idle icon.
        if (media.getState() == 3 || media.getState() == 0 || media.getState() == 2) {
            stopPlayingAnimation();
            showPlayer();
        } else if (media.getState() == 1) {
            stopPlayingAnimation();
            showLoading();
        } else if (media.getState() == 4 && voicePlayState.isPlayingIn(media, this)) {
            voicePlayState.playingView = this;
            showPlayer();
            startPlayingAnimation();
        } else {
            stopPlayingAnimation();
            showPlayer();
        }
    }

    @Override
    public void showLoading() {
        playerIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayer() {
        playerIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void startPlayingAnimation() {
        playerIcon.setImageDrawable(playingAnimation);
        playingAnimation.start();
    }

    @Override
    public void stopPlayingAnimation() {
        // The icon gets a fixed image before the animation stops, so an idle view never displays
        // the animation drawable.
        playerIcon.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
        playingAnimation.stop();
    }

    @Override
    public void setVoiceTime(int time) {
        timeView.setText(time + "”");
    }

    public Media getMedia() {
        return media;
    }

    @Override
    public void setPlayerVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public boolean isStrongRef() {
        return strongRef;
    }

    public void setStrongRef(boolean strongRef) {
        this.strongRef = strongRef;
    }

    @Override
    public String getViewId() {
        // Falls back to the object's hash code when no id was set, so every view reports some id
        // even without setViewId.
        return TextUtils.isEmpty(viewId) ? String.valueOf(hashCode()) : viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setClickListener(OnClickListener clickListener) {
        this.setOnClickListener(clickListener);
    }

    private void updateBubbleWidth(int sound_time, int maxWidth) {
        // A zero-second clip hides the inflated content and leaves the layout width as it was.
        if (sound_time == 0) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            // Width grows 2dp per second above the minimum. At density 2, a 10-second clip gives
            // 100 + 10 * 4 = 140px.
            int width = minWidth + sound_time * DensityUtils.dp2px(getContext(), 2.0F);
            if (width > maxWidth * 2 / 3 - DensityUtils.dp2px(getContext(), 20.0F)) {
                // The width is capped at two thirds of maxWidth minus 20dp. For example, 600px at
                // density 2 gives 400 - 40 = 360px.
                width = maxWidth * 2 / 3 - DensityUtils.dp2px(getContext(), 20.0F);
            }
            // The layout params are edited in place and reapplied, so the view must already have
            // params from a parent when this runs.
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.width = width;
            setLayoutParams(layoutParams);
        }
    }
}
