/*
 * Checks that the pull-to-refresh frame leaves a mostly sideways drag over a horizontal scroller
 * alone instead of pulling the content down. The test builds the frame in code around a vertical
 * layout whose top 100 pixels are the scroller, and places the frame under a 150-pixel view. After
 * everything is laid out it sends a down and a move, then checks that the content's top stayed at
 * 0.
 */
package cn.branonex.dratetia.extra.ptr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sideways drag over a horizontal scroller is left to the scroller, not taken as a pull down. */
@RunWith(RobolectricTestRunner.class)
public class DratetiaPtrRefreshTest {

    /** Built in code the way inflation builds it: header, then one content child. */
    static class Frame extends DratetiaPtrRefresh {
        /**
         * onFinishInflate is called by hand because no inflater runs here, and only after addView
         * so the content child is already in place.
         */
        Frame(Context context, View content) {
            super(context, null);
            addView(content);
            onFinishInflate();
        }
    }

    @Test
    public void sidewaysDragOverScrollerBelowAToolbarDoesNotPullDown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT, so the scroller spans the full width and the first 100 pixels of
        // height.
        content.addView(new HorizontalScrollView(host), new LinearLayout.LayoutParams(-1, 100));
        content.addView(new View(host), new LinearLayout.LayoutParams(-1, 300));
        Frame frame = new Frame(host, content);
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        // This 150-pixel view pushes the frame down the screen, like a toolbar above it.
        screen.addView(new View(host), new LinearLayout.LayoutParams(-1, 150));
        screen.addView(frame, new LinearLayout.LayoutParams(-1, -1));
        host.setContentView(screen);
        // Idling the main looper runs the pending layout passes, so the children have sizes and
        // positions before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // Touch coordinates are relative to the frame: y 50 lands in the scroller's top 100
        // pixels, while in the window that point sits 150 pixels lower.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The move goes 100 pixels right but only 30 down, a mostly sideways drag.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 80, 0));

        // A top of 0 means the frame did not move its content down for a pull.
        assertEquals(0, frame.getContentView().getTop());
    }
}
