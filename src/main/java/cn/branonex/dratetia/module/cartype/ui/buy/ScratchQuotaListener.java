package cn.branonex.dratetia.module.cartype.ui.buy;

import android.widget.TextView;

/**
 * The glass breakage dialog: option 0 is chosen (true), option 1 not (false). OK without a tap
 * confirms the option shown by default.
 */
class ScratchQuotaListener extends QuotaChoiceListener {
    private Boolean choice;

    ScratchQuotaListener(CarExpenseCalculatorActivity activity) {
        super(activity);
    }

    @Override
    void choose(int index) {
        choice = index == 0;
    }

    @Override
    boolean confirm() {
        if (choice == null) {
            if (activity.scratchDefaulted == null || !activity.scratchDefaulted) {
                return false;
            }
            choice = true;
        }
        activity.scratchSelected = choice;
        activity.scratchDefaulted = false;
        return true;
    }

    @Override
    TextView quotaView() {
        return activity.scratchQuotaView;
    }
}
