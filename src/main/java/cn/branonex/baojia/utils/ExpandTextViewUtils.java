package cn.branonex.baojia.utils;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Folds and unfolds the long comments of owner praise: a folded comment shows four lines; the
 * toggle view reads "展开" while folded and "收起" while open (a non-text toggle is drawn selected
 * while open).
 */
public final class ExpandTextViewUtils {

    private static final int FOLDED_LINES = 4;
    private static final Set<TextView> OPEN = Collections.newSetFromMap(new WeakHashMap<TextView, Boolean>());

    private ExpandTextViewUtils() {
    }

    public static void toggle(TextView text, View toggleView) {
        boolean open = !OPEN.contains(text);
        if (open) {
            OPEN.add(text);
            text.setMaxLines(Integer.MAX_VALUE);
        } else {
            OPEN.remove(text);
            text.setMaxLines(FOLDED_LINES);
        }
        if (toggleView instanceof TextView) {
            ((TextView) toggleView).setText(open ? "收起" : "展开");
        } else if (toggleView != null) {
            toggleView.setSelected(open);
        }
    }

    public static void toggleExpand(TextView text, View toggleView) {
        toggle(text, toggleView);
    }

    /** Forgets which comments are open (a new list starts folded). */
    public static void clear() {
        OPEN.clear();
    }

    public static void release() {
        OPEN.clear();
    }
}
