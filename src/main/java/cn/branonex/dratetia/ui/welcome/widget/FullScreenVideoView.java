/*
 * Measures a video view so the video fills the offered area at its own aspect ratio, letting one
 * side grow past the bounds. Callers store the video's size through the setters, which only record
 * it, and a new size takes effect at the next measure pass. Until both sizes are positive, default
 * sizing applies.
 */
package cn.branonex.dratetia.ui.welcome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏播放视频
 */
public class FullScreenVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;
    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            // Cross-multiplying compares the aspect ratios without division. Example: a 1080x1920
            // slot with a 1920x1080 video takes the else branch, giving width 1920*1920/1080 =
            // 3413 and height 1920.
            if (width * videoHeight > height * videoWidth) {
                height = videoHeight * width / videoWidth;
            } else if (width * videoHeight < height * videoWidth) {
                width = videoWidth * height / videoHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
