/*
 * Supplies these limits to QuotaChoiceListener: a tap sets selfIgnitionLimitChoice, and OK copies
 * it to selfIgnitionLimit before the row text and fees are refreshed.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The body scratch quota dialog: the options are these limits, in the dialog's order. */
class SelfIgnitionQuotaListener extends QuotaChoiceListener {
    private static final int[] LIMITS = {2000, 5000, 10000, 20000};

    SelfIgnitionQuotaListener(CarExpenseCalculatorActivity activity) {
        super(activity);
    }

    /**
     * Index 1 sets 5000; an index of 4 or more leaves the earlier pending choice untouched.
     */
    @Override
    void choose(int index) {
        if (index < LIMITS.length) {
            activity.selfIgnitionLimitChoice = LIMITS[index];
        }
    }

    /**
     * With no pending choice OK changes nothing; this method does not clear the choice afterwards.
     */
    @Override
    boolean confirm() {
        if (activity.selfIgnitionLimitChoice == null) {
            return false;
        }
        activity.selfIgnitionLimit = activity.selfIgnitionLimitChoice;
        return true;
    }

    @Override
    TextView quotaView() {
        return activity.selfIgnitionQuotaView;
    }
}
