/*
 * Scrolls a ChelunhuiPullScrollView vertically from startHeight to endHeight over 200 ms.
 * ObjectAnimator passes each point that PathEvaluator interpolates between the path's two points
 * to setScrollY, which scrolls the view to that point's y. A listener marks the view as animating
 * on start and clears the mark on end. Nothing moves until start is called.
 */
package cn.branonex.dratetia.utils.objectanim;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import cn.branonex.dratetia.ui.chelunhui.widget.ChelunhuiPullScrollView;

public class AnimObjectForChelunhui  {

    private ObjectAnimator anim;
    private AnimatorPath mPath;
    private ChelunhuiPullScrollView view;

    public AnimObjectForChelunhui(int startHeight, int endHeight,final ChelunhuiPullScrollView view) {
        this.view = view;
        mPath = new AnimatorPath();
        mPath.lineTo(0, startHeight);
        mPath.lineTo(0, endHeight);
        // ObjectAnimator resolves the name "scrollY" by reflection to setScrollY(PathPoint), so
        // the two must be renamed together.
        anim = ObjectAnimator.ofObject(this, "scrollY", new PathEvaluator(), mPath.getPoints().toArray());
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setAnim(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAnim(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    public void setScrollY(PathPoint newLoc) {
        // The cast to int truncates toward zero, so a point with y 149.7 scrolls to 149.
        view.scrollTo(0, (int) newLoc.mY);
        view.invalidate();
    }

    public void start() {
        anim.start();
    }
}
