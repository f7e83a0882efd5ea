package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.widget.dialog.DateTimePickerDialog;

/**
 * Confirms a new end time in {@link ActivityCreateStep}'s picker, which was opened on the end row
 * with the current range; the confirmed range replaces the shown one as for the first choice.
 */
class EndTimeConfirmListener extends SelectTimeConfirmListener {

    EndTimeConfirmListener(ActivityCreateStep activity, DateTimePickerDialog dialog) {
        super(activity, dialog);
    }
}
