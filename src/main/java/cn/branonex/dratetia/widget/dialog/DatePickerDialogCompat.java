/*
 * Thin subclass of the platform DatePickerDialog: both constructors hand every argument unchanged
 * to the matching parent constructor, with or without a theme resource, and the month keeps the
 * platform's count from zero.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

public class DatePickerDialogCompat extends DatePickerDialog {
    public DatePickerDialogCompat(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public DatePickerDialogCompat(Context context, int themeResId, DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
    }

    // Intentionally empty: skips DatePickerDialog's default onStop handling.
    @Override
    protected void onStop() {}
}
