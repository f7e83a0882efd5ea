package helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The car picker's conditions: which price, level and country option is picked, and the option
 * list that is open for one of them.
 */
public class ConditionFilter {

    public int priceIndex;
    public int levelIndex;
    public int countryIndex;

    private final Context context;
    private AlertDialog dialog;

    private ConditionFilter(Context context) {
        this.context = context;
    }

    public static ConditionFilter create(Context context) {
        return new ConditionFilter(context);
    }

    /** Opens the options with the picked one checked; a tap picks it and closes the list. */
    public void choose(String[] labels, int checked, DialogInterface.OnClickListener onPick,
                       DialogInterface.OnDismissListener onClose) {
        release();
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checked, onPick)
                .setOnDismissListener(onClose)
                .show();
    }

    /** Closes the open option list. */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
