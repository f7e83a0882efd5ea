/*
 * Shows one forum voice clip as a tappable bubble with a play icon or a state indicator, a seconds
 * label, and a width that grows with the clip's length. A VoiceManager drives it through the
 * VoiceView methods, and bindMedia is the entry point. From the Media's numeric state, and from
 * whether the manager reports that media as playing in this view, bindMedia picks the label text,
 * the width, and which of icon, indicator or playing animation to show. When the media is playing,
 * bindMedia also hands the view to the manager with attachView, so later playback updates reach
 * it.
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

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

import com.dratetia.support.clchelunhelper.voice.VoiceManager;
import com.dratetia.support.clchelunhelper.voice.VoiceView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.branonex.libries.send.model.Media;

public class ForumVoiceView extends RelativeLayout implements VoiceView {

    private View rootView;
    // 语音播放按钮
    private ImageView icon;
    // 文字
    public TextView timeText;
    /**
     * Base bubble width in pixels (70dp). updateWidth adds 2dp per second to it, so a caller
     * changing it must do so before bindMedia.
     */
    public int minWidth;
    private String viewId;
    private Media media;

    AnimationDrawable animation;
    private View stateIndicator;

    /**
     * Only stored here and reported back through isStrongRef; nothing in this class reads it.
     */
    private boolean strongRef;

    public ForumVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so hiding rootView in
        // updateWidth hides the whole widget.
        rootView = inflater.inflate(R.layout.forum_row_voice_player, this, true);
        icon = (ImageView) rootView.findViewById(R.id.newsspecial_voice_icon);
        stateIndicator = rootView.findViewById(R.id.newsspecial_voice_play);
        timeText = (TextView) rootView.findViewById(R.id.newsspecial_voice_text);
        // Loaded once per view; startAnimation swaps it into the icon and stopAnimation swaps the
        // static selector back.
        animation = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_list_playing);
        setBackgroundResource(R.drawable.forum_selecor_voice_bg_left);
        minWidth = DensityUtils.dp2px(70.0f);
    }

    @Override
    public void showStateIndicator() {
        icon.setVisibility(View.GONE);
        stateIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void startAnimation() {
        icon.setImageDrawable(animation);
        animation.start();
    }

    @Override
    public void showIcon() {
        icon.setVisibility(View.VISIBLE);
        stateIndicator.setVisibility(View.GONE);
    }

    /**
     * 语音对应的数据Media对象
     */
    public Media getMedia() {
        return media;
    }

    @Override
    public String getViewId() {
        // A null or empty id falls back to the hash code, so each unnamed view still gets a
        // distinct key for the manager.
        if (TextUtils.isEmpty(viewId)) {
            return String.valueOf(this.hashCode());
        }
        return viewId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    public void setStrongRef(boolean strongRef) {
        this.strongRef = strongRef;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setVoiceTime(int times) {
        timeText.setText(times + "”");
    }

    /**
     * 设置Media对象
     */
    @Override
    public void bindMedia(int maxWidth, Media media, VoiceManager mVoiceManager) {
        // A null media leaves the previously bound media, text and width untouched.
        if (media != null) {
            this.media = media;
            // The label shows the temp time only in state 4 while the manager says this media
            // plays in this view; otherwise it shows the full sound time.
            if (media.getState() == 4
                    && mVoiceManager.isPlaying(media, this)) {
                mVoiceManager.attachView(this);
                int voiceTime =  TextFormatUtils.parseInt(media.getTempTime());
                timeText.setText(voiceTime + "″");
            } else {
                int voiceTime = TextFormatUtils.parseInt(media.getSound_time());
                timeText.setText(voiceTime + "″");
            }
            // Width always comes from the full sound time, so it stays the same while the
            // temp-time label changes during playback.
            updateWidth(TextFormatUtils.parseInt(media.getSound_time()), maxWidth);
            // States 3, 0 and 2 show the static icon, state 1 shows the indicator, and state 4
            // animates only if still playing here. Any other value falls back to the static icon.
            if (media.getState() == 3 || media.getState() == 0 || media.getState() == 2) {
                stopAnimation();
                showIcon();
            } else if (media.getState() == 1) {
                stopAnimation();
                showStateIndicator();
            } else if (media.getState() == 4 && mVoiceManager.isPlaying(media, this)) {
                mVoiceManager.attachView(this);
                showIcon();
                startAnimation();
            } else {
                stopAnimation();
                showIcon();
            }
        }
    }

    /**
     * 停止语音播放动画
     */
    @Override
    public void stopAnimation() {
        icon.setImageResource(R.drawable.selector_forum_item_voice);
        // 停止动画
        animation.stop();
    }

    @Override
    public void setVoiceVisibility(int visibility) {
        this.setVisibility(visibility);
    }

    @Override
    public boolean isStrongRef() {
        return strongRef;
    }

    /**
     * Example at a density where dp2px doubles its input: a 10-second clip gives 140 + 10 * 4 =
     * 180 px, and with maxWidth 1080 the cap is 720 - 40 = 680 px, so 180 stands.
     */
    private void updateWidth(int voiceTime, int maxWidth) {
        // 设置语音时长，控制语音长度
        if (voiceTime == 0) {
            // A clip whose sound time parses to 0 is hidden rather than drawn at minimum width.
            rootView.setVisibility(GONE);
        } else {
            rootView.setVisibility(VISIBLE);
            // 控制长度
            int softLength = minWidth + voiceTime * DensityUtils.dp2px(2.0f);
            // Caps the bubble at two thirds of maxWidth minus 20dp, so long clips stop growing at
            // that bound.
            if (softLength > maxWidth * 2 / 3 - DensityUtils.dp2px(20.0f)) {
                softLength = maxWidth * 2 / 3 - DensityUtils.dp2px(20.0f);
            }
            // Requires that the view already has layout params, such as after being inflated into
            // a parent.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = softLength;
            setLayoutParams(params);
        }
    }
}
