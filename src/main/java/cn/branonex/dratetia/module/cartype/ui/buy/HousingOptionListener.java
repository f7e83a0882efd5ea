/*
 * Ties the housing field to LoanOptionListener's dialog: OK stores the index via setHousingStatus
 * and shows that housingOptions entry in housingText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The housing row's option dialog. */
class HousingOptionListener extends LoanOptionListener {

    HousingOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * May receive null, which is stored as is.
     */
    @Override
    void store(Integer index) {
        activity.model.setHousingStatus(index);
    }

    @Override
    TextView row() {
        return activity.housingText;
    }

    @Override
    String[] options() {
        return activity.housingOptions;
    }
}
