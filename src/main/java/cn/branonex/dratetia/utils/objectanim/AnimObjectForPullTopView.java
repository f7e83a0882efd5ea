/*
 * Animates a view's layout height from startHeight to endHeight over 200 ms. ObjectAnimator
 * resolves "imgHeight" to setImgHeight and passes it each PathEvaluator point, and that point's y
 * becomes the height. Call start to run it.
 */
package cn.branonex.dratetia.utils.objectanim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.ui.profile.widget.PullFrameLayout;

public class AnimObjectForPullTopView {
    private ObjectAnimator anim;
    private AnimatorPath mPath;
    private View view;
    private ViewGroup.LayoutParams params;

    public AnimObjectForPullTopView(int startHeight, int endHeight, final  View view) {
        this.view = view;
        // The params object is read once here and changed on every frame, so the view must already
        // have layout params when this is built.
        params = this.view.getLayoutParams();
        mPath = new AnimatorPath();
        mPath.lineTo(0, startHeight);
        mPath.lineTo(0, endHeight);
        anim = ObjectAnimator.ofObject(this, "imgHeight", new PathEvaluator(), mPath.getPoints().toArray());
        anim.setDuration(200);
    }


    public void setImgHeight(PathPoint newLoc) {
        params.height = (int) newLoc.mY;
        view.setLayoutParams(params);
        if (view instanceof PullFrameLayout) {
            ((PullFrameLayout) view).applyPullHeight(params);
        } else {
            view.setLayoutParams(params);
        }
        view.invalidate();
    }

    public void start() {
        anim.start();
    }
}
