package cn.branonex.dratetia.module.cartype.ui.buy;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A quota dialog of the calculator: tapping an option records it as the pending choice, OK makes
 * the pending choice the limit, shows the option's text in the row and recomputes the fees.
 */
abstract class QuotaChoiceListener implements DialogInterface.OnClickListener {
    final CarExpenseCalculatorActivity activity;

    QuotaChoiceListener(CarExpenseCalculatorActivity activity) {
        this.activity = activity;
    }

    /** Records the option at index as the pending choice. */
    abstract void choose(int index);

    /** Makes the pending choice the limit; false when there is none. */
    abstract boolean confirm();

    abstract TextView quotaView();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            choose(which);
            return;
        }
        if (which != DialogInterface.BUTTON_POSITIVE || !confirm()) {
            return;
        }
        if (dialog instanceof AlertDialog) {
            ListView list = ((AlertDialog) dialog).getListView();
            int checked = list.getCheckedItemPosition();
            if (checked >= 0) {
                quotaView().setText(String.valueOf(list.getItemAtPosition(checked)));
            }
        }
        activity.updateInsuranceFees();
        activity.updateTotals();
    }
}
