/*
 * Turns the date picked in the dialog into the fill-info screen's birthday, stored as whole
 * seconds, and shows it as yyyy-MM-dd.
 */
package cn.branonex.dratetia.ui.login;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The picked birthday, kept in seconds and shown as a date. */
class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {

    private final FillUserInfoActivity activity;

    BirthdaySetListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the stored value is local midnight of the
        // picked day.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        // For example, 1990-01-01 on a device at UTC+8 gives 631123200000 ms, which is stored as
        // 631123200.
        activity.birthday = calendar.getTimeInMillis() / 1000;
        activity.birthdayText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
    }
}
