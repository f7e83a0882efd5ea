package cn.branonex.dratetia.ui.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What a user of the home and discovery screens can reach: a view is tapped or typed into only
 * once it is shown, has a width and a height and lies in the window; a screen can be saved as a PNG
 * (in the folder of the screenshot.dir property, when a test class draws natively) to be looked at.
 */
public final class Shown {

    private Shown() {
    }

    /** Fails unless the view is shown with a size, on screen in its window. */
    public static <T extends View> T usable(T view) {
        assertNotNull("the view is not on the screen", view);
        shadowOf(Looper.getMainLooper()).idle();
        Rect onScreen = new Rect();
        String name = view.getClass().getSimpleName()
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " lies outside the window", view.getGlobalVisibleRect(onScreen)
                && onScreen.bottom <= view.getRootView().getHeight());
        return view;
    }

    /** Taps the view after checking it can be seen. */
    public static void tap(View view) {
        usable(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into a field that can be seen. */
    public static void type(TextView field, String text) {
        usable(field).requestFocus();
        field.setText(text);
    }

    /** The shown text view under root whose text is the given one (a menu item on a bar, say). */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (one of its children on screen) that shows the text, once it can be seen. */
    public static View row(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return usable(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row on screen shows '" + text + "'");
    }

    /** The same, for a list's first row: it starts in the top third of the window, where a list under a bar starts. */
    public static View rowNearTop(android.view.ViewGroup list, String text) {
        View row = row(list, text);
        Rect onScreen = new Rect();
        row.getGlobalVisibleRect(onScreen);
        assertTrue("the row '" + text + "' starts at y=" + onScreen.top, onScreen.top < row.getRootView().getHeight() / 3);
        return row;
    }

    /** Saves the activity's window as NAME.png under screenshot.dir, if that is set. */
    public static void shot(Activity activity, String name) {
        String dir = System.getProperty("screenshot.dir");
        if (dir == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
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
}
