/*
 * Pull-to-refresh list whose header image turns with the drag distance, spins while refreshing and
 * is reset when refreshing ends. Both constructors inflate the header layout and build one shared
 * rotation animator before registering the header listener. Every listener callback uses that
 * animator. Subclasses follow pulling through the onPullProgress hook, which the listener calls on
 * each pull update.
 */
package cn.branonex.dratetia.widget.pullToRefresh;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.support.clchelunhelper.voice.VoiceManager;

public class DratetiaBasePullToRefreshListView extends RefreshableListView {

    protected View loadingView;

    /**
     * Spins the header image. Its start and end values are reset on each refresh start, so the
     * spin continues from the angle the pull left.
     */
    private ObjectAnimator rotateAnimator;

    public DratetiaBasePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingView(context);
    }

    public DratetiaBasePullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoadingView(context);
    }

    private void initHeaderListener() {
        setContentView(this.loadingView);

        getListHeaderView().setGravity(Gravity.TOP);
        setOnHeaderViewChangedListener(new RefreshableListView.OnHeaderViewChangedListener() {

            @Override
            public void onHeaderStateChanged(View headerView, boolean pullDown, int dragTop) {
            }

            @Override
            public void onHeaderPulled(View headerView, int dragHeight, int maxHeight, boolean isFullView, boolean isRefreshing) {
                ImageView contentImageView = (ImageView) headerView.findViewById(R.id.loading_image);
                if (!isRefreshing) {
                    // Maps the pull fraction to a full turn: dragging 50 of a 200 pixel maximum
                    // turns the image 90 degrees. This is skipped while refreshing so the running
                    // spin is not overridden.
                    contentImageView.setRotation((dragHeight * 1f / maxHeight * 360f) * 1);
                }
                // Called on every pull update, refreshing or not, with the refresh flag passed as
                // the hook's first argument.
                onPullProgress(isRefreshing, dragHeight);
            }

            @Override
            public void onRefreshStarted(View headerView) {
                VoiceManager.getInstance(getContext()).stop();
                float progress = ((ImageView) headerView.findViewById(R.id.loading_image)).getRotation();
                // Spans 359 degrees from the current angle. A pull that left the image at 90
                // degrees spins from 90 to 449 and repeats without a visible jump.
                rotateAnimator.setFloatValues(progress, 359 + progress);
                rotateAnimator.start();
            }

            @Override
            public void onRefreshFinished(View headerView, boolean hasFullView) {
                // With a full header the image first fades out over 600 ms. The spin is cancelled
                // and alpha and rotation are restored only after the fade ends, so the next pull
                // starts upright and visible.
                if (hasFullView) {
                    final ImageView imageView1 = (ImageView) headerView.findViewById(R.id.loading_image);
                    ObjectAnimator alphaAni = ObjectAnimator.ofFloat(imageView1, "alpha", 1.0f, 0.0f).setDuration(600l);
                    alphaAni.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rotateAnimator.cancel();
                            imageView1.setAlpha(1.0f);
                            imageView1.setRotation(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    alphaAni.start();
                } else {
                    rotateAnimator.cancel();
                    ((ImageView) headerView.findViewById(R.id.loading_image)).setRotation(0);
                }
            }
        });

    }

    protected void onPullProgress(boolean drag, int dragTop){}

    private void initLoadingView(Context context) {
        this.loadingView = LayoutInflater.from(context).inflate(R.layout.header_loading_image, null);
        ImageView imageView = (ImageView) loadingView.findViewById(R.id.loading_image);
        // With only one value given, the animator runs from the view's current rotation to 1 until
        // onRefreshStarted supplies the real range.
        rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 1).setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Must come after the animator is created, because the registered listener uses it.
        initHeaderListener();
    }

}
