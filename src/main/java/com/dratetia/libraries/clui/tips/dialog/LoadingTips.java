package com.dratetia.libraries.clui.tips.dialog;

import android.content.Context;

/**
 * The tip dialog (TipDialog) under the name some screens use.
 */
public class LoadingTips extends TipDialog {

    public LoadingTips(Context context) {
        super(context);
    }

    public LoadingTips(androidx.fragment.app.Fragment fragment) {
        super(fragment);
    }
}
