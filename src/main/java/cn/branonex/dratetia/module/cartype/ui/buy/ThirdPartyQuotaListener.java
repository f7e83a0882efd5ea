/*
 * Supplies the third-party limits to QuotaChoiceListener: a tap sets thirdPartyLimitChoice, and OK
 * copies it to thirdPartyLimit before the row text and fees are refreshed.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The third-party liability quota dialog: the options are these limits, in the dialog's order. */
class ThirdPartyQuotaListener extends QuotaChoiceListener {
    private static final int[] LIMITS = {50000, 100000, 150000, 200000, 300000, 500000, 1000000};

    ThirdPartyQuotaListener(CarExpenseCalculatorActivity activity) {
        super(activity);
    }

    /**
     * Index 6 sets 1000000; an index of 7 or more leaves the earlier pending choice untouched.
     */
    @Override
    void choose(int index) {
        if (index < LIMITS.length) {
            activity.thirdPartyLimitChoice = LIMITS[index];
        }
    }

    /**
     * With no pending choice OK changes nothing; this method does not clear the choice afterwards.
     */
    @Override
    boolean confirm() {
        if (activity.thirdPartyLimitChoice == null) {
            return false;
        }
        activity.thirdPartyLimit = activity.thirdPartyLimitChoice;
        return true;
    }

    @Override
    TextView quotaView() {
        return activity.thirdPartyQuotaView;
    }
}
