package cn.branonex.baojia;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The texts a quote screen shows, after laying its content out on a tall page so lists bind every row. */
public final class ScreenTexts {

    private ScreenTexts() {
    }

    public static List<String> of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    public static List<String> of(View root) {
        layTall(root);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The window sizes of roots laid out on a tall page, to lay them back before a user's view is checked. */
    private static final Map<View, int[]> WINDOW_SIZES = new WeakHashMap<>();

    private static void layTall(View root) {
        settle(root);
        if (!WINDOW_SIZES.containsKey(root)) {
            WINDOW_SIZES.put(root, new int[]{root.getWidth(), root.getHeight()});
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** Lays out the view's window at its size again if it was laid out on a tall page. */
    private static void layWindow(View view) {
        for (View root = view; root != null; root = root.getParent() instanceof View ? (View) root.getParent() : null) {
            int[] size = WINDOW_SIZES.remove(root);
            if (size != null) {
                root.measure(View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY));
                root.layout(0, 0, size[0], size[1]);
            }
        }
    }

    /**
     * Saves what the window shows as NAME.png in the folder the screenshot.dir property names, when it is set
     * (run with -Drobolectric.graphicsMode=NATIVE to have it drawn).
     */
    public static void shot(Activity activity, String name) {
        String dir = System.getProperty("screenshot.dir");
        if (dir == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        layWindow(root);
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

    /** Checks that a user sees the view in its window (shown, wider and higher than 0, on screen; swiped to), then taps it. */
    public static void tap(View view) {
        assertUsable(view);
        view.performClick();
    }

    /** Scrolls the view's scrolling parents until it is in the window, as a user's swipe does, and returns it. */
    public static <T extends View> T scrolledTo(T view) {
        shadowOf(Looper.getMainLooper()).idle();
        layWindow(view);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Fails unless the view is shown in its window with a width and a height, on screen once its scrolling parents
     * are scrolled to it as a user's swipe does.
     */
    public static void assertUsable(View view) {
        scrolledTo(view);
        Rect rect = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(rect)) {
            String name = view.toString();
            if (view instanceof TextView) {
                name += " '" + ((TextView) view).getText() + "'";
            }
            throw new AssertionError(name + " not usable: shown " + view.isShown() + ", " + view.getWidth() + "x"
                    + view.getHeight() + ", on screen " + rect.toShortString());
        }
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

    /** Taps the text shown in root, e.g. a drawer's list. */
    public static void click(View root, String text) {
        layTall(root);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + of(root));
        }
        clickHolder(view);
    }

    /**
     * Taps the text as a user does: it must be shown in the window as it is, with a size, where a user sees it
     * (not only on a tall page), and its nearest view or row that listens for clicks is tapped.
     */
    public static void tap(Activity activity, String text) {
        View view = find(activity, text);
        assertUsable(view);
        clickHolder(view);
    }

    /** The view showing the text in the window as it is. */
    public static View find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        layWindow(root);
        List<View> found = new ArrayList<>();
        findAll(root, text, found);
        // below the fold: swipe the lists up, a screen at a time, as a user looking for it does
        for (int swipe = 0; found.isEmpty() && swipe < 20 && swipeUp(root); swipe++) {
            shadowOf(Looper.getMainLooper()).idle();
            findAll(root, text, found);
        }
        if (found.isEmpty()) {
            throw new AssertionError("not in the window: " + text + " in " + of(root));
        }
        // a pager's other pages hold the same words off the window: the one a user sees comes first
        for (View view : found) {
            if (view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return found.get(0);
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

    private static void clickHolder(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
