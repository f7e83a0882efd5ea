/*
 * texts and index are shared by setTextList and the next runnable. Every place that posts next
 * removes any pending copy first, and next only reposts itself while it runs, so at most one is
 * queued. Detaching stops the cycle, and attaching restarts it after a full period.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;

/** A text switcher that shows its texts in turn, one every three seconds, while it is attached. */
public class AutoTextSwitcher extends TextSwitcher {

    private static final long PERIOD = 3000;

    private final List<CharSequence> texts = new ArrayList<>();
    private int index;

    /**
     * Moves to the next text and wraps after the last one, so with three texts index 2 goes to 0.
     * It then schedules itself again. An empty list ends the cycle.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!texts.isEmpty()) {
                index = (index + 1) % texts.size();
                setText(texts.get(index));
                postDelayed(this, PERIOD);
            }
        }
    };

    public AutoTextSwitcher(Context context) {
        super(context);
    }

    public AutoTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(List<CharSequence> list) {
        removeCallbacks(next);
        texts.clear();
        // The items are copied, so later changes to the caller's list do not reach the switcher.
        texts.addAll(list);
        index = 0;
        if (!texts.isEmpty()) {
            // The first text appears without the switch animation, which only the later setText
            // calls use.
            setCurrentText(texts.get(0));
            postDelayed(next, PERIOD);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (!texts.isEmpty()) {
            postDelayed(next, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }
}
