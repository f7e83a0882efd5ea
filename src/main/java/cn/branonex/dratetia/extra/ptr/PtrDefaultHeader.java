/*
 * Pull-to-refresh header whose arrow turns with the pull and spins during a refresh. While the
 * content is pulled, onUIPositionChange sets the arrow's angle from the pull distance.
 * onUIRefreshBegin stops voice playback and starts an endless spin from the current angle, and
 * onUIReset cancels the spin and puts the arrow back at 0.
 */
package cn.branonex.dratetia.extra.ptr;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.branonex.dratetia.R;

import com.dratetia.support.clchelunhelper.voice.VoiceManager;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * ptr下拉刷新头部控件
 */

public class PtrDefaultHeader extends FrameLayout implements PtrUIHandler {

    private ImageView arrowImage;
    private View container;
    private ObjectAnimator rotateAnimator;

    /**
     * Every constructor calls initViews, so the arrow and animator exist before any callback runs.
     */
    public PtrDefaultHeader(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化View动画控件
     */
    private void initViews() {
        // With this as root the layout is attached and the header itself is returned, so container
        // is this view.
        container = LayoutInflater.from(getContext()).inflate(R.layout.ptr_default_header, this);
        arrowImage = (ImageView) container.findViewById(R.id.arrowImage);
        // Only the end value is set here. onUIRefreshBegin() replaces both values before each start.
        rotateAnimator = ObjectAnimator.ofFloat(arrowImage, "rotation", 1f).setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // The animation repeats forever and stops only through cancel() in onUIReset().
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * 隐藏View内容
     */
    public void hideImage() {
        // INVISIBLE keeps the arrow's space, so the header's height does not change.
        arrowImage.setVisibility(INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        VoiceManager.getInstance(getContext()).stop();
        float currentRotation = arrowImage.getRotation();
        // The spin starts from the current angle so the arrow does not jump; an arrow at 180 spins
        // from 180 to 539.
        rotateAnimator.setFloatValues(currentRotation, currentRotation + 359f);
        rotateAnimator.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        rotateAnimator.cancel();
        // Rotation goes back to 0 so the next pull starts from an unturned arrow.
        arrowImage.setRotation(0);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        // Worked example: with an offset of 120, a position of 60 gives 0.5 and 180 degrees, and
        // 240 gives 720, so the arrow keeps turning past one full turn.
        int headerHeight = frame.getOffsetToRefresh();
        float percent = ptrIndicator.getCurrentPosY() * 1.0f / headerHeight;
        arrowImage.setRotation(1 * (360 * percent));
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrDefaultHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
