package com.dratetia.libraries.clui.tips.dialog;

import android.content.Context;

/**
 * The tip dialog (TipDialog) under the name some screens use.
 */
public class TipsBaseDialog extends TipDialog {

    public TipsBaseDialog(Context context) {
        super(context);
    }

    public TipsBaseDialog(androidx.fragment.app.Fragment fragment) {
        super(fragment);
    }
}
