/*
 * Supplies the driver seat limits to QuotaChoiceListener: a tap sets driverLimitChoice, and OK
 * copies it to driverLimit before the row text and fees are refreshed.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/** The driver seat quota dialog: the options are these limits, in the dialog's order. */
class DriverQuotaListener extends QuotaChoiceListener {
    private static final int[] LIMITS = {10000, 20000, 30000, 40000, 50000};

    DriverQuotaListener(CarExpenseCalculatorActivity activity) {
        super(activity);
    }

    /**
     * Index 2 sets 30000; an index past the table leaves the earlier pending choice untouched.
     */
    @Override
    void choose(int index) {
        if (index < LIMITS.length) {
            activity.driverLimitChoice = LIMITS[index];
        }
    }

    /**
     * With no pending choice OK changes nothing; this method does not clear the choice afterwards.
     */
    @Override
    boolean confirm() {
        if (activity.driverLimitChoice == null) {
            return false;
        }
        activity.driverLimit = activity.driverLimitChoice;
        return true;
    }

    @Override
    TextView quotaView() {
        return activity.driverQuotaView;
    }
}
