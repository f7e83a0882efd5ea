/*
 * Renders a voice message as a bar with a duration label and an animated speaker icon, plus a
 * progress view and a failure view for status. VoiceManager drives it through the VoiceView
 * methods, and bindMedia picks label, bar width and icon state from the message's state code and
 * from whether the manager plays it here. showLoading shows progress and hides failure, while
 * hideLoading and hideStatusViews hide both. getViewId falls back to the hash code when no id was
 * set.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clchelunhelper.voice.VoiceView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.branonex.libries.send.model.Media;

public class ChatMediaViewRight extends LinearLayout implements VoiceView {

    private String viewId;
    private boolean strongRef;

    AnimationDrawable frameAnimation;

    private TextView timeText;
    private ImageView voiceIcon;
    private View barView;
    private int minBarWidth;
    public View progressView;
    public View failView;

    public ChatMediaViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Caches the children of the right-side layout; the bar minimum is 80dp converted to pixels.
     */
    private void initView() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_media_view_right, this, true);
        timeText = (TextView) findViewById(R.id.time_text);
        voiceIcon = (ImageView) findViewById(R.id.voice_icon);
        progressView = findViewById(R.id.progress_view);
        frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_play_right_animation);
        barView = findViewById(R.id.voice_bar_view);
        failView = findViewById(R.id.fail_view);
        minBarWidth = DensityUtils.dp2px(80.0F);
    }


    @Override
    public void bindMedia(int position, Media msg, VoiceManager manager) {
        if (msg != null) {
            // The playing check comes first so the label shows the temp time only for the message
            // this view is playing; every other case shows the stored sound time.
            if (msg.getState() == 4 && manager.isPlaying(msg, this)) {
                manager.setCurrentView(this);
                setVoiceTime(TextFormatUtils.toInt(msg.getTempTime()));
            } else {
                setVoiceTime(TextFormatUtils.toInt(msg.getSound_time()));
            }
            updateBarWidth(TextFormatUtils.toInt(msg.getSound_time()), position);
            // States 0, 2 and 3 end idle and 1 shows progress without animation. State 4 animates
            // only when played in this view; any other code ends idle, with both status views
            // hidden.
            if (msg.getState() == 3 || msg.getState() == 0 || msg.getState() == 2) {
                stopPlayAnim();
                hideLoading();
            } else if (msg.getState() == 1) {
                stopPlayAnim();
                showLoading();
            } else if (msg.getState() == 4 && manager.isPlaying(msg, this)) {
                manager.setCurrentView(this);
                hideLoading();
                startPlayAnim();
            } else {
                stopPlayAnim();
                hideLoading();
            }
        }
    }

    @Override
    public void showLoading() {
        // Showing progress also hides the failure view, so this call never leaves both visible.
        progressView.setVisibility(VISIBLE);
        failView.setVisibility(GONE);
    }

    @Override
    public boolean isStrongRef() {
        return strongRef;
    }

    @Override
    public void startPlayAnim() {
        voiceIcon.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    @Override
    public void hideLoading() {
        // Hiding loading also clears the failure view, so an idle or playing bind never leaves a
        // failure mark showing.
        hideStatusViews();
    }

    /** Stops the clip before its message is sent again. */
    public void stopPlay() {
        // Asks the manager instance for this context to stop playback, then resets this view's
        // icon directly.
        VoiceManager.getInstance(getContext()).stop();
        stopPlayAnim();
    }

    public void hideStatusViews() {
        progressView.setVisibility(GONE);
        failView.setVisibility(GONE);
    }

    @Override
    public String getViewId() {
        // A null or empty id falls back to the hash code as a decimal string.
        return TextUtils.isEmpty(viewId) ? String.valueOf(hashCode()) : viewId;
    }

    @Override
    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setStrongRef(boolean strongRef) {
        this.strongRef = strongRef;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setVoiceTime(int voiceTime) {
        timeText.setText(voiceTime + "″");
    }

    @Override
    public void stopPlayAnim() {
        // Stopping as well as swapping the icon lets the next startPlayAnim restart the animation
        // from its first frame.
        voiceIcon.setImageResource(R.drawable.chat_bt_icn_voice_right3);
        frameAnimation.stop();
    }

    @Override
    public void onStatusChanged(int status) {

    }

    // The bar grows with the voice length; past the given width it shrinks to two thirds of it
    private void updateBarWidth(int sound_time, int width) {
        // A zero length hides the bar and keeps its old width. Otherwise 80dp plus 2dp per unit,
        // in pixels, so a length of 5 gives 90dp. Over width the result is width*2/3 rounded down,
        // so 150 gives 100.
        if (sound_time == 0) {
            barView.setVisibility(GONE);
        } else {
            barView.setVisibility(VISIBLE);
            int barWidth = minBarWidth + sound_time * DensityUtils.dp2px(2f);
            if (barWidth > width) {
                barWidth = width * 2 / 3;
            }
            ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
            layoutParams.width = barWidth;
            barView.setLayoutParams(layoutParams);
        }
    }
}
