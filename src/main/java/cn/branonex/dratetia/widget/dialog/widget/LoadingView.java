/*
 * A loading banner whose background scrolls sideways in a loop while a car view bobs up and down.
 * The animations start when the view is attached or made visible and are cancelled on detach.
 * Hiding through setVisibility does not change visibility itself but runs a one-second alpha fade
 * whose end is handled by FadeOutListener, whereas stopAndHide cancels the loop and hides at once.
 */
package cn.branonex.dratetia.widget.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.R;

import com.nostra13.universalimageloader.core.ImageLoader;

public class LoadingView extends RelativeLayout {

    private HorizontalScrollView scrollView;
    private View carView;

    private AnimatorSet animatorSet;
    private int contentWidth = 0;
    private Animator fadeOutAnimator;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public LoadingView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.loading_layout, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.sroll_bg);
        carView = findViewById(R.id.car);

        Drawable background = null;
        // If loading the background throws, for example running out of memory, the image loader's
        // memory cache is cleared and a collection requested, and background stays null.
        try {
            background = getResources().getDrawable(R.drawable.loading_bg);

        } catch (Throwable e) {
            ImageLoader.getInstance().getMemoryCache().clear();
            System.gc();
        }
        // The scroll distance is the background's intrinsic width; when it failed to load,
        // Math.round(1534.5) gives 1535.
        contentWidth = background == null ? (int)Math.round(1534.5) : background.getIntrinsicWidth();

        // The alpha property makes the animator call setAlpha, fading from opaque to transparent.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOutAnimator.setDuration(1000);
        fadeOutAnimator.addListener(new FadeOutListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimations();
    }

    private void startAnimations() {
        // Skips the rest if the loop is already running, so repeated show calls never restart it.
        if(animatorSet != null && animatorSet.isStarted()) {
            return;
        }

        if (fadeOutAnimator != null && fadeOutAnimator.isStarted()) {
            // Listeners are removed before cancel so the fade listener does not receive the cancel
            // and end callbacks, then a fresh one is attached for the next fade and full opacity
            // is restored.
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator.addListener(new FadeOutListener(this));
            setAlpha(1f);
        }

        // The animators are built once and reused by later starts.
        if (animatorSet == null) {
            ObjectAnimator carAnimator = ObjectAnimator.ofFloat(carView, "translationY", 5, -5);
            // The scrollTo property makes the animator call setScrollTo(int) by name, so that
            // method must stay public with this name.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollTo",
                    0, contentWidth);

            // The car moves from 5 to -5 in 500ms and reverses, a full bob per second; the
            // background scrolls 0 to contentWidth over 3 seconds, then jumps back to 0.
            carAnimator.setDuration(500);
            carAnimator.setRepeatMode(ValueAnimator.REVERSE);
            carAnimator.setRepeatCount(ValueAnimator.INFINITE);
            carAnimator.setInterpolator(new LinearInterpolator());

            animator.setDuration(3000);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(carAnimator, animator);
        }

        animatorSet.start();
    }

    public void setScrollTo(int xPos) {
        scrollView.scrollTo(xPos, 0);
        scrollView.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding does not reach super.setVisibility here; the view keeps its visibility while the
        // fade runs.
        if(visibility == GONE || visibility == INVISIBLE) {
            fadeOutAnimator.start();
        } else {
            startAnimations();
            super.setVisibility(visibility);
        }
    }

    public void stopAndHide() {
        if(animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }

        // Calls the superclass directly to skip the fade in the override above.
        super.setVisibility(GONE);
    }

}
