/*
 * Shows the time elapsed since the first updateTime() call as HH:mm:ss, refreshed once per second.
 * start() formats the first value and queues a message. TimeHandler then calls updateTime() and
 * queues the next message one second later for as long as running is true. stop() clears running
 * and drops queued messages. getTime() reads the shown text back into milliseconds.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeTextView extends FontTextView {
    /**
     * Holds the view only weakly, so a queued message does not keep a discarded view in memory.
     * Once the view is collected, ticking stops.
     */
    static class TimeHandler extends Handler {
        private WeakReference<TimeTextView> viewRef;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(viewRef != null) {
                TimeTextView view = viewRef.get();
                if(view != null) {
                    view.updateTime();
                    if(view.isRunning()) {
                        this.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }

        public void setView(TimeTextView view) {
            viewRef = new WeakReference<>(view);
        }
    }

    private TimeHandler handler = new TimeHandler();
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private AtomicBoolean running = new AtomicBoolean(false);
    private long startTime;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TimeTextView(Context context) {
        super(context);
        handler.setView(this);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.setView(this);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler.setView(this);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        handler.setView(this);
    }

    public void start() {
        // Formats in GMT, so a duration in milliseconds prints as hours, minutes and seconds with
        // no local offset. For example, 3,725,000 ms shows as 01:02:05.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        updateTime();
        running.set(true);
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        running.set(false);
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isRunning() {
        return running.get();
    }

    public void updateTime() {
        // startTime is set only once and never reset, so a stop() followed by start() keeps
        // counting from the first start.
        if(startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        this.setText(formatter.format(System.currentTimeMillis() - startTime));
    }

    /**
     * Parses the text with the same formatter, turning 01:02:05 back into 3,725,000. The round
     * trip relies on start() having set the GMT zone.
     */
    public long getTime() {
        Date date = this.formatter.parse(this.getText().toString(), new ParsePosition(0));
        return date.getTime();
    }

}
