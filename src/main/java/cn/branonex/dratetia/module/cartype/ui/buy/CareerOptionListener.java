/*
 * Ties the career field to LoanOptionListener's dialog: OK stores the chosen index via setCareer
 * and shows that entry of careerOptions in careerText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The career row's option dialog. */
class CareerOptionListener extends LoanOptionListener {

    CareerOptionListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * Receives null when no option was tapped and no original value was given.
     */
    @Override
    void store(Integer index) {
        activity.model.setCareer(index);
    }

    @Override
    TextView row() {
        return activity.careerText;
    }

    @Override
    String[] options() {
        return activity.careerOptions;
    }
}
