/*
 * Fills in the three hooks of LoanOptionListener with fields of the activity passed to the
 * constructor, so it stays bound to that activity.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The creditRecord row's option dialog. */
class AskClickListener extends LoanOptionListener {

    AskClickListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    @Override
    void store(Integer index) {
        // Stores the chosen index as given; nothing here checks it against options().
        activity.model.setCreditRecord(index);
    }

    @Override
    TextView row() {
        return activity.creditRecordText;
    }

    @Override
    String[] options() {
        return activity.creditRecordOptions;
    }
}
