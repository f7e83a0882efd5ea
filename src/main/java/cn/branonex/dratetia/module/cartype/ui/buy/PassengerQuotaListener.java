/*
 * Supplies the passenger seat limits to QuotaChoiceListener: a tap sets passengerLimitChoice, and
 * OK copies it to passengerLimit before the row text and fees are refreshed.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The passenger seat quota dialog: the options are these limits, in the dialog's order. */
class PassengerQuotaListener extends QuotaChoiceListener {
    private static final int[] LIMITS = {10000, 20000, 30000, 40000, 50000};

    PassengerQuotaListener(CarExpenseCalculatorActivity activity) {
        super(activity);
    }

    /**
     * Index 0 sets 10000; an index past the table leaves the earlier pending choice untouched.
     */
    @Override
    void choose(int index) {
        if (index < LIMITS.length) {
            activity.passengerLimitChoice = LIMITS[index];
        }
    }

    /**
     * With no pending choice OK changes nothing; this method does not clear the choice afterwards.
     */
    @Override
    boolean confirm() {
        if (activity.passengerLimitChoice == null) {
            return false;
        }
        activity.passengerLimit = activity.passengerLimitChoice;
        return true;
    }

    @Override
    TextView quotaView() {
        return activity.passengerQuotaView;
    }
}
