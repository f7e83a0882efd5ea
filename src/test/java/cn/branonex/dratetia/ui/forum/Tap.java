package cn.branonex.dratetia.ui.forum;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;
import android.widget.AbsListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Taps as a user does, for the forum, group, club and question job tests: a view is tapped only
 * once it is shown with a width and a height and lies (at least partly) in its window.
 */
public final class Tap {

    private Tap() {
    }

    /** Fails unless the view and its parents are visible, it has a size and part of it is in the window. */
    public static <T extends View> T usable(T view) {
        assertNotNull("no such view", view);
        String name = name(view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertEquals(name + " is hidden", View.VISIBLE, v.getVisibility());
        }
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        Rect shown = new Rect();
        View root = view.getRootView();
        assertTrue(name + " lies outside the window", view.getGlobalVisibleRect(shown)
                && shown.intersect(0, 0, root.getWidth(), root.getHeight()));
        View cover = coverAt(root, view, shown.centerX(), shown.centerY());
        assertTrue(name + " lies under " + (cover == null ? "" : name(cover)), cover == null);
        return view;
    }

    /**
     * The view drawn over the target's point that a user would see or touch instead (a sibling
     * of one of its parents, drawn later, with a background or taking taps), or null.
     */
    private static View coverAt(View root, View target, int x, int y) {
        java.util.Set<View> chain = new java.util.HashSet<>();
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

    /** Taps the view once it is usable, and lets the main thread run what the tap queued. */
    public static void tap(View view) {
        usable(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row at position (a row on screen) once the row is usable. */
    public static void row(AbsListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        usable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown text view under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Saves the window as screenshot.dir/name.png when the property is set (with
     * {@code @GraphicsMode(NATIVE)} the PNG shows what a user sees).
     */
    public static void shot(Activity activity, String name) {
        String dir = System.getProperty("screenshot.dir");
        if (dir == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }
}
