package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.widget.dialog.DateTimePickerDialog;

/**
 * Confirms a new start time in {@link ActivityCreateStep}'s picker, which was opened on the start row
 * with the current range; the confirmed range replaces the shown one as for the first choice.
 */
class StartTimeConfirmListener extends SelectTimeConfirmListener {

    StartTimeConfirmListener(ActivityCreateStep activity, DateTimePickerDialog dialog) {
        super(activity, dialog);
    }
}
