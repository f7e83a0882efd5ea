/*
 * Ties the housingSecurity field to LoanOptionListener's dialog: OK stores the index via
 * setHousingSecurity and shows that housingSecurityOptions entry in housingSecurityText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The housingSecurity row's option dialog. */
class HousingSecurityOptionListener extends LoanOptionListener {

    HousingSecurityOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * Receives null when no option was tapped and no original value was given.
     */
    @Override
    void store(Integer index) {
        activity.model.setHousingSecurity(index);
    }

    @Override
    TextView row() {
        return activity.housingSecurityText;
    }

    @Override
    String[] options() {
        return activity.housingSecurityOptions;
    }
}
