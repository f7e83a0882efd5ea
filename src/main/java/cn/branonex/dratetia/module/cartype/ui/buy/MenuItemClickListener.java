/*
 * Ties the income field to LoanOptionListener's dialog: OK stores the index via setIncome and
 * shows that incomeOptions entry in incomeText.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The income row's option dialog. */
class MenuItemClickListener extends LoanOptionListener {

    MenuItemClickListener(CompleteLoanInformationActivity activity, Integer original) {
        super(activity, original);
    }

    /**
     * Receives null when no option was tapped and no original value was given.
     */
    @Override
    void store(Integer index) {
        activity.model.setIncome(index);
    }

    @Override
    TextView row() {
        return activity.incomeText;
    }

    @Override
    String[] options() {
        return activity.incomeOptions;
    }
}
