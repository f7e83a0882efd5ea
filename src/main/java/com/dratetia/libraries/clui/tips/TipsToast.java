package com.dratetia.libraries.clui.tips;

import android.content.Context;

/**
 * The tip toast (TipToast) under the name some screens use.
 */
public class TipsToast {

    public static void show(Context context, CharSequence text) {
        TipToast.show(context, text);
    }
}
