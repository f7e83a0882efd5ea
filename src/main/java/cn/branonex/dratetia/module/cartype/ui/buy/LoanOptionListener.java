package cn.branonex.dratetia.module.cartype.ui.buy;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * An option dialog of the loan applicant screen: tapping an option records its index as the
 * activity's selectedValue, OK stores the index in the model and shows the option's text in the
 * row. OK with nothing chosen keeps the field as it was (the original value given here).
 */
abstract class LoanOptionListener implements DialogInterface.OnClickListener {
    final CompleteLoanInformationActivity activity;
    final Integer original;

    LoanOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        this.activity = activity;
        this.original = original;
    }

    abstract void store(Integer index);

    abstract TextView row();

    abstract String[] options();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            activity.selectedValue = which;
            return;
        }
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        Integer index = activity.selectedValue;
        if (index == null || index < 0 || index >= options().length) {
            index = original;
        }
        store(index);
        if (index != null) {
            row().setText(options()[index]);
        }
    }
}
