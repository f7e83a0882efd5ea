package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.widget.dialog.DateTimePickerDialog;

/**
 * Confirms the first choice of the time range in {@link ActivityCreateStep}'s picker: the range
 * the picker holds replaces the shown one (a side left at 0 keeps the range as it was), then the
 * picker closes.
 */
class SelectTimeConfirmListener implements DateTimePickerDialog.OnTimeSelectedListener {

    private final ActivityCreateStep activity;
    private final DateTimePickerDialog dialog;

    SelectTimeConfirmListener(ActivityCreateStep activity, DateTimePickerDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onTimeSelected(long startTime, long endTime) {
        activity.updateTimeRange(startTime, endTime);
        dialog.dismiss();
    }
}
