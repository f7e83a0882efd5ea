package com.dratetia.libraries.clui.tips.dialog;

import android.content.Context;

/**
 * The tip dialog (TipDialog) under the name some screens use.
 */
public class TipsDialog extends TipDialog {

    public TipsDialog(Context context) {
        super(context);
    }

    public TipsDialog(androidx.fragment.app.Fragment fragment) {
        super(fragment);
    }
}
