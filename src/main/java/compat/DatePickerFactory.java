package compat;

import android.app.DatePickerDialog;
import android.content.Context;

/** The date picker dialog of the profile forms, opened at the given day (month from 0). */
public final class DatePickerFactory {

    private DatePickerFactory() {
    }

    public static DatePickerDialog create(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        return new DatePickerDialog(context, listener, year, month, day);
    }
}
