package cn.branonex.baojia;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.branonex.dratetia.ui.UsableViews;

import java.util.ArrayList;
import java.util.List;

/** The texts a quote screen shows, after laying its content out on a tall page so lists bind every row. */
public final class ScreenTexts {

    private ScreenTexts() {
    }

    public static List<String> of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    public static List<String> of(View root) {
        settle(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** What a drawing pass does besides drawing: scrolling views (drawers, pagers) step their animation. */
    private static void settle(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settle(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps the shown text: the nearest view holding it, or its row, that listens for clicks. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the text shown in root, e.g. a drawer's list, as a user does: scrolled to, then only if usable. */
    public static void click(View root, String text) {
        UsableViews.tapText(find(root, text));
    }

    /**
     * The view showing the text in the window as it is, as a user looking for it finds it: lists swiped up a
     * screen at a time while it is below the fold, then scrolled into the window (UsableViews checks it).
     */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The same under root (a dialog's window, a drawer's list). */
    public static View find(View root, String text) {
        UsableViews.layOut(root);
        List<View> found = new ArrayList<>();
        findAll(root, text, found);
        for (int swipe = 0; found.isEmpty() && swipe < 20 && swipeUp(root); swipe++) {
            UsableViews.layout();
            findAll(root, text, found);
        }
        if (found.isEmpty()) {
            throw new AssertionError("not in the window: " + text + " in " + of(root));
        }
        // a pager's other pages hold the same words off the window: the one a user sees comes first
        for (View view : found) {
            if (view.getGlobalVisibleRect(new Rect())) {
                return UsableViews.scrolledTo(view);
            }
        }
        return UsableViews.scrolledTo(found.get(0));
    }

    /** Scrolls every shown list or scroll view that can go further down by most of its height; false if none could. */
    private static boolean swipeUp(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean moved = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                moved |= swipeUp(((ViewGroup) view).getChildAt(i));
            }
        }
        if (!moved && view.getHeight() > 0 && view.canScrollVertically(1)) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(view.getHeight() * 3 / 4);
            } else {
                view.scrollBy(0, view.getHeight() * 3 / 4);
            }
            return true;
        }
        return moved;
    }

    private static void findAll(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
