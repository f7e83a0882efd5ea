/*
 * Ties the marriage field to LoanOptionListener's dialog: OK stores the index via setMarriageState
 * and shows that marriageOptions entry in marriageText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The marriage row's option dialog. */
class MarriageOptionListener extends LoanOptionListener {

    MarriageOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * May receive null, which is stored as is.
     */
    @Override
    void store(Integer index) {
        activity.model.setMarriageState(index);
    }

    @Override
    TextView row() {
        return activity.marriageText;
    }

    @Override
    String[] options() {
        return activity.marriageOptions;
    }
}
