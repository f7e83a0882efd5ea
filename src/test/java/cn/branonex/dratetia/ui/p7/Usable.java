package cn.branonex.dratetia.ui.p7;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What a user can reach: a view is tapped only once it is shown with a size inside the window
 * (a view below the fold is first scrolled to, as a user would), and under native graphics a
 * screen is drawn to screenshot.dir to be looked at.
 */
public final class Usable {

    private Usable() {
    }

    /** Fails unless the view is shown, has a width and a height and lies (once scrolled to) in the window. */
    public static <T extends View> T shown(T view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(name + " lies outside the window", view.getGlobalVisibleRect(rect));
        return view;
    }

    /** Taps the view as a user would: only once it is shown with a size in the window. */
    public static void tap(View view) {
        shown(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view under root whose text is text (a TextView, a button, a menu item), or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window to screenshot.dir/name.png when the run uses native graphics. */
    public static void shot(Activity activity, String name) {
        String dir = System.getProperty("screenshot.dir");
        if (dir == null || !ShadowView.useRealGraphics()) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
