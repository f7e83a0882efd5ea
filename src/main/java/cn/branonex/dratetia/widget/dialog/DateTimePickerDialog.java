/*
 * Builds a label, a date picker and a 24-hour time picker for each end the side asks for: both
 * ends for -1, only the start for 0, only the end for 1. The range array holds both ends. On
 * confirm, only the ends that have pickers are read back, so a one-sided dialog returns the other
 * end as it was handed in. The pickers scroll above a confirm button that stays in view. Confirm
 * passes the range to the listener and leaves closing to it; without a listener it only dismisses.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks the time range of an activity: both ends at the first choice, or one end (0 the start, 1
 * the end) of a range chosen before, the other end kept. The confirm button hands the range on in
 * milliseconds.
 */
public class DateTimePickerDialog extends Dialog {

    public interface OnTimeSelectedListener {
        void onTimeSelected(long startTime, long endTime);
    }

    /**
     * Index 0 is the start and 1 the end, in milliseconds; an end is 0 when its calendar was null.
     */
    private final long[] range = new long[2];
    /**
     * Entries stay null for ends not shown, and confirm uses that to skip them.
     */
    private final DatePicker[] datePickers = new DatePicker[2];
    private final TimePicker[] timePickers = new TimePicker[2];
    private OnTimeSelectedListener listener;

    /** Both ends, opening at the given time. */
    public DateTimePickerDialog(Context context, long time) {
        // Side -1 builds both ends, each opening at the given time.
        this(context, time, time, -1);
    }

    /** One end (0 start, 1 end) of the given range. */
    public DateTimePickerDialog(Context context, Calendar start, Calendar end, int side) {
        this(context, start == null ? 0L : start.getTimeInMillis(), end == null ? 0L : end.getTimeInMillis(), side);
    }

    private DateTimePickerDialog(Context context, long start, long end, int side) {
        super(context);
        range[0] = start;
        range[1] = end;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        String[] labels = {"开始时间", "结束时间"};
        for (int i = 0; i < 2; i++) {
            if (side >= 0 && side != i) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            // An end of 0 opens at the current moment.
            if (range[i] > 0L) {
                calendar.setTimeInMillis(range[i]);
            }
            TextView label = new TextView(context);
            label.setText(labels[i]);
            datePickers[i] = new DatePicker(context);
            datePickers[i].init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            timePickers[i] = new TimePicker(context);
            timePickers[i].setIs24HourView(true);
            timePickers[i].setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePickers[i].setMinute(calendar.get(Calendar.MINUTE));
            content.addView(label);
            content.addView(datePickers[i]);
            content.addView(timePickers[i]);
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < 2; i++) {
                    if (datePickers[i] != null) {
                        // Example: with side 1, start S and the end picked as 20:00 on some day,
                        // the listener gets S unchanged and that picked end.
                        range[i] = picked(i);
                    }
                }
                if (listener != null) {
                    listener.onTimeSelected(range[0], range[1]);
                } else {
                    dismiss();
                }
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        // The pickers scroll; the confirm button stays under them, in sight.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(confirm);
        setContentView(root);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    private long picked(int i) {
        Calendar picked = Calendar.getInstance();
        picked.set(datePickers[i].getYear(), datePickers[i].getMonth(), datePickers[i].getDayOfMonth(),
                timePickers[i].getHour(), timePickers[i].getMinute(), 0);
        picked.set(Calendar.MILLISECOND, 0);
        // Seconds and milliseconds are zeroed, so each end is a whole minute.
        return picked.getTimeInMillis();
    }
}
