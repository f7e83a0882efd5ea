package com.dratetia.support.cloperationview;

import android.content.Context;

/**
 * The operation pop-up under the name some pages use for it.
 */
public class OperationManager extends OperationDialog {
    public OperationManager(Context context, String iconId, OperationProvider provider) {
        super(context, iconId, provider);
    }
}
