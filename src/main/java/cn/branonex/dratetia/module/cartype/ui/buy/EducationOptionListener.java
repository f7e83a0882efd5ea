/*
 * Ties the education field to LoanOptionListener's dialog: OK stores the index via
 * setEducationStatus and shows that educationOptions entry in educationText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The education row's option dialog. */
class EducationOptionListener extends LoanOptionListener {

    EducationOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * Gets the original value back when the tapped index is out of range.
     */
    @Override
    void store(Integer index) {
        activity.model.setEducationStatus(index);
    }

    @Override
    TextView row() {
        return activity.educationText;
    }

    @Override
    String[] options() {
        return activity.educationOptions;
    }
}
