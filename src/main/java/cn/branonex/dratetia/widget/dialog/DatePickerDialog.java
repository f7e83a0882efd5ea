/*
 * Stacks a date picker, a 24-hour time picker and a confirm button in a scroll view, all set to
 * one opening moment. The bounds limit the days the date picker offers. getPicked joins both
 * pickers and clamps the result again, because the time of day can still cross a bound. Confirm
 * sends that value to the listener when one is set and leaves closing to it; with no listener,
 * confirm only dismisses.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a day and a time of day, for the start of an activity. It opens at the given time (now
 * when none is given), keeps the pick between the given bounds (0 or null for none) and hands the
 * pick on in milliseconds.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(long date);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final long min;
    private final long max;
    private OnDateSetListener listener;

    public DatePickerDialog(Context context, Calendar start, Calendar end, int mode) {
        // The start calendar becomes the opening time and the end calendar the upper bound; no
        // lower bound is set.
        this(context, start == null ? 0L : start.getTimeInMillis(), 0L,
                end == null ? 0L : end.getTimeInMillis(), mode);
    }

    public DatePickerDialog(Context context, long time) {
        this(context, time, 0L, 0L, 0);
    }

    public DatePickerDialog(Context context, long time, long min, long max, int mode) {
        super(context);
        this.min = min;
        this.max = max;
        Calendar calendar = Calendar.getInstance();
        // A time of 0 or less opens at the current moment.
        if (time > 0L) {
            calendar.setTimeInMillis(time);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        // Only positive bounds are applied, so 0 leaves that side open.
        if (min > 0L) {
            datePicker.setMinDate(min);
        }
        if (max > 0L) {
            datePicker.setMaxDate(max);
        }
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSet(getPicked());
                } else {
                    dismiss();
                }
            }
        });
        content.addView(datePicker);
        content.addView(timePicker);
        content.addView(confirm);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /** The picked moment in milliseconds, held between the bounds. */
    long getPicked() {
        Calendar picked = Calendar.getInstance();
        // Seconds and milliseconds are zeroed, so two picks of the same minute give the same
        // value.
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        picked.set(Calendar.MILLISECOND, 0);
        long time = picked.getTimeInMillis();
        // Needed because the date picker limits whole days only. Example: max on day D at 18:00
        // still allows day D, so a pick of D at 20:00 comes back as D at 18:00.
        if (min > 0L && time < min) {
            time = min;
        }
        if (max > 0L && time > max) {
            time = max;
        }
        return time;
    }
}
