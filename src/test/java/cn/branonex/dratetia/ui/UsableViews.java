package cn.branonex.dratetia.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * What a user can reach, for every job test: a view is tapped or typed into only once it is shown,
 * has a width and a height, lies inside its window as the window lays it out, and is not under
 * another view; else the test fails as the user would, unable to reach it. Screens can be saved as
 * PNGs (in screenshot.dir, for a test class with native graphics) to be looked at.
 */
public final class UsableViews {

    private UsableViews() {
    }

    /** Fails unless a user sees view: shown, with a size, inside its window and under no other view. */
    public static <V extends View> V assertUsable(V view) {
        assertNotNull("no such view", view);
        layOut(view);
        String name = describe(view);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        Rect onScreen = new Rect();
        View root = view.getRootView();
        assertTrue(name + " lies outside its window", view.getGlobalVisibleRect(onScreen) && !onScreen.isEmpty()
                && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(onScreen));
        View cover = coverAt(root, view, onScreen.centerX(), onScreen.centerY());
        assertTrue(name + " lies under " + (cover == null ? "" : describe(cover)), cover == null);
        return view;
    }

    /** Taps view after checking that a user can see it, and lets the main thread run what the tap queued. */
    public static void tap(View view) {
        assertUsable(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into a field that a user can see. */
    public static void type(TextView field, String text) {
        assertUsable(field).requestFocus();
        field.setText(text);
    }

    /** Taps the list's row at position (a row on screen) once the row is usable. */
    public static void tapRow(AbsListView list, int position) {
        View row = assertUsable(list.getChildAt(position - list.getFirstVisiblePosition()));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what holds the text shown under root: the nearest view up that hears a tap, or its list's row. */
    public static void tapText(View root, String text) {
        tapText(text(root, text));
    }

    /** The same for a text view found otherwise (e.g. by ScreenTexts.find, which swipes lists to it). */
    public static void tapText(View shown) {
        View target = tapTarget(assertUsable(shown));
        if (target.getParent() instanceof AdapterView && !target.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(assertUsable(target));
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            tap(target);
        }
    }

    /** The nearest view from this one up that hears a tap: one with a click listener, or a list's row. */
    public static View tapTarget(View view) {
        assertNotNull("no such view", view);
        View at = view;
        while (at != null && !at.hasOnClickListeners() && !(at.getParent() instanceof AdapterView)) {
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        assertTrue(describe(view) + " has nothing to tap", at != null);
        return at;
    }

    /**
     * Scrolls the view's lists and scroll views (as a user's swipe does) until the view is in its window,
     * laid out at its size (not on ScreenTexts' tall page).
     */
    public static <V extends View> V scrolledTo(V view) {
        assertNotNull("no such view", view);
        layOut(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layout();
        return view;
    }

    /** The shown text view under root whose text is text (a label, a button, a menu item on a bar), or null. */
    public static TextView text(View root, String text) {
        if (root == null) {
            return null;
        }
        layOut(root);
        return find(root, text);
    }

    /** The row of a list (one of its children on screen) that shows the text, once a user can see it. */
    public static View row(ViewGroup list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return assertUsable(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row on screen shows '" + text + "'");
    }

    /** The same, for a list's first row: it starts in the top third of the window, where a list under a bar starts. */
    public static View rowNearTop(ViewGroup list, String text) {
        View row = row(list, text);
        Rect onScreen = new Rect();
        row.getGlobalVisibleRect(onScreen);
        assertTrue("the row '" + text + "' starts at y=" + onScreen.top, onScreen.top < row.getRootView().getHeight() / 3);
        return row;
    }

    /** Lets the windows lay out what changed (the main thread runs their layout pass). */
    public static void layout() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves the activity's window as screenshot.dir/name.png when that is set and the test class
     * draws natively ({@code @GraphicsMode(NATIVE)}), so the PNG shows what a user sees.
     */
    public static void shot(Activity activity, String name) {
        String dir = System.getProperty("screenshot.dir");
        if (dir == null || !ShadowView.useRealGraphics()) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        layOut(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lays the view's window out again as the window does, every view of it (a text check such as
     * ScreenTexts lays a screen or a list out on a tall page to bind every row).
     */
    public static void layOut(View view) {
        View root = view.getRootView();
        forceLayout(root);
        root.requestLayout();
        layout();
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view drawn over the target's point that a user would see or touch instead (a sibling
     * of one of its parents, drawn later, with a background or taking taps), or null.
     */
    private static View coverAt(View root, View target, int x, int y) {
        Set<View> chain = new HashSet<>();
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            chain.add(v);
        }
        View current = root;
        while (current != target && current instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) current;
            View next = null;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect r = new Rect();
                if (child.getVisibility() != View.VISIBLE || !child.getGlobalVisibleRect(r) || !r.contains(x, y)) {
                    continue;
                }
                if (chain.contains(child)) {
                    next = child;
                    break;
                }
                if (child.getBackground() != null || child.isClickable()) {
                    return child;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return null;
    }

    private static String describe(View view) {
        String id = "no-id";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + " " + id + text;
    }
}
