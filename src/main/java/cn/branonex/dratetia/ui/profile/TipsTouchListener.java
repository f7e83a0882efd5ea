/*
 * Hides the detail page's tips layout on any touch. Returning false leaves the event unconsumed,
 * so the touched view still handles it as usual.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the shown tip hides it. */
class TipsTouchListener implements View.OnTouchListener {

    private final ProfileDetailActivity activity;

    TipsTouchListener(ProfileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.tipsLayout.setVisibility(View.GONE);
        return false;
    }
}
