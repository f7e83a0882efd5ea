/*
 * Advances a ViewPager by one page every 3.5 seconds while it is attached to a window. A static
 * Handler subclass holding only a weak reference to the pager receives message 0, moves to the
 * next page and posts the next message. The loop repeats until stopMarquee clears running and
 * removes the pending message.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

public class MarqueeViewPager extends ViewPager {
    private Handler handler;
    /**
     * Gates scheduleNext, so a message that is handled after detach does not post another.
     */
    private boolean running;

    public MarqueeViewPager(Context context) {
        super(context);
        initHandler();
    }

    public MarqueeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        handler = new MarqueeHandler(this);
    }

    @Override
    protected void onAttachedToWindow() {
        startMarquee();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMarquee();
        super.onDetachedFromWindow();
    }

    private void startMarquee() {
        running = true;
        scheduleNext(3500L);
    }

    private void stopMarquee() {
        running = false;
        handler.removeMessages(0);
    }

    private void scheduleNext(long delay) {
        if (running) {
            // Removing first keeps a single pending message even if startMarquee runs again.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }

    public void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        // With a null adapter or a single page nothing moves, but the handler still reschedules
        // the next tick.
        if (adapter != null && adapter.getCount() > 1) {
            currentItem++;
            setCurrentItem(currentItem, true);
        }
    }

    private static class MarqueeHandler extends Handler {

        /**
         * Held weakly so that a queued delayed message does not keep a detached pager alive; once
         * the reference is cleared, the loop ends.
         */
        private final WeakReference<MarqueeViewPager> pagerRef;

        public MarqueeHandler(MarqueeViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MarqueeViewPager viewPager = pagerRef.get();
                    if (viewPager != null) {
                        viewPager.scrollToNext();
                        viewPager.scheduleNext(3500L);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
