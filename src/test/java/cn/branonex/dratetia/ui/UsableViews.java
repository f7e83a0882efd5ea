package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

/**
 * A tap as a user makes it: only on a view that is shown, has a width and a height, and lies in
 * its window (after scrolling to it, where it is in a scroll view); else the test fails as the user
 * would, unable to reach it.
 */
public final class UsableViews {

    private UsableViews() {
    }

    /** Fails unless a user sees view: shown, with a size, and on screen in its window. */
    public static <V extends View> V assertUsable(V view) {
        String name = describe(view);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        // as a user scrolls a list or a scroll view to the view before tapping it
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect onScreen = new Rect();
        assertTrue(name + " lies outside its window", view.getGlobalVisibleRect(onScreen));
        return view;
    }

    /** Taps view after checking that a user can see it. */
    public static void tap(View view) {
        assertUsable(view).performClick();
    }

    private static String describe(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
